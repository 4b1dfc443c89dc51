/*
 * Shows one row per track of a program detail, each row a single text view with the track name.
 * The caller's click listener receives that view, and the view's tag gives the position in the
 * list passed to the constructor.
 */
package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.ProgramDetailResult;

import java.util.ArrayList;

/**
 * Track names of a program. Each name carries its position tag and the shared listener, which
 * opens the track.
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.ViewHolder> {
	private ArrayList<ProgramDetailResult.TrackList> mDataset;
	private final View.OnClickListener mOnClickListener;

	public TrackListAdapter(ArrayList<ProgramDetailResult.TrackList> myDataset,
			View.OnClickListener onClickListener, Context ctx) {
		mDataset = myDataset;
		mOnClickListener = onClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.track_result_chap_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ProgramDetailResult.TrackList mTrack = mDataset.get(position);
		holder.tvChapFailName.setText(mTrack.getTrackName());
		// Set on each bind because holders are reused: a row that now shows position 3 must not
		// keep the tag 0 from its first use.
		holder.tvChapFailName.setTag(position);
		holder.tvChapFailName.setOnClickListener(mOnClickListener);
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvChapFailName;

		public ViewHolder(View convertView) {
			super(convertView);
			// Looked up once per holder, so binds do not search the view tree again.
			tvChapFailName = (TextView) convertView.findViewById(R.id.tvChapFailName);
		}
	}
}
