package in.android.ilios.sharekhan.utils;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one navigation drawer row, kept in the row's tag.
 */
public class Holder {
	/**
	 * Public fields with no accessors; whoever fills the row sets and reads them directly.
	 */
	public TextView tvMenuName;
	public ImageView img;
}
