package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.NotificationResult;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.util.ArrayList;

/**
 * RecyclerView adapter that lists notification titles and descriptions. The click listener is
 * stored but never attached to any view.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private ArrayList<NotificationResult.NotificationList> mDataset;
    /**
     * It is kept for callers and is not bound to any row.
     */
    private final View.OnClickListener mOnClickListener;
    Context mContext;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNotifyTitle;
        public TextView tvNotifyDesc;

        public ViewHolder(View convertView) {
            super(convertView);

            tvNotifyTitle = (TextView) convertView.findViewById(R.id.tvNotifyTitle);
            tvNotifyDesc = (TextView) convertView.findViewById(R.id.tvNotifyDesc);
        }

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public NotificationAdapter(ArrayList<NotificationResult.NotificationList> myDataset,
                               View.OnClickListener onClickListener,
                               Context ctx) {
        mDataset = myDataset;
        mOnClickListener = onClickListener;
        mContext = ctx;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.notification_item, parent, false);


        NotificationAdapter.ViewHolder vh = new NotificationAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(NotificationAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        NotificationResult.NotificationList mNotificationList = mDataset.get(position);
        // Every bound row sets both texts, so a recycled holder never shows stale values from an
        // earlier row.
        holder.tvNotifyTitle.setText(mNotificationList.getTitle());
        // Logs every bind, so scrolling a long list produces one log line per row shown.
        AppUtil.LogMsg("adapter", position + ": " + mNotificationList.getTitle());
        holder.tvNotifyDesc.setText(mNotificationList.getDescription());
    }

    @Override
    public int getItemCount() {
        // A null dataset throws here. An empty one shows no rows.
        return mDataset.size();
    }
}
