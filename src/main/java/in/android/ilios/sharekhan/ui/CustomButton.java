package in.android.ilios.sharekhan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, used in layouts by its class name.
 */
public class CustomButton extends Button {

	/**
	 * Only the XML constructor, so inflation works but plain code construction needs attrs.
	 */
	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
