/*
 * Lets a signed-in user change their password. There are three masked fields, each with a checkbox
 * that toggles plain display, and a button that checks the entries and posts them to the server.
 * The button runs checkPassword, which reads the fields into the three string fields. It stops on
 * whitespace or a mismatch, and otherwise calls sendPasswordToServer, so those strings are the
 * state the two methods share. The reply comes back later through onResult, which shows a message
 * dialog whose id decides the next step, and onButtonClick turns Yes on dialog 1 into a switch to
 * the dashboard.
 */
package in.android.ilios.sharekhan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.datatype.AllCommonResult;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.CustomButton;
import in.android.ilios.sharekhan.ui.CustomEditText;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.lang.reflect.Type;

/**
 * Change-password screen. It validates the three fields locally, posts "change_password", and on a
 * success dialog (id 1, Yes) moves to the dashboard. It is a TextWatcher, but no field registers
 * it, so beforeTextChanged never runs from here.
 */
public class ChangePasswordFragment extends LMSBaseFragment implements ServiceTask.ServiceResultListener, CompoundButton.OnCheckedChangeListener, TextWatcher{
	private CustomEditText etReEnterPassword,etNewPassword,etOldPassword;
	private CustomButton   btnChangePassword;
	private CheckBox chkOldPassword,chkNewPassword,chkConfirmPassword;
	Context mctx;
	/**
	 * Filled by checkPassword on each button press and then read by sendPasswordToServer, so the
	 * request carries the values from the latest press.
	 */
	String strOldPassword,strNewPassword,strReEnterNewPassword; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.change_password_fragment,container, false);
		mctx = getActivity();
		initialiseComponents(rootView);
		((HomeActivity) getActivity()).hideActionSetting();
		return rootView;
	}
	
	
	private void initialiseComponents(View rootView) {
		etOldPassword=(CustomEditText)rootView.findViewById(R.id.etOldPassword);
		etNewPassword=(CustomEditText)rootView.findViewById(R.id.etNewPassword);
		etReEnterPassword=(CustomEditText)rootView.findViewById(R.id.etConfirmPassword);
		chkOldPassword=(CheckBox) rootView.findViewById(R.id.chkOldPassword);
		chkNewPassword=(CheckBox) rootView.findViewById(R.id.chkNewPassword);
		chkConfirmPassword=(CheckBox) rootView.findViewById(R.id.chkConfirmPassword);
		// All three checkboxes share this fragment as their listener, and onCheckedChanged tells
		// them apart by view id.
		chkConfirmPassword.setOnCheckedChangeListener(this);
		chkNewPassword.setOnCheckedChangeListener(this);
		chkOldPassword.setOnCheckedChangeListener(this);
		btnChangePassword=(CustomButton) rootView.findViewById(R.id.btnChangePassword);
		btnChangePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkPassword();
			}
		});
		
	}
	
	protected void checkPassword() {
		strOldPassword =etOldPassword.getText().toString();
		strNewPassword=etNewPassword.getText().toString();
		strReEnterNewPassword=etReEnterPassword.getText().toString();
		// Whitespace anywhere in any of the three fields ends the attempt without a request, and
		// this method itself shows no message for that case.
		if (AppUtil.hasWhiteSpace(strNewPassword) || AppUtil.hasWhiteSpace(strOldPassword) || AppUtil.hasWhiteSpace(strReEnterNewPassword)) {
			return;
		} else if (!strNewPassword.equals(strReEnterNewPassword)) {
			AppUtil.showToastMsg(
					"New Password and Confirm Password do not match. Please check.", getActivity());
			return;
		} else {
			sendPasswordToServer();
		}
	}


	protected void sendPasswordToServer() {
		// The progress dialog stays up until onResult calls hideProgressDialog.
		showProgressDialog("");
		// The user id comes from the cached user, so a user must already be cached when this runs.
		User user = AppUtil.getCachedUser();
		AllParams mAllParams = new AllParams();
		mAllParams.setUser_id(user.getId());
		mAllParams.setOld_password(strOldPassword);
		// The confirm value is sent as the new password; checkPassword has already required it to
		// equal strNewPassword.
		mAllParams.setNew_password(strReEnterNewPassword);
		ServiceTask serviceTask = new ServiceTask();
		serviceTask.setApiMethod("change_password");
		serviceTask.setApiUrl("https://lms-api.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(mAllParams);
		serviceTask.setResultType(AllCommonResult.class);
		serviceTask.execute();
	
		
	}

	@Override
	public void onResult(String serviceUrl, String serviceMethod,
			int httpStatusCode, Type resultType, Object resultObj) {
		hideProgressDialog();
		// A null result only dismisses the progress dialog and shows nothing else.
		if ((serviceMethod.equals("change_password")
				&& (resultObj != null))) {
			AllCommonResult mAllCommonResult = (AllCommonResult) resultObj;
			// Status "1" opens dialog id 1, whose Yes leads to the dashboard; any other status
			// uses id 4, which onButtonClick hands to the base class. Both dialogs show the
			// server's error message text.
			if (mAllCommonResult.getStatus().equals("1")) {
				AppUtil.showMessageDialog(this, 1, R.string.message,
						mAllCommonResult.getError().getErrormessage());
			}
			else
			{
				 AppUtil.showMessageDialog(this,4,R.string.message , mAllCommonResult.getError().getErrormessage());
				
			}
		}
	
	}
	
	@Override
	public boolean onButtonClick(int dialogId, GenericFragmentDialog.IGenericDialogListener.ButtonType buttonType) {
		// Dialog 1 is reported as handled whichever button was pressed; only Yes navigates.
		boolean result = true;
		if (dialogId == 1) {
			if (buttonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {
				openDashboard();
			}
		} else {
			result = super.onButtonClick(dialogId, buttonType);
		}
		return result;
	}
	
	private void openDashboard() {
		DashBoardFragment fragment = new DashBoardFragment();
		FragmentManager fragmentManager = getFragmentManager();
		// This replace is not added to the back stack, unlike the transitions in
		// DashBoardFragment.
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
	
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A ticked box shows its field's text plainly through HideReturnsTransformationMethod, and
		// an unticked one masks it again with PasswordTransformationMethod.
		switch (buttonView.getId()) {
		case R.id.chkOldPassword:
			if (!chkOldPassword.isChecked()) {
				etOldPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				etOldPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
			break;

		case R.id.chkNewPassword:
			if (!chkNewPassword.isChecked()) {
				etNewPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				etNewPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
			break;
		case R.id.chkConfirmPassword:
			if (!chkConfirmPassword.isChecked()) {
				etReEnterPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				etReEnterPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
			break;
		
		default:
			break;
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Each field is identified by comparing the hash code of its text with that of s. Empty
		// text hides that field's checkbox; otherwise the checkbox is shown.
		if (etNewPassword.getText().hashCode() == s.hashCode()) {
			chkNewPassword.setVisibility(View.VISIBLE);
			if (s.length() == 0) {
				chkNewPassword.setVisibility(View.GONE);
			}
		}

		if (etOldPassword.getText().hashCode() == s.hashCode()) {
			chkOldPassword.setVisibility(View.VISIBLE);
			if (s.length() == 0) {
				chkOldPassword.setVisibility(View.GONE);
			}
		}

		if (etReEnterPassword.getText().hashCode() == s.hashCode()) {
			chkConfirmPassword.setVisibility(View.VISIBLE);
			if (s.length() == 0) {
				chkConfirmPassword.setVisibility(View.GONE);
			}
		}
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
