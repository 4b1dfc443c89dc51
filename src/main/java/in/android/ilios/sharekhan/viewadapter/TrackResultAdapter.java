package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.PreAssessmentResult;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.util.ArrayList;

/**
 * Shows each track's name with a right or wrong icon. Only rows with status "0" can be tapped.
 */
public class TrackResultAdapter extends RecyclerView.Adapter<TrackResultAdapter.ViewHolder> {
	private ArrayList<PreAssessmentResult.TrackListResult> mDataset;
	private final View.OnClickListener mOnClickListener;
	Context mContext;

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvTrackResultName;
		public ImageView imvTrackResultStatus;

		public ViewHolder(View convertView) {
			super(convertView);

			tvTrackResultName = (TextView) convertView.findViewById(R.id.tvTrackResultName);
			imvTrackResultStatus = (ImageView) convertView.findViewById(R.id.imvTrackResultStatus);
		}

	}

	// Provide a suitable constructor (depends on the kind of dataset)
	public TrackResultAdapter(ArrayList<PreAssessmentResult.TrackListResult> myDataset,
							  View.OnClickListener onClickListener,
							  Context ctx) {
		mDataset = myDataset;
		mOnClickListener = onClickListener;
		mContext = ctx;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public TrackResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
															int viewType) {
		// create a new view
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.pre_track_result_item, parent, false);


		TrackResultAdapter.ViewHolder vh = new TrackResultAdapter.ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(TrackResultAdapter.ViewHolder holder, int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element

		PreAssessmentResult.TrackListResult mTrackListResult = mDataset.get(position);
		holder.tvTrackResultName.setText(mTrackListResult.getName());
		AppUtil.LogMsg("adapter", position + ": " + mTrackListResult.getName());
		// A null status throws here. Any value other than "0" counts as passed.
		if (mTrackListResult.getStatus().equals("0")) {
			holder.imvTrackResultStatus.setImageResource(R.drawable.trackresult_wrongquestion);
			holder.tvTrackResultName.setOnClickListener(mOnClickListener);
			// The listener reads this Integer tag to find the row index.
			holder.tvTrackResultName.setTag(position);
		} else {
			holder.imvTrackResultStatus.setImageResource(R.drawable.trackresult_rightquestion);
			// A recycled holder must not keep a failed row's listener.
			holder.tvTrackResultName.setOnClickListener(null);
		}
	}

	@Override
	public int getItemCount() {
		// The size includes passed and failed tracks alike.
		return mDataset.size();
	}
}
