/*
 * Shows dashboard events in a RecyclerView, each row with a title, a date/time, a place and a
 * background image. When a row is created, the caller's click listener is attached to the whole
 * row, which is tagged with the string "EventAdapter". Binding tags the title, date and address
 * views with their Integer position. One listener can therefore tell a whole-row tap from a tap on
 * a particular field. Images come through the Universal Image Loader singleton, and the
 * noimagefound drawable is shown when the URL is empty or loading fails.
 */
package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.DashBoardResult;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.util.ArrayList;

public class DashBoardEventAdapter extends
		RecyclerView.Adapter<DashBoardEventAdapter.ViewHolder> {
	private ArrayList<DashBoardResult.EventList> mDataset;
	private final View.OnClickListener mOnClickListener;
	/**
	 * Used to resolve the fallback drawable from the app's resources.
	 */
	Context mContext;

	public DashBoardEventAdapter(
			ArrayList<DashBoardResult.EventList> mArrProgramList,
			View.OnClickListener mOnClickListener, Context mctx) {
		mDataset = mArrProgramList;
		this.mOnClickListener = mOnClickListener;
		mContext = mctx;

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.event_list_item, parent, false);
		ViewHolder vh = new ViewHolder(v);
		// The root view keeps this listener and string tag for the holder's whole lifetime, since
		// they are set once here rather than on each bind.
		v.setOnClickListener(mOnClickListener);
		v.setTag("EventAdapter");
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		DashBoardResult.EventList mEventDetail = mDataset.get(position);
		holder.tvTitle.setText(mEventDetail.getName());
		AppUtil.LogMsg("adapter", position + ": " + mEventDetail.getDateTime());
		// Title, date and address all carry the current position as their tag. A holder first
		// bound to position 3 and then reused for position 7 needs all three reset to 7 here.
		holder.tvTitle.setOnClickListener(mOnClickListener);
		holder.tvTitle.setTag(position);
		holder.tvDate.setText(mEventDetail.getDateTime());
		holder.tvAddress.setOnClickListener(mOnClickListener);
		holder.tvDate.setOnClickListener(mOnClickListener);
		holder.tvAddress.setTag(position);
		holder.tvDate.setTag(position);
		holder.tvAddress.setText(mEventDetail.getPlace());

		// An empty image string skips the loader entirely and sets the placeholder directly.
		if (mEventDetail.getImage().equals("")) {
			holder.imvEventBG.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.noimagefound));

		} else {

			ImageLoader.getInstance().displayImage(mEventDetail.getImage(),
					holder.imvEventBG, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

							// The loader passes back the ImageView it was given, so this cast
							// matches holder.imvEventBG.
							ImageView v = (ImageView) view;

							v.setImageDrawable(mContext.getResources()
									.getDrawable(R.drawable.noimagefound));

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView imvEventBG;
		public TextView tvTitle;
		public TextView tvDate;
		public TextView tvAddress;

		public ViewHolder(View convertView) {
			super(convertView);
			imvEventBG = (ImageView) convertView.findViewById(R.id.imvEventBG);
			tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);

		}
	}
}
