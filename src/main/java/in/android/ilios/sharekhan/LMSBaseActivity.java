package in.android.ilios.sharekhan;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import in.android.ilios.sharekhan.ui.CustomProgressDialog;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;

/**
 * Base activity providing the same shared progress dialog as LMSBaseFragment and a default dialog
 * button handler.
 */
public class LMSBaseActivity extends AppCompatActivity implements GenericFragmentDialog.IGenericDialogListener
{
	/**
	 * Progress dialog used to emit notify to the user of an underway wait
	 * event.
	 */
	protected CustomProgressDialog _progressDialog = null;

	/**
	 * The dialog is built once per activity and reused by every showProgressDialog call, so it
	 * must exist before a subclass can show it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_progressDialog = new CustomProgressDialog(this);
		// It cannot be cancelled by the back key or an outside touch, so only hideProgressDialog
		// closes it.
		_progressDialog.setCancelable(false);
		Window window = _progressDialog.getWindow();
		// It fills the screen on a transparent, undimmed background, so only its own content is
		// drawn over the activity.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	protected void showProgressDialog(String messageText) {
		if (_progressDialog != null) {
			_progressDialog.show();
		}
	}

	protected void hideProgressDialog() {
		if (_progressDialog != null) {
			// Dismissing only while showing makes a second hide call harmless.
			if (_progressDialog.isShowing())
				_progressDialog.dismiss();
		}
	}

	/**
	 * Default for dialogs shown by subclasses: handles no button and returns false.
	 */
	@Override
	public boolean onButtonClick(int aDialogId, ButtonType aButtonType) {
		return false;
	}
}
