/*
 * Supplies ListView rows for a list of programs, showing each program's name, id, description and
 * image. getView reuses the recycled convertView when one is offered and keeps the row's child
 * views in a HomeListHolder stored as the view's tag. Because of that, findViewById runs only when
 * a row is first inflated. Taps on the name go to the caller's listener, and images are loaded
 * through the Universal Image Loader singleton.
 */
package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.ProgramResult;
import in.android.ilios.sharekhan.utils.HomeListHolder;

import java.util.ArrayList;

public class CoarseListAdapter extends BaseAdapter {
	private Context _mContext;
	private ArrayList<ProgramResult.ProgramListData> _programList;
	private View.OnClickListener _onClickListener = null;

	public CoarseListAdapter(Context c,
			ArrayList<ProgramResult.ProgramListData> mArrProgramList,
			View.OnClickListener onClickListener) {
		_mContext = c;
		_programList = mArrProgramList;
		_onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return _programList.size();
	}

	@Override
	public Object getItem(int position) {
		return _programList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so an id follows the slot rather than the program in
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeListHolder holder;

		if (convertView == null) {
			// With a null parent, the layout_* attributes on the row's root are not applied by the
			// inflater.
			convertView = LayoutInflater.from(_mContext).inflate(
					R.layout.coarse_list_item, null);
			holder = new HomeListHolder();
			holder.tvProgramName = (TextView) convertView
					.findViewById(R.id.tvProgramName);
			holder.imvProgramImage = (ImageView) convertView
					.findViewById(R.id.imvProgramImage);
			holder.tvProgramId = (TextView) convertView
					.findViewById(R.id.tvProgramId);
			holder.tvProgramDesc = (TextView) convertView
					.findViewById(R.id.tvProgramDesc);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries the holder set in the inflate branch; the cast
			// relies on every row having been made by this method.
			holder = (HomeListHolder) convertView.getTag();
		}
		ProgramResult.ProgramListData program = _programList.get(position);
		// Position tags let the shared click listener map a tapped view back to _programList.
		// They are reset on each call because rows are reused.
		holder.tvProgramName.setTag(position);
		holder.tvProgramName.setOnClickListener(_onClickListener);
		
		holder.tvProgramName.setText(program.getName());
		holder.tvProgramId.setTag(position);
		holder.tvProgramId.setText(program.getProgramId());
		holder.tvProgramDesc.setTag(position);
		holder.tvProgramDesc.setText(program.getDescription());
		
		// The loader is called on every bind, so a reused row is pointed at the current program's
		// image URI rather than the one it showed before.
		ImageLoader.getInstance().displayImage(program.getImage(),
				holder.imvProgramImage);
		return convertView;
	}

}
