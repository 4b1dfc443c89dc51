/*
 * Builds navigation drawer rows, each with a title and an icon resource taken from a
 * NavigationItem. getView reuses a recycled row when it is given one and keeps the text and image
 * views in a Holder stored as the row's tag. The view lookups therefore happen only when a row is
 * first inflated.
 */
package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.NavigationItem;
import in.android.ilios.sharekhan.utils.Holder;

import java.util.ArrayList;

public class MainMenuListViewAdapter extends BaseAdapter {
	private Context _mContext;
	private ArrayList<NavigationItem> _navigationItem;

	public MainMenuListViewAdapter(Context c,
			ArrayList<NavigationItem> navigationItem) {
		_mContext = c;
		_navigationItem = navigationItem;
	}

	@Override
	public int getCount() {
		return _navigationItem.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0; getView reads _navigationItem
		// directly rather than going through these.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(_mContext).inflate(
					R.layout.navigation_drawer_list_item, null);
			holder = new Holder();
			holder.tvMenuName = (TextView) convertView
					.findViewById(R.id.tvMenuName);
			holder.img = (ImageView) convertView
					.findViewById(R.id.imvMenuIcon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NavigationItem navItem = _navigationItem.get(position);
		holder.tvMenuName.setText(navItem.getTitle());
		// getIcon supplies a drawable resource id, which is set on every call so a reused row
		// shows the current item's icon.
		holder.img.setImageResource(navItem.getIcon());

		return convertView;
	}
}
