/*
 * Binds a list of audio entries to RecyclerView rows, each showing a title and a separate button
 * view. Every button sends its clicks to one listener passed in by the caller. That listener tells
 * rows apart by the position stored in the button's tag during onBindViewHolder.
 */
package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.ChapterDetailResult;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.util.ArrayList;

public class AudioListAdapter extends
		RecyclerView.Adapter<AudioListAdapter.ViewHolder> {
	private ArrayList<ChapterDetailResult.AudioList> mDataset;
	/**
	 * Shared by all rows; it can read the Integer tag of the clicked button to find which entry
	 * was tapped.
	 */
	private final View.OnClickListener mOnClickListener;
	Context mContext;

	public AudioListAdapter(ArrayList<ChapterDetailResult.AudioList> mAudioList,
			View.OnClickListener mOnClickListener, Context mctx) {
		mDataset = mAudioList;
		this.mOnClickListener = mOnClickListener;
		mContext = mctx;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.audio_list_item, parent, false);
		ViewHolder vh = new ViewHolder(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ChapterDetailResult.AudioList mAudio = mDataset.get(position);
		holder.tvAudioItem.setText(mAudio.getTitle());
		AppUtil.LogMsg("adapter", position + ": " + mAudio.getTitle());
		holder.tvAudioItemButton
				.setOnClickListener(mOnClickListener);
		// The tag is rewritten on every bind because RecyclerView reuses holders, and a stale tag
		// would point the listener at an earlier position.
		holder.tvAudioItemButton.setTag(position);
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvAudioItem;
		public TextView tvAudioItemButton;

		public ViewHolder(View convertView) {
			super(convertView);
			tvAudioItem = (TextView) convertView
					.findViewById(R.id.tvAudioItem);
			tvAudioItemButton = (TextView) convertView
					.findViewById(R.id.tvAudioItemButton);
		}
	}
}
