package in.android.ilios.sharekhan.utils;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one program row, kept in the row's tag.
 */
public class HomeListHolder {
	public TextView tvProgramName;
	public TextView tvProgramId;
	public TextView tvProgramDesc;
	public ImageView imvProgramImage;
}
