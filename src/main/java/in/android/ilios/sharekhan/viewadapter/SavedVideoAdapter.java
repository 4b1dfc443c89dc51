package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.VideoActivity;
import in.android.ilios.sharekhan.datatype.SavedVideoData;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.util.ArrayList;

/**
 * Lists saved videos. Tapping a title opens VideoActivity, and tapping the remove icon goes to the
 * caller's listener, which gets the row index as the tag.
 */
public class SavedVideoAdapter extends RecyclerView.Adapter<SavedVideoAdapter.ViewHolder> {
	private ArrayList<SavedVideoData> mDataset;
	/**
	 * This field only holds the last bound row. Click handlers must not read it.
	 */
	SavedVideoData mSavedVideo;
	View.OnClickListener mOnClickListener;
	Context mContext;
	boolean posNotAllowed;

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvChapFailName;
		public ImageView imvRemove;

		public ViewHolder(View convertView) {
			super(convertView);

			tvChapFailName = (TextView) convertView.findViewById(R.id.tvChapFailName);
			imvRemove = (ImageView) convertView.findViewById(R.id.imvRemove);
		}

	}

	// Provide a suitable constructor (depends on the kind of dataset)
	public SavedVideoAdapter(ArrayList<SavedVideoData> myDataset,
							 View.OnClickListener onClickListener,
							 Context ctx) {
		mDataset = myDataset;
		mOnClickListener = onClickListener;
		mContext = ctx;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public SavedVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
														   int viewType) {
		// create a new view
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.saved_videos_list_item, parent, false);


		SavedVideoAdapter.ViewHolder vh = new SavedVideoAdapter.ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(SavedVideoAdapter.ViewHolder holder, int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element

		mSavedVideo = mDataset.get(position);
		// Keep this row's video for the click handler
		final SavedVideoData clickedVideo = mSavedVideo;
		holder.tvChapFailName.setText(mSavedVideo.getVideoTitle());
		AppUtil.LogMsg("adapter", position + ": " + mSavedVideo.getVideoTitle());

		// The handler captures clickedVideo, so it starts the video of the row it was bound for,
		// not the last bound row.
		holder.tvChapFailName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Start video activity
				Intent videoIntent = new Intent(mContext, VideoActivity.class);
				videoIntent.putExtra("video", clickedVideo.getVideoPath());
				// The "videoFromMenu" marker and the extra keys must match what VideoActivity
				// reads.
				videoIntent.putExtra("videoFrom", "videoFromMenu");
				videoIntent.putExtra("videoId", clickedVideo.getVideo_id());
				videoIntent.putExtra("videoTitle", clickedVideo.getVideoTitle());
				videoIntent.putExtra("ProgramId", clickedVideo.getProgram_id());
				videoIntent.putExtra("TrackId", clickedVideo.getTrack_id());
				mContext.startActivity(videoIntent);
			}
		});

		// Tags carry the adapter position at bind time. If items are removed without notifying,
		// the tags go stale until rows rebind.
		holder.tvChapFailName.setTag(position);
		holder.imvRemove.setOnClickListener(mOnClickListener);
		// The caller's listener reads this Integer tag to know which row's remove icon was tapped.
		holder.imvRemove.setTag(position);
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

}
