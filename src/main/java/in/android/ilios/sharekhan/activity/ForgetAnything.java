/*
 * Takes an email address and asks the server to start password recovery for it. A submit click
 * checks the address locally, then sendToServer posts it under the forget_password method.
 * onResult shows the server's message in a dialog whose id, 13 or 14, records success or failure.
 * onButtonClick reads that id: confirming dialog 13 opens TextTabActivity and closes this screen.
 * The screen view is also reported to the analytics tracker on creation.
 */
package in.android.ilios.sharekhan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.android.ilios.sharekhan.LMSBaseActivity;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.application.LMSApplication;
import in.android.ilios.sharekhan.datatype.FeedBackResult;
import in.android.ilios.sharekhan.datatype.LoginParam;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.lang.reflect.Type;

public class ForgetAnything extends LMSBaseActivity implements
		ServiceTask.ServiceResultListener {

	private Button btnForgotSubmit;

	private EditText etForgotEmail;
	private Tracker mTracker;

	private final static String TAG = ForgetAnything.class.getSimpleName();

	/**
	 * Set on each submit click and read by sendToServer, which only runs once the address has
	 * passed the checks.
	 */
	String mEmail;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_anything_activity);

		etForgotEmail = (EditText) findViewById(R.id.etForgotEmail);
		btnForgotSubmit = (Button) findViewById(R.id.btnForgotSubmit);
		setListeners();

		LMSApplication application = (LMSApplication) getApplication();
		mTracker = application.getDefaultTracker();
		setScreenName(TAG);

	}

	public void setScreenName(String screenName) {
		AppUtil.LogMsg(TAG, "Setting screen name: " + screenName);
		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void setListeners() {

		btnForgotSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mEmail = etForgotEmail.getText().toString();
				// Empty or malformed addresses get dialog id 14, the same id as a server failure,
				// so answering it leaves the user on this form.
				if (mEmail.equals("") || !AppUtil.isValidEmailAddress(mEmail)) {
					AppUtil.showMessageDialog(ForgetAnything.this, 14,
							R.string.message,
							"please enter valid email id");
				} else {

					sendToServer();
				}

			}
		});
	}

	protected void sendToServer() {

		showProgressDialog("");
		LoginParam mLoginParam = new LoginParam();
		mLoginParam.setEmail(mEmail);
		ServiceTask mServiceTask = new ServiceTask();
		mServiceTask.setApiMethod("forget_password");
		mServiceTask.setApiUrl("https://lms.example/apis/");
		mServiceTask.setListener(this);
		mServiceTask.setParamObj(mLoginParam);
		mServiceTask.setResultType(FeedBackResult.class);
		mServiceTask.execute();

	}

	@Override
	public void onResult(String aUrl, String aServiceMethod, int httpStatusCode,
			Type aTypeOfT, Object aResultObj) {
		// A reply for another method, or a null result, shows no dialog but still hides the
		// progress dialog below.
		if (aServiceMethod.equals("forget_password")
				&& aResultObj != null) {
			FeedBackResult mResult = (FeedBackResult) aResultObj;
			// Status "1" uses dialog id 13, which onButtonClick treats as success.
			if (mResult.getStatus().equals("1")) {
				AppUtil.showMessageDialog(this, 13,
						R.string.message,
						mResult.getError().getErrormessage());
			} else {
				AppUtil.showMessageDialog(this, 14,
						R.string.message,
						mResult.getError().getErrormessage());

			}
		}
		hideProgressDialog();
	}

	@Override
	public boolean onButtonClick(int aDialogId, GenericFragmentDialog.IGenericDialogListener.ButtonType aButtonType) {
		// The Yes button of the success dialog moves on to TextTabActivity and finishes this
		// activity, so back does not return to the form.
		if (aDialogId == 13) {
			if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {
				Intent mIntent = new Intent(ForgetAnything.this,
						TextTabActivity.class);
				startActivity(mIntent);
				finish();
			}
		} else {
			if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {

			}
		}
		// The base handler still runs for every dialog and button.
		return super.onButtonClick(aDialogId, aButtonType);
	}
}
