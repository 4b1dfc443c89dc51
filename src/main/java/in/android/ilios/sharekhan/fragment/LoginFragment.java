/*
 * Validates a typed username and password and posts them, with the device ID, to the "login"
 * service method. On success it caches the returned profile as a User, stores the launch time and
 * moves to HomeActivity. Control runs from the login button to getInformation, which checks the
 * input and connectivity and then calls sendToServer; ServiceTask replies through onResult into
 * handleLoginResponse. A failed login shows a message dialog, and its button presses come back
 * through onButtonClick. The fragment also wires the forgot-password link and a checkbox that
 * toggles password masking.
 */
package in.android.ilios.sharekhan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.ForgetAnything;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.activity.TextTabActivity;
import in.android.ilios.sharekhan.datatype.LoginParam;
import in.android.ilios.sharekhan.datatype.LoginResult;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;
import in.android.ilios.sharekhan.utils.AppConstants;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("InflateParams")
public class LoginFragment extends LMSBaseFragment implements ServiceTask.ServiceResultListener, GenericFragmentDialog.IGenericDialogListener {
    View view;
    Activity mActivity;
    private EditText etUsername, etPassword;
    private Button btnLogin;
    /**
     * Copies of the typed credentials and of the profile fields from a successful login. The
     * profile fields are used only to build the cached User.
     */
    private String strUsername, strPassword, strid, strname, strcompanyDescription, strcompanyImage, strcompanyId, strcompanyName, stremail, struserImage, struserName, strcalculatorStatus;
    /**
     * Result of the last validation in getInformation, recomputed on every button press.
     */
    private boolean status_enabled = false;
    private TextView tvForgotAnything;
    LoginResult mLoginResult;
    private CheckBox chkPassword;
    private String TAG = LoginFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_fragment, null);
        mActivity = getActivity();
        ((TextTabActivity) getActivity()).setScreenName("Login Page");
        initializeComponents(view);
        setListeners();
        return view;
    }

    /**
     * The username is checked first, so when both fields are bad only the username message is
     * shown. The password must be non-empty, contain no whitespace as judged by
     * AppUtil.hasWhiteSpace, and be at least 6 characters. For example, "abc12" (5 characters) is
     * rejected while "abc123" passes. The request is sent only if validation passed and AppUtil
     * reports a connection.
     */
    private void getInformation() {
        strUsername = etUsername.getText().toString();
        strPassword = etPassword.getText().toString();
        AppUtil.LogMsg(TAG, "username  " + strUsername);
        if (AppUtil.hasWhiteSpace(strUsername) || strUsername.equals("")) {
            status_enabled = false;
            AppUtil.showToastMsg("Please Enter Username Correct", mActivity);
        } else if (strPassword.equals("") || AppUtil.hasWhiteSpace(strPassword) || strPassword.length() < 6) {
            status_enabled = false;
            AppUtil.showToastMsg("Please Enter Password Correct", mActivity);
        } else {
            status_enabled = true;
            AppUtil.LogMsg(TAG, "password with no white space ");
        }
        if (status_enabled) {
            if (AppUtil.isConnectingToInternet(mActivity)) {
                sendToServer();
            } else {
                AppUtil.showToastMsg("Check Your internet", mActivity);
            }
        }
    }

    private void sendToServer() {
        showProgressDialog("");
        AppUtil.LogMsg(TAG, "username to server: " + strUsername);
        final TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        LoginParam params = new LoginParam();
        // The device ID read from TelephonyManager is sent as the imei_id field of the request.
        params.setImei_id(telephonyManager.getDeviceId());
        params.setUserName(strUsername);
        params.setPassword(strPassword);
        AppUtil.LogMsg(TAG, "param obj in act" + params);
        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("login");
        serviceTask.setApiUrl("https://lms-api.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(params);
        serviceTask.setResultType(LoginResult.class);
        serviceTask.execute();
    }

    private void setListeners() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInformation();
            }
        });
        tvForgotAnything.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mActivity, ForgetAnything.class);
                startActivity(mIntent);
            }
        });
    }

    private void initializeComponents(View rootview) {
        etUsername = (EditText) rootview.findViewById(R.id.etEmail);
        etPassword = (EditText) rootview.findViewById(R.id.etPassword);
        btnLogin = (Button) rootview.findViewById(R.id.btnLogin);
        chkPassword = (CheckBox) rootview.findViewById(R.id.chkPassword);
        tvForgotAnything = (TextView) rootview.findViewById(R.id.tvForgotAnything);
        etUsername.setHintTextColor(getResources().getColor(R.color.white));
        etPassword.setHintTextColor(getResources().getColor(R.color.white));
        // Shows the password-visibility checkbox only while the password field holds text.
        // Clearing the field hides it again.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chkPassword.setVisibility(View.VISIBLE);
                if (s.length() == 0) {
                    chkPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // When checked, the password shows as plain text; when unchecked, it is masked. The code
        // reads chkPassword.isChecked() rather than the isChecked argument, but both carry the
        // same value here.
        chkPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!chkPassword.isChecked()) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onResult(String serviceUrl, String serviceMethod, int httpStatusCode, Type resultType, Object resultObj) {
        // The progress dialog closes on every reply. Replies for other methods or with a null URL
        // are otherwise ignored.
        hideProgressDialog();
        if (serviceUrl != null) {
            if (serviceMethod.equals("login")) {
                handleLoginResponse(resultObj);
            }
        }
    }

    /**
     * A null result does nothing beyond closing the dialog. Status "1" copies the profile fields
     * into a User, caches it through AppUtil.cacheUser and opens the home screen. Any other status
     * shows the server's error message in a dialog with id 4; its buttons are then routed through
     * onButtonClick to the base class.
     */
    private void handleLoginResponse(Object resultObj) {
        if (resultObj != null) {
            mLoginResult = (LoginResult) resultObj;
            if (mLoginResult.getStatus().equals("1")) {
                strid = mLoginResult.getId();
                strname = mLoginResult.getName();
                strcompanyDescription = mLoginResult.getCompanyDescription();
                strcompanyImage = mLoginResult.getCompanyImage();
                strcompanyId = mLoginResult.getCompanyId();
                strcompanyName = mLoginResult.getCompanyName();
                stremail = mLoginResult.getEmail();
                struserImage = mLoginResult.getUserImage();
                struserName = mLoginResult.getUserName();
                strcalculatorStatus = mLoginResult.getCalculatorStatus();
                // Argument order must match the User constructor: id, user name, email, name, user
                // image, company id, company name, company description, company image, calculator
                // status.
                User user = new User(strid, struserName, stremail, strname, struserImage, strcompanyId, strcompanyName, strcompanyDescription, strcompanyImage, strcalculatorStatus);
                AppUtil.cacheUser(user);
                openMainCoarseListActivity();
            } else {
                AppUtil.showMessageDialog(this, 4, R.string.message, mLoginResult.getError().getErrormessage());
            }
        }
        hideProgressDialog();
    }

    /**
     * Only dialog id 1 is handled here, where the yes button opens the home screen. Every other
     * id, such as the id 4 error dialog from handleLoginResponse, goes to the base class, and its
     * return value is passed on. Returns true for id 1 whether or not yes was pressed.
     */
    @Override
    public boolean onButtonClick(int aDialogId, GenericFragmentDialog.IGenericDialogListener.ButtonType aButtonType) {
        boolean isTaken = true;
        if (aDialogId == 1) {
            if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {
                openMainCoarseListActivity();
            }
        } else {
            isTaken = super.onButtonClick(aDialogId, aButtonType);
        }
        return isTaken;
    }

    /**
     * Before leaving, records the current time as the "LauncherTime" preference in
     * AppConstants.DateFormat. It then starts HomeActivity and finishes the hosting activity, so
     * Back does not return to the login screen.
     */
    private void openMainCoarseListActivity() {
        Date mDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DateFormat);
        String dateString = sdf.format(mDate);
        AppUtil.storeSharedPreference("LauncherTime", dateString, mActivity);
        AppUtil.LogMsg(TAG, AppUtil.getSharePreferenceString("LauncherTime", mActivity));
        Intent mIntent = new Intent(mActivity, HomeActivity.class);
        startActivity(mIntent);
        getActivity().finish();
    }
}
