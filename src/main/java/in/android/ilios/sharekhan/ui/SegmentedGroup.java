package in.android.ilios.sharekhan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A row of radio buttons, one checked at a time, laid out side by side as segments; the buttons
 * draw their own segment look.
 */
public class SegmentedGroup extends RadioGroup {

	/**
	 * There is only the inflation constructor, so the group is created from layout XML.
	 */
	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
