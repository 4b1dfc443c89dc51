/*
 * Feeds a RecyclerView with one question-and-answer row per entry of the query list. Each row can
 * show the user's query, the coach's answer, or both. onCreateViewHolder inflates the row layout,
 * and ViewHolder looks up its four views once. After that, onBindViewHolder only fills those views
 * and shows or hides them for each position. getItemCount follows whatever size the held list has
 * when it is asked.
 */
package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.QueryListResult;

import java.util.ArrayList;

public class AskACoachAdapter extends
		RecyclerView.Adapter<AskACoachAdapter.ViewHolder> {
	/**
	 * The constructor stores the caller's list reference as is, so changes the caller makes to it
	 * show up on the next count or bind.
	 */
	private ArrayList<QueryListResult.UserQueriesList> mDataset;
	Context mContext;

	public AskACoachAdapter(
			ArrayList<QueryListResult.UserQueriesList> mArrProgramList, Context mctx) {
		mDataset = mArrProgramList;
		mContext = mctx;

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.ask_a_coach_item, parent, false);
		ViewHolder vh = new ViewHolder(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Both branches set visibility explicitly because a recycled holder may still carry GONE
		// or VISIBLE from an earlier position. For example, an entry with an answer but an empty
		// query hides llYou and shows only llCoach.
		QueryListResult.UserQueriesList mUserQueriesList = mDataset.get(position);
		if (!mUserQueriesList.getQuery().equals("")){
		holder.llYou.setVisibility(View.VISIBLE);
		holder.tvUser.setText(mUserQueriesList.getQuery());}
		else{holder.llYou.setVisibility(View.GONE);}
        if (!mUserQueriesList.getAnswer().equals("")) {
			holder.llCoach.setVisibility(View.VISIBLE);
			holder.tvCoach.setText(mUserQueriesList.getAnswer());
		}
		else{holder.llCoach.setVisibility(View.GONE);}

	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout llYou;
		public LinearLayout llCoach;
		public TextView tvUser;
		public TextView tvCoach;

		public ViewHolder(View convertView) {
			super(convertView);
			llYou = (LinearLayout) convertView.findViewById(R.id.llYou);
			llCoach = (LinearLayout) convertView.findViewById(R.id.llCoach);
			tvUser = (TextView) convertView.findViewById(R.id.tvUser);
			tvCoach = (TextView) convertView.findViewById(R.id.tvCoach);

		}
	}
}
