package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.TestResults;
import in.android.ilios.sharekhan.ui.CustomProgressBar;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.util.ArrayList;

/**
 * Lists test attempts with a label, a percentage text and an animated circular progress bar.
 */
public class PostAttemptAdapter extends RecyclerView.Adapter<PostAttemptAdapter.ViewHolder> {
	private ArrayList<TestResults.PostResult> mDataset;
	Context mContext;

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvAttempt1, tvAttemptPerc;
		public CustomProgressBar cpb_attempt1;

		public ViewHolder(View convertView) {
			super(convertView);

			tvAttempt1 = (TextView) convertView.findViewById(R.id.tvAttempt1);
			tvAttemptPerc = (TextView) convertView.findViewById(R.id.tvAttemptPerc);
			cpb_attempt1 = (CustomProgressBar) convertView.findViewById(R.id.cpb_attempt1);
		}
	}

	// Provide a suitable constructor (depends on the kind of dataset)
	public PostAttemptAdapter(ArrayList<TestResults.PostResult> myDataset, Context ctx) {
		mDataset = myDataset;
		mContext = ctx;

	}

	// Create new views (invoked by the layout manager)
	@Override
	public PostAttemptAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
															int viewType) {
		// create a new view
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.post_test_attempt_item, parent, false);

		PostAttemptAdapter.ViewHolder vh = new PostAttemptAdapter.ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(PostAttemptAdapter.ViewHolder holder, final int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element

		TestResults.PostResult mPostResult = mDataset.get(position);
		// getAttempt is concatenated into a label, so an attempt of 2 shows "Attempt 2".
		holder.tvAttempt1.setText("Attempt " + mPostResult.getAttempt());
		AppUtil.LogMsg("adapter", position + ": " + mPostResult.getAttempt());
		holder.tvAttemptPerc.setText(mPostResult.getPercentage() + "%");

		// Max is 100, so the progress value is read as a percentage. A value of 75 fills three
		// quarters.
		holder.cpb_attempt1.setMaxProgress(100);
		holder.cpb_attempt1.setProgressColor(Color.parseColor("#79aa6b"));
		// Animates over 2000 ms on every bind, so a recycled row replays the animation when it
		// scrolls back into view. intValue() truncates, so 72.9 becomes 72, and a null progress
		// value throws.
		holder.cpb_attempt1.setCurProgress(mPostResult.getPercentage_progress().intValue(), 2000L);


	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}
}
