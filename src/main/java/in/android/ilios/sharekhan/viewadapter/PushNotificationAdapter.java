/*
 * Binds each notification in the given list to one row that shows its name and description. The
 * click listener comes from the caller. Each click hands it the tapped view, whose tag holds the
 * adapter position, so the caller can index the same list it passed in.
 */
package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.PushNotificationListResult;

import java.util.ArrayList;

/**
 * Push notification list. Title and description share the listener and the position tag, so
 * either one opens the notification.
 */
public class PushNotificationAdapter extends RecyclerView.Adapter<PushNotificationAdapter.ViewHolder> {
	/**
	 * Kept as passed in, so the positions tagged on rows index the caller's own list.
	 */
	private ArrayList<PushNotificationListResult.NotificationList> mDataset;
	private final View.OnClickListener mOnClickListener;

	public PushNotificationAdapter(ArrayList<PushNotificationListResult.NotificationList> myDataset,
			View.OnClickListener onClickListener, Context ctx) {
		mDataset = myDataset;
		mOnClickListener = onClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.push_notification_list_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		PushNotificationListResult.NotificationList mNotification = mDataset.get(position);
		holder.tvTitle.setText(mNotification.getName());
		holder.tvDescription.setText(mNotification.getDescription());
		// Tags and listener are set on every bind rather than at creation, because a recycled
		// holder must carry the position of the item it now shows. A stale tag would open the
		// wrong notification.
		holder.tvTitle.setTag(position);
		holder.tvDescription.setTag(position);
		holder.tvTitle.setOnClickListener(mOnClickListener);
		holder.tvDescription.setOnClickListener(mOnClickListener);
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvTitle;
		public TextView tvDescription;

		public ViewHolder(View convertView) {
			super(convertView);
			tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
		}
	}
}
