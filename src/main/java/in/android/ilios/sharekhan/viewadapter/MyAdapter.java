/*
 * Shows programs in a RecyclerView using the coarse_list_item layout, with a name, an image and a
 * colored background box per row. The caller passes a list of strings alongside the programs, read
 * at the same position. The string "true" picks the blue box, and any other value picks the yellow
 * one. The name and image views share the caller's click listener and carry the row's position as
 * their tag.
 */
package in.android.ilios.sharekhan.viewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.ProgramResult;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
	private ArrayList<ProgramResult.ProgramListData> mDataset;
	private final View.OnClickListener mOnClickListener;
	int k = 0;
	int x = 1;
	/**
	 * Must hold at least as many entries as mDataset, since onBindViewHolder reads it at every
	 * position that getItemCount allows.
	 */
	ArrayList<String> _colorArray;

	public MyAdapter(
			ArrayList<ProgramResult.ProgramListData> mArrProgramList,
			View.OnClickListener mOnClickListener, ArrayList<String> colorArray) {
		mDataset = mArrProgramList;
		this.mOnClickListener = mOnClickListener;
		_colorArray = colorArray;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.coarse_list_item, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ProgramResult.ProgramListData mProgramListData = mDataset.get(position);	
		holder.tvProgramName.setText(mProgramListData.getName());
		AppUtil.LogMsg("adapter", position+": "+mProgramListData.getName());
		holder.tvProgramName.setOnClickListener(mOnClickListener);
		holder.tvProgramName.setTag(position);
		holder.imvProgramImage.setTag(position);
		holder.imvProgramImage.setOnClickListener(mOnClickListener);
		// Example: with colorArray ["true", "false"], row 0 gets program_box_blue and row 1 gets
		// program_box_yellow. The match is exact, so "TRUE" selects yellow.
		if (_colorArray.get(position).equals("true")) {
			holder.imvProgramImageBg.setImageResource(R.drawable.program_box_blue);
		}
		else {
			holder.imvProgramImageBg.setImageResource(R.drawable.program_box_yellow);

		}
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvProgramName;
		public ImageView imvProgramImageBg;
		public ImageView imvProgramImage;

		public ViewHolder(View convertView) {
			super(convertView);
			tvProgramName = (TextView) convertView
					.findViewById(R.id.tvProgramName);
			imvProgramImageBg = (ImageView) convertView
					.findViewById(R.id.imvProgramImageBg);
			imvProgramImage = (ImageView) convertView
					.findViewById(R.id.imvProgramImage);
		}
	}
}
