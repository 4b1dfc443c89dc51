/*
 * Dialog with no title and no text that shows only an indeterminate spinning wheel, centred in a
 * FrameLayout.
 */
package in.android.ilios.sharekhan.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Title-less dialog showing only a spinning progress wheel in its middle.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		// Must come before setContentView, because Android refuses window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout frame = new FrameLayout(context);
		ProgressBar progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		// WRAP_CONTENT with center gravity keeps the wheel at its own size in the middle of the
		// frame.
		frame.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(frame);
	}
}
