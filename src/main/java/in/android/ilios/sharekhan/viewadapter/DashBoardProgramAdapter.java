/*
 * Lists program names on the dashboard as RecyclerView rows made of a single text view. Each bind
 * sets the name, logs the position, and attaches the caller's shared click listener to the text
 * view. The text view is also tagged with its position, so the listener can look the program up in
 * the same list.
 */
package in.android.ilios.sharekhan.viewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.ProgramResult;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.util.ArrayList;

public class DashBoardProgramAdapter extends
		RecyclerView.Adapter<DashBoardProgramAdapter.ViewHolder> {
	/**
	 * Held by reference from the caller; getItemCount reflects its size at each call.
	 */
	private ArrayList<ProgramResult.ProgramListData> mDataset;
	private final View.OnClickListener mOnClickListener;
	int k = 0;
	int x = 1;
	ArrayList<String> _colorArray;

	public DashBoardProgramAdapter(
			ArrayList<ProgramResult.ProgramListData> mArrProgramList,
			View.OnClickListener mOnClickListener, ArrayList<String> colorArray) {
		mDataset = mArrProgramList;
		this.mOnClickListener = mOnClickListener;
		_colorArray = colorArray;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.dashboard_program_item, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ProgramResult.ProgramListData mProgramListData = mDataset.get(position);
		holder.tvProgramDashBoard.setText(mProgramListData.getName());
		AppUtil.LogMsg("adapter", position + ": "
				+ mProgramListData.getName());
		holder.tvProgramDashBoard.setOnClickListener(mOnClickListener);
		// Reset on every bind since holders are reused; for example, an Integer tag of 0 means the
		// first entry of mDataset.
		holder.tvProgramDashBoard.setTag(position);
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvProgramDashBoard;

		public ViewHolder(View convertView) {
			super(convertView);
			tvProgramDashBoard = (TextView) convertView
					.findViewById(R.id.tvProgramDashBoard);
		}
	}
}
