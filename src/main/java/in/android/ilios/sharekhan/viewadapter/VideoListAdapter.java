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

/**
 * Lists chapter videos by title. Only the separate button view passes clicks to the caller's
 * listener.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    private ArrayList<ChapterDetailResult.VideoList> mDataset;
    private final View.OnClickListener mOnClickListener;
    Context mContext;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvVideoListItem;
        public TextView tvVideoListItemButton;

        public ViewHolder(View convertView) {
            super(convertView);

            // The title view is tvVideoListItem and carries no listener, so tapping the title does
            // nothing.
            tvVideoListItem = (TextView) convertView.findViewById(R.id.tvVideoListItem);
            tvVideoListItemButton = (TextView) convertView.findViewById(R.id.tvVideoListItemButton);
        }

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public VideoListAdapter(ArrayList<ChapterDetailResult.VideoList> myDataset,
                            View.OnClickListener onClickListener,
                            Context ctx) {
        mDataset = myDataset;
        mOnClickListener = onClickListener;
        mContext = ctx;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public VideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.video_list_item, parent, false);


        VideoListAdapter.ViewHolder vh = new VideoListAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(VideoListAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        ChapterDetailResult.VideoList mVideo = mDataset.get(position);
        holder.tvVideoListItem.setText(mVideo.getTitle());
        AppUtil.LogMsg("adapter", position + ": " + mVideo.getTitle());
        
        // The same shared listener serves every row. It tells rows apart by the Integer tag set
        // below.
        holder.tvVideoListItemButton.setOnClickListener(mOnClickListener);
        // The tag is the position at bind time. It is only correct while the list is unchanged or
        // has been notified.
        holder.tvVideoListItemButton.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null dataset throws here.
        return mDataset.size();
    }
}
