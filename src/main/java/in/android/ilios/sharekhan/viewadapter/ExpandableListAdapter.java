/*
 * Backs an expandable list in which the header list fixes the order and number of groups, and each
 * group's name is the key into the map that holds its tracks. Rows are inflated once and then
 * reused through convertView. Each bind only sets text: the program name on a group row and the
 * track name on a child row. Both lookups go through getGroup and getChild, so every position is
 * read from the same two collections.
 */
package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.OnGoingProgramResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drawer list: each group is a program name, its children are that program's tracks, looked up
 * by the name.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context _context;
	private ArrayList<String> _listDataHeader;
	private HashMap<String, ArrayList<OnGoingProgramResult.TrackList>> _listDataChild;

	public ExpandableListAdapter(Context context, ArrayList<String> listDataHeader,
			HashMap<String, ArrayList<OnGoingProgramResult.TrackList>> listChildData) {
		_context = context;
		_listDataHeader = listDataHeader;
		_listDataChild = listChildData;
	}

	@Override
	public int getGroupCount() {
		return _listDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A name with no entry in the map counts as a group with zero children instead of failing,
		// so that group simply shows no rows.
		ArrayList<OnGoingProgramResult.TrackList> children = _listDataChild.get(_listDataHeader.get(groupPosition));
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _listDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The list asks for children only at positions below getChildrenCount, which is zero for a
		// name missing from the map, so this lookup does not check for a missing entry.
		return _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, which is why they are not reported as stable: once the header list
	 * or the map changes, the same id can name a different row.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.drawer_program_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvDrawerProgramName)).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.drawer_track_item, parent, false);
		}
		OnGoingProgramResult.TrackList track = (OnGoingProgramResult.TrackList) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tvDrawerTrackName)).setText(track.getTrackName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
