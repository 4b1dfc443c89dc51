/*
 * Fourth feedback step: it reads module, facilitator and facility comments and a yes/no
 * recommendation, saves them to shared preferences, then either opens FeedFragmentFifth or, when
 * the user won't recommend, submits the whole feedback. The radio listener sets mRecommended and
 * the button label, and onClick reads mRecommended to pick the path. Submission gathers every
 * answer stored under KEY_FEEDBACK_* preference keys, including those written by earlier steps,
 * and sends it through ServiceTask with this fragment as listener. onResult then shows a message
 * dialog, and a Yes-type click on it, handled in onButtonClick, replaces the content with
 * DashBoardFragment.
 */
package in.android.ilios.sharekhan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.FeedBackParams;
import in.android.ilios.sharekhan.datatype.FeedBackResult;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.lang.reflect.Type;

public class FeedFragmentForth extends LMSBaseFragment implements
		View.OnClickListener, ServiceTask.ServiceResultListener {

	private RadioGroup mRadioGroup;
	private EditText etModule, etFacilitator, etFacility;
	private Button btnNext4;
	View view;
	String mModule = "";
	String mFacilitator = "";
	String mFacility = "";
	/**
	 * Starts false, so if neither radio button is checked the click submits directly, just as if
	 * No had been chosen.
	 */
	boolean mRecommended = false;
	/**
	 * Empty value given to every reference field in the submitted form.
	 */
	String mBlank = "";
	/**
	 * Set from getActivity() in onCreateView and passed to every AppUtil preference read and
	 * write.
	 */
	Context mActivity;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.feedback_forth, null);
		mActivity = getActivity();
		initializeComponent();
		return view;
	}

	private void initializeComponent() {
		etModule = (EditText) view.findViewById(R.id.etModule);
		etFacilitator = (EditText) view.findViewById(R.id.etFacilitator);
		etFacility = (EditText) view.findViewById(R.id.etFacility);
		btnNext4 = (Button) view.findViewById(R.id.btnNext4);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);
		btnNext4.setOnClickListener(this);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The label only hints at what a click will do; onClick decides from
						// mRecommended, which this listener keeps in step with the label.
						if (checkedId == R.id.rbtnRecommendYes) {
							btnNext4.setText("Next >");
							mRecommended = true;
						} else if (checkedId == R.id.rbtnRecommendNo) {
							btnNext4.setText("Submit");
							mRecommended = false;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext4:
			// The three texts are saved before branching because sendFeedBackToServer reads them
			// back from preferences under these same keys, not from the views.
			mModule = etModule.getText().toString();
			mFacilitator = etFacilitator.getText().toString();
			mFacility = etFacility.getText().toString();
			AppUtil.storeSharedPreference("KEY_FEEDBACK_MODULE", mModule,
					mActivity);
			AppUtil.storeSharedPreference("KEY_FEEDBACK_FACILITATOR",
					mFacilitator, mActivity);
			AppUtil.storeSharedPreference("KEY_FEEDBACK_FACILITY", mFacility,
					mActivity);
			// The recommend flag is stored as the string "1" or "0", which the submit path sends
			// as setRecommendProgram.
			if (mRecommended) {
				AppUtil.storeSharedPreference(
						"KEY_FEEDBACK_RECOMMEND_STATUS", "1", mActivity);
				FeedFragmentFifth mFeedFragmentFifth = new FeedFragmentFifth();
				FragmentManager fragmentManager = getFragmentManager();
				// This transaction isn't added to the back stack, so Back doesn't bring this step
				// back.
				fragmentManager.beginTransaction()
						.replace(R.id.content_frame, mFeedFragmentFifth)
						.commit();
			} else {
				AppUtil.storeSharedPreference(
						"KEY_FEEDBACK_RECOMMEND_STATUS", "0", mActivity);
				sendFeedBackToServer();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The request is built purely from preferences, so every earlier step must already have stored
	 * its keys; this fragment's own answers arrive via the writes in onClick.
	 */
	private void sendFeedBackToServer() {
		FeedBackParams mFeedBackParams = new FeedBackParams();
		// Feedback is an inner class, so it is created through the wrapper instance; the wrapper
		// holds it, but only mFeedBack is handed to the task below.
		FeedBackParams.Feedback mFeedBack = mFeedBackParams.new Feedback();
		mFeedBackParams.setFeedback(mFeedBack);

		// The user id comes from AppUtil's cached user, which must be present by the time feedback
		// is submitted.
		User user = AppUtil.getCachedUser();
		mFeedBack.setUserId(user.getId());
		mFeedBack.setModule1(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_MODULE1", mActivity));
		mFeedBack.setModule2(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_MODULE2", mActivity));
		mFeedBack.setModule3(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_MODULE3", mActivity));
		mFeedBack.setFacilitator1(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_FACILITATOR1", mActivity));
		mFeedBack.setFacilitator2(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_FACILITATOR2", mActivity));
		mFeedBack.setFacilitator3(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_FACILITATOR3", mActivity));
		mFeedBack.setFacilitator4(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_FACILITATOR4", mActivity));
		mFeedBack.setFacilitator5(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_FACILITATOR5", mActivity));
		mFeedBack.setFacility1(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_FACILITY1", mActivity));
		mFeedBack.setFacility2(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_FACILITY2", mActivity));
		mFeedBack.setFacility3(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_FACILITY3", mActivity));
		mFeedBack.setOverall(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_OVERALL", mActivity));
		mFeedBack.setListOfSkills(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_SKILLS", mActivity));
		mFeedBack.setRealLifeSituationSkills(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_SITUATION", mActivity));
		// CHECK1 to CHECK7 hold the "1"/"0" flags and CHECK7_OTHER the other-reason text, all
		// written by FeedFragmentThird.
		mFeedBack.setCheck1(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_CHECK1", mActivity));
		mFeedBack.setCheck2(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_CHECK2", mActivity));
		mFeedBack.setCheck3(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_CHECK3", mActivity));
		mFeedBack.setCheck4(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_CHECK4", mActivity));
		mFeedBack.setCheck5(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_CHECK5", mActivity));
		mFeedBack.setCheck6(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_CHECK6", mActivity));
		mFeedBack.setOtherStatus(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_CHECK7", mActivity));
		mFeedBack.setOtherSpecify(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_CHECK7_OTHER", mActivity));
		mFeedBack.setModule(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_MODULE", mActivity));
		mFeedBack.setFacilitator(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_FACILITATOR", mActivity));
		mFeedBack.setFacility(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_FACILITY", mActivity));
		mFeedBack.setRecommendProgram(AppUtil.getSharePreferenceString(
				"KEY_FEEDBACK_RECOMMEND_STATUS", mActivity));
		// This path only runs when the user won't recommend, so all five reference slots are sent
		// empty.
		mFeedBack.setReference1Name("");
		mFeedBack.setReference1Email(mBlank);
		mFeedBack.setReference1Contact(mBlank);
		mFeedBack.setReference2Name(mBlank);
		mFeedBack.setReference2Email(mBlank);
		mFeedBack.setReference2Contact(mBlank);
		mFeedBack.setReference3Name(mBlank);
		mFeedBack.setReference3Email(mBlank);
		mFeedBack.setReference3Contact(mBlank);
		mFeedBack.setReference4Name(mBlank);
		mFeedBack.setReference4Email(mBlank);
		mFeedBack.setReference4Contact(mBlank);
		mFeedBack.setReference5Name(mBlank);
		mFeedBack.setReference5Email(mBlank);
		mFeedBack.setReference5Contact(mBlank);

		// handleFeedBackResult casts the returned object to FeedBackResult, the type set here with
		// setResultType.
		ServiceTask serviceTask = new ServiceTask();
		serviceTask.setApiMethod("feedback");
		serviceTask.setApiUrl("https://lms.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(mFeedBack);
		serviceTask.setResultType(FeedBackResult.class);
		serviceTask.execute();
	}

	@Override
	public void onResult(String serviceUrl, String serviceMethod,
			int httpStatusCode, Type resultType, Object resultObj) {
		// Only replies for the "feedback" method, matched in any letter case, with a non-null URL
		// are handled; all others are ignored.
		if (serviceUrl != null
				&& serviceMethod.equalsIgnoreCase("feedback")) {
			handleFeedBackResult(resultObj);
		}
	}

	private void handleFeedBackResult(Object resultObj) {
		// A status of "1" shows the text from the result's error message. Any other status, or no
		// reply, shows "Try Again". Both use dialog id 13.
		FeedBackResult mFeedBackResult = (FeedBackResult) resultObj;
		if (mFeedBackResult != null && mFeedBackResult.getStatus().equals("1")) {
			AppUtil.showMessageDialog(this, 13,
					R.string.message,
					mFeedBackResult.getError().getErrormessage(), R.string.ok);

		} else {
			AppUtil.showMessageDialog(this, 13,
					R.string.message, "Try Again", R.string.ok);
		}
	}

	@Override
	public boolean onButtonClick(int aDialogId,
			GenericFragmentDialog.IGenericDialogListener.ButtonType aButtonType) {
		// Dialog id 13 is used by both feedback outcomes, so a Yes-type button on either message
		// leads to the dashboard.
		if (aDialogId == 13
				&& aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {
			DashBoardFragment fragment = new DashBoardFragment();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
		}
		// The base class result is returned whichever branch ran.
		return super.onButtonClick(aDialogId, aButtonType);
	}
}
