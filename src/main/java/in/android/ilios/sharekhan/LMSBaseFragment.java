package in.android.ilios.sharekhan;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import in.android.ilios.sharekhan.ui.CustomProgressDialog;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;

/**
 * Base fragment providing a shared progress dialog and a default dialog
 * button handler.
 */
public class LMSBaseFragment extends Fragment implements GenericFragmentDialog.IGenericDialogListener
{
	// --------------------
	// DATA
	// --------------------

	/**
	 * Progress dialog used to emit notify to the user of an underway wait
	 * event.
	 */
	protected CustomProgressDialog _progressDialog = null;

	// --------------------
	// PUBLIC METHODS
	// --------------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Runs before the dialog is built so getActivity() is set; the dialog is cancel-proof,
		// fills the screen and has a transparent, undimmed backdrop.
		super.onCreate(savedInstanceState);
		

		/** Create ProgressDialog instance */
		_progressDialog = new CustomProgressDialog(getActivity());

		/** Prevent users from cancelling the dialog */
		_progressDialog.setCancelable(false);
		/** Make sure the window within the dialog completely fills the screen */
		Window window = _progressDialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		/** Make sure the default dimming effect is turned off */
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		/**
		 * Make sure the window behind the dialog is transparent so it fades in
		 * nicely
		 */
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false so the touch event is left unconsumed.
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent me) {
		return false;
	}
	// --------------------
	// PROTECTED/PRIVATE METHODS
	// --------------------

	protected void showProgressDialog(int aTitleResId, int aMessageResId) {
		if (_progressDialog != null) {
			_progressDialog.setTitle(aTitleResId);
			_progressDialog.show();
		}
	}

	/**
	 * Replaces the dialog made in onCreate with a new cancel-proof one, which does not get the
	 * full-screen, transparent window setup.
	 */
	protected void showProgressDialog(int aMessageResId) {
		_progressDialog = new CustomProgressDialog(getActivity());
		_progressDialog.setCancelable(false);
		if (_progressDialog != null) {
			_progressDialog.show();
		}
	}

	/**
	 * Shows the dialog prepared in onCreate as it is.
	 */
	protected void showProgressDialog(String messageText) {
		if (_progressDialog != null) {
			_progressDialog.show();
		}
	}

	protected void hideProgressDialog() {
		// Dismisses only a showing dialog, so calling this twice, or before any show, does
		// nothing.
		if (_progressDialog != null) {
			if (_progressDialog.isShowing())
				_progressDialog.dismiss();
		}
	}

	/**
	 * Default handler reports the click as not handled; subclasses override it for their own
	 * dialog ids.
	 */
	@Override
	public boolean onButtonClick(int aDialogId, ButtonType aButtonType) {
		return false;
	}
}
