package in.android.ilios.sharekhan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, used in layouts by its class name.
 */
public class CustomEditText extends EditText {

	/**
	 * Only the XML constructor, so inflation works but plain code construction needs attrs.
	 */
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
