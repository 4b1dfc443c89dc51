package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner of plain strings; the given layout shows both the chosen item and the drop-down rows.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

	/**
	 * Backed by an array, so the list has a fixed size and add or remove throws.
	 */
	public CustomSpinnerAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
	}
}
