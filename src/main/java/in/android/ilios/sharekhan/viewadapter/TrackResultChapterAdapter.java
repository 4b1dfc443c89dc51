package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.PreAssessmentResult;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.util.ArrayList;

/**
 * Lists only failed tracks, those with status "0". The others are hidden, but they still take an
 * adapter position.
 */
public class TrackResultChapterAdapter extends RecyclerView.Adapter<TrackResultChapterAdapter.ViewHolder> {
	private ArrayList<PreAssessmentResult.TrackListResult> mDataset;
	private final View.OnClickListener mOnClickListener;
	Context mContext;

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvChapFailName;

		public ViewHolder(View convertView) {
			super(convertView);

			tvChapFailName = (TextView) convertView.findViewById(R.id.tvChapFailName);
		}

	}

	// Provide a suitable constructor (depends on the kind of dataset)
	public TrackResultChapterAdapter(ArrayList<PreAssessmentResult.TrackListResult> myDataset,
									 View.OnClickListener onClickListener,
									 Context ctx) {
		mDataset = myDataset;
		mOnClickListener = onClickListener;
		mContext = ctx;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public TrackResultChapterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
																   int viewType) {
		// create a new view
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.track_result_chap_item, parent, false);


		TrackResultChapterAdapter.ViewHolder vh = new TrackResultChapterAdapter.ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(TrackResultChapterAdapter.ViewHolder holder, int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element

		PreAssessmentResult.TrackListResult mTrackListResult = mDataset.get(position);

		// A null status throws. Only "0" is treated as failed and shown.
		if (mTrackListResult.getStatus().equals("0")) {
			holder.tvChapFailName.setVisibility(View.VISIBLE);
			holder.tvChapFailName.setText(mTrackListResult.getName());
			AppUtil.LogMsg("adapter", position + ": " + mTrackListResult.getName());
			holder.tvChapFailName.setOnClickListener(mOnClickListener);
			// The tag is the full-dataset index, so the listener indexes the same list, not a
			// filtered one.
			holder.tvChapFailName.setTag(position);
		} else {
			holder.tvChapFailName.setVisibility(View.GONE);
			holder.tvChapFailName.setOnClickListener(null);
		}
	}

	@Override
	public int getItemCount() {
		// Counts hidden rows too, so positions match the dataset indices.
		return mDataset.size();
	}
}
