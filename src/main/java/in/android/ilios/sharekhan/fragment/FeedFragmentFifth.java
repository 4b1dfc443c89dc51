/*
 * Collects up to five friend referrals (name, email, contact) on the final feedback screen, checks
 * that the first row is complete, and sends every stored feedback answer to the "feedback" service
 * method in one request. A submit tap runs getAllDetails, which reads the fields, sets
 * isAllDataValid and, on success, writes all five rows to shared preferences. Only then does
 * submitAllDetails build the request, reading those referrals back alongside answers saved earlier
 * under other KEY_FEEDBACK_ keys. The reply reaches onResult, handleFeedBackResult picks a message
 * dialog, and onButtonClick on dialog 13 swaps the content frame to the dashboard.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.FeedBackParams;
import in.android.ilios.sharekhan.datatype.FeedBackResult;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.lang.reflect.Type;

/**
 * Serves as the click listener for its own link and button, and as the listener for the service
 * task it starts, so both callbacks route back into this instance.
 */
public class FeedFragmentFifth extends LMSBaseFragment implements
        View.OnClickListener, ServiceTask.ServiceResultListener {

    Button btnSubmitFeed;
    TextView tvAddMore;
    /**
     * Five rows of inputs; row n's name, email and contact are saved under the RECOMMEND_NAMEn,
     * RECOMMEND_EMAILn and RECOMMEND_CONTACTn preference keys.
     */
    EditText etFrndName1, etFrndName2, etFrndName3, etFrndName4, etFrndName5;
    EditText etFrndEmail1, etFrndEmail2, etFrndEmail3, etFrndEmail4,
            etFrndEmail5;
    EditText etFrndContact1, etFrndContact2, etFrndContact3, etFrndContact4,
            etFrndContact5;
    /**
     * Set from getActivity() in onCreateView and used as the Context for every preference read and
     * write, so it is only set once the view has been created.
     */
    Context mActivity;
    /**
     * Snapshots of the field text, refreshed from the EditTexts on every submit by getAllDetails
     * before any of them is read.
     */
    String mFrndName1 = "", mFrndName2 = "", mFrndName3 = "", mFrndName4 = "", mFrndName5 = "";
    String mFrndEmail1 = "", mFrndEmail2 = "", mFrndEmail3 = "", mFrndEmail4 = "", mFrndEmail5 = "";
    String mFrndContact1 = "", mFrndContact2 = "", mFrndContact3 = "", mFrndContact4 = "", mFrndContact5 = "";
    /**
     * Counts taps on the add-more link: at 0 a tap shows row four, at 1 it shows row five and
     * hides the link.
     */
    int mAddMore = 0;
    /**
     * Root view inflated in onCreateView; initializeComponent finds every widget through it, so it
     * must be assigned first.
     */
    View view;
    /**
     * Result of the latest validation; onClick reads it immediately after calling getAllDetails.
     */
    boolean isAllDataValid = false;
    /**
     * Containers for rows four and five, made visible by the add-more link.
     */
    private LinearLayout llRecommendationEntry4, llRecommendationEntry5;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, hence the lint suppression; the container's layout params
        // are therefore not applied to the root view.
        view = inflater.inflate(R.layout.feedback_fifth, null);

        mActivity = getActivity();

        // Must run after view is assigned, since every lookup goes through it.
        initializeComponent();

        return view;
    }

    /**
     * Binds the fifteen text fields, the submit button, the two extra-row containers and the
     * add-more link; only the button and the link get this fragment as their click listener.
     */
    private void initializeComponent() {
        etFrndName1 = (EditText) view.findViewById(R.id.etFrndName1);
        etFrndName2 = (EditText) view.findViewById(R.id.etFrndName2);
        etFrndName3 = (EditText) view.findViewById(R.id.etFrndName3);
        etFrndName4 = (EditText) view.findViewById(R.id.etFrndName4);
        etFrndName5 = (EditText) view.findViewById(R.id.etFrndName5);

        etFrndEmail1 = (EditText) view.findViewById(R.id.etFrndEmail1);
        etFrndEmail2 = (EditText) view.findViewById(R.id.etFrndEmail2);
        etFrndEmail3 = (EditText) view.findViewById(R.id.etFrndEmail3);
        etFrndEmail4 = (EditText) view.findViewById(R.id.etFrndEmail4);
        etFrndEmail5 = (EditText) view.findViewById(R.id.etFrndEmail5);


        etFrndContact1 = (EditText) view.findViewById(R.id.etFrndContact1);
        etFrndContact2 = (EditText) view.findViewById(R.id.etFrndContact2);
        etFrndContact3 = (EditText) view.findViewById(R.id.etFrndContact3);
        etFrndContact4 = (EditText) view.findViewById(R.id.etFrndContact4);
        etFrndContact5 = (EditText) view.findViewById(R.id.etFrndContact5);

        btnSubmitFeed = (Button) view.findViewById(R.id.btnSubmitFeed);
        btnSubmitFeed.setOnClickListener(this);

        llRecommendationEntry4 = (LinearLayout) view.findViewById(R.id.llRecommendationEntry4);
        llRecommendationEntry5 = (LinearLayout) view.findViewById(R.id.llRecommendationEntry5);
        tvAddMore = (TextView) view.findViewById(R.id.tvAddMore);
        tvAddMore.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; only the two views registered in initializeComponent have
        // this fragment as their listener.
        int id = v.getId();
        switch (id) {
            case R.id.tvAddMore:
                // Example: first tap, mAddMore is 0, row four appears and the count becomes 1;
                // second tap shows row five, hides the link, and the count becomes 2.
                if (mAddMore < 2) {

                    if (mAddMore == 0) {
                        llRecommendationEntry4.setVisibility(View.VISIBLE);
                    } else if (mAddMore == 1) {
                        llRecommendationEntry5.setVisibility(View.VISIBLE);
                        tvAddMore.setVisibility(View.GONE);
                    }

                }
                // Incremented outside the guard, so the count advances on every tap that reaches
                // this case.
                mAddMore++;

                break;
            case R.id.btnSubmitFeed:
                AppUtil.LogMsg("FeeedFifth", "button submit");

                // Reads and validates the fields and, on success, stores the referrals that
                // submitAllDetails reads back from preferences.
                getAllDetails();

                // getAllDetails clears the flag and sets it only in its success branch. When row 1
                // is incomplete only the field error is shown.
                if (isAllDataValid) {
                    submitAllDetails();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from shared preferences rather than from the fields: every answer,
     * including the referrals stored by getAllDetails, is read by key, then a single ServiceTask
     * is started with it.
     */
    private void submitAllDetails() {
        FeedBackParams mFeedBackParams = new FeedBackParams();
        // Feedback is an inner class, so it is created through an outer FeedBackParams instance;
        // the task below is given the inner Feedback object itself.
        FeedBackParams.Feedback mFeedBack = mFeedBackParams.new Feedback();
        mFeedBackParams.setFeedback(mFeedBack);

        User user = AppUtil.getCachedUser();
        mFeedBack.setUserId(user.getId());
        mFeedBack.setModule1(AppUtil.getSharePreferenceString("KEY_FEEDBACK_MODULE1", mActivity));
        mFeedBack.setModule2(AppUtil.getSharePreferenceString("KEY_FEEDBACK_MODULE2", mActivity));
        mFeedBack.setModule3(AppUtil.getSharePreferenceString("KEY_FEEDBACK_MODULE3", mActivity));
        mFeedBack.setFacilitator1(AppUtil.getSharePreferenceString("KEY_FEEDBACK_FACILITATOR1", mActivity));
        mFeedBack.setFacilitator2(AppUtil.getSharePreferenceString("KEY_FEEDBACK_FACILITATOR2", mActivity));
        mFeedBack.setFacilitator3(AppUtil.getSharePreferenceString("KEY_FEEDBACK_FACILITATOR3", mActivity));
        mFeedBack.setFacilitator4(AppUtil.getSharePreferenceString("KEY_FEEDBACK_FACILITATOR4", mActivity));
        mFeedBack.setFacilitator5(AppUtil.getSharePreferenceString("KEY_FEEDBACK_FACILITATOR5", mActivity));
        mFeedBack.setFacility1(AppUtil.getSharePreferenceString("KEY_FEEDBACK_FACILITY1", mActivity));
        mFeedBack.setFacility2(AppUtil.getSharePreferenceString("KEY_FEEDBACK_FACILITY2", mActivity));
        mFeedBack.setFacility3(AppUtil.getSharePreferenceString("KEY_FEEDBACK_FACILITY3", mActivity));
        mFeedBack.setOverall(AppUtil.getSharePreferenceString("KEY_FEEDBACK_OVERALL", mActivity));
        mFeedBack.setListOfSkills(AppUtil.getSharePreferenceString("KEY_FEEDBACK_SKILLS", mActivity));
        mFeedBack.setRealLifeSituationSkills(AppUtil.getSharePreferenceString("KEY_FEEDBACK_SITUATION", mActivity));
        mFeedBack.setCheck1(AppUtil.getSharePreferenceString("KEY_FEEDBACK_CHECK1", mActivity));
        mFeedBack.setCheck2(AppUtil.getSharePreferenceString("KEY_FEEDBACK_CHECK2", mActivity));
        mFeedBack.setCheck3(AppUtil.getSharePreferenceString("KEY_FEEDBACK_CHECK3", mActivity));
        mFeedBack.setCheck4(AppUtil.getSharePreferenceString("KEY_FEEDBACK_CHECK4", mActivity));
        mFeedBack.setCheck5(AppUtil.getSharePreferenceString("KEY_FEEDBACK_CHECK5", mActivity));
        mFeedBack.setCheck6(AppUtil.getSharePreferenceString("KEY_FEEDBACK_CHECK6", mActivity));
        // The seventh check is sent as the other-status value, with its free text as the
        // other-specify value.
        mFeedBack.setOtherStatus(AppUtil.getSharePreferenceString("KEY_FEEDBACK_CHECK7", mActivity));
        mFeedBack.setOtherSpecify(AppUtil.getSharePreferenceString("KEY_FEEDBACK_CHECK7_OTHER", mActivity));
        mFeedBack.setModule(AppUtil.getSharePreferenceString("KEY_FEEDBACK_MODULE", mActivity));
        mFeedBack.setFacilitator(AppUtil.getSharePreferenceString("KEY_FEEDBACK_FACILITATOR", mActivity));
        mFeedBack.setFacility(AppUtil.getSharePreferenceString("KEY_FEEDBACK_FACILITY", mActivity));
        mFeedBack.setRecommendProgram(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_STATUS", mActivity));


        // Rows two to five are sent even when blank, because getAllDetails stores whatever text
        // they held, empty strings included.
        mFeedBack.setReference1Name(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_NAME1", mActivity));
        mFeedBack.setReference1Email(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_EMAIL1", mActivity));
        mFeedBack.setReference1Contact(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_CONTACT1", mActivity));

        mFeedBack.setReference2Name(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_NAME2", mActivity));
        mFeedBack.setReference2Email(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_EMAIL2", mActivity));
        mFeedBack.setReference2Contact(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_CONTACT2", mActivity));

        mFeedBack.setReference3Name(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_NAME3", mActivity));
        mFeedBack.setReference3Email(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_EMAIL3", mActivity));
        mFeedBack.setReference3Contact(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_CONTACT3", mActivity));

        mFeedBack.setReference4Name(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_NAME4", mActivity));
        mFeedBack.setReference4Email(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_EMAIL4", mActivity));
        mFeedBack.setReference4Contact(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_CONTACT4", mActivity));

        mFeedBack.setReference5Name(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_NAME5", mActivity));
        mFeedBack.setReference5Email(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_EMAIL5", mActivity));
        mFeedBack.setReference5Contact(AppUtil.getSharePreferenceString("KEY_FEEDBACK_RECOMMEND_CONTACT5", mActivity));


        // The method name set here is what onResult matches to route the reply, and the result
        // class matches the cast in handleFeedBackResult.
        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("feedback");
        serviceTask.setApiUrl("https://feedback-service.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(mFeedBack);
        serviceTask.setResultType(FeedBackResult.class);
        serviceTask.execute();
    }

    /**
     * Copies all fifteen fields into the snapshot strings, then checks only row one, in the order
     * name, email, contact; the first empty one gets an error and ends the check, so at most one
     * error shows per tap. Text of only spaces counts as filled, since only equals("") is tested.
     */
    private void getAllDetails() {
        mFrndEmail1 = etFrndEmail1.getText().toString();
        mFrndContact1 = etFrndContact1.getText().toString();
        mFrndName1 = etFrndName1.getText().toString();

        mFrndEmail2 = etFrndEmail2.getText().toString();
        mFrndContact2 = etFrndContact2.getText().toString();
        mFrndName2 = etFrndName2.getText().toString();


        mFrndEmail3 = etFrndEmail3.getText().toString();
        mFrndContact3 = etFrndContact3.getText().toString();
        mFrndName3 = etFrndName3.getText().toString();

        mFrndEmail4 = etFrndEmail4.getText().toString();
        mFrndContact4 = etFrndContact4.getText().toString();
        mFrndName4 = etFrndName4.getText().toString();

        mFrndEmail5 = etFrndEmail5.getText().toString();
        mFrndContact5 = etFrndContact5.getText().toString();
        mFrndName5 = etFrndName5.getText().toString();

        // Reset first so a true left over from an earlier tap cannot let an incomplete row one
        // through.
        isAllDataValid = false;
        if (mFrndName1.equals("")) {

            etFrndName1.setError("Should fill one reference name");

        } else if (mFrndEmail1.equals("")) {

            etFrndEmail1.setError("Should fill one reference email");

        } else if (mFrndContact1.equals("")) {

            etFrndContact1.setError("Should fill one reference contact");
        } else {

            // Example: with row one's name, email and contact all non-empty and rows two to five
            // blank, the flag becomes true and all fifteen keys are written, the twelve blank ones
            // as empty strings.
            isAllDataValid = true;

            AppUtil.LogMsg("FeeedFifth", "button submit: isalldataValid->true");

            // Writes happen only on success, so a failed check leaves any previously stored
            // referrals as they were.
            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_NAME1", mFrndName1, mActivity);
            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_EMAIL1", mFrndEmail1, mActivity);
            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_CONTACT1", mFrndContact1, mActivity);

            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_NAME2", mFrndName2, mActivity);
            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_EMAIL2", mFrndEmail2, mActivity);
            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_CONTACT2", mFrndContact2, mActivity);

            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_NAME3", mFrndName3, mActivity);
            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_EMAIL3", mFrndEmail3, mActivity);
            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_CONTACT3", mFrndContact3, mActivity);

            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_NAME4", mFrndName4, mActivity);
            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_EMAIL4", mFrndEmail4, mActivity);
            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_CONTACT4", mFrndContact4, mActivity);

            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_NAME5", mFrndName5, mActivity);
            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_EMAIL5", mFrndEmail5, mActivity);
            AppUtil.storeSharedPreference("KEY_FEEDBACK_RECOMMEND_CONTACT5", mFrndContact5, mActivity);


        }
    }


    @Override
    public void onResult(String serviceUrl, String serviceMethod, int httpStatusCode,
                         Type resultType, Object resultObj) {
        // Replies with a null URL are ignored, and any method name other than "feedback" is
        // dropped as well.
        if (null != serviceUrl) {
            if (serviceMethod.equalsIgnoreCase("feedback")) {
                handleFeedBackResult(resultObj);
            }


        }
    }


    private void handleFeedBackResult(Object resultObj) {
        // A null reply casts to null and takes the retry branch below.
        FeedBackResult mFeedBackResult = (FeedBackResult) resultObj;
        // Status "1" shows the server's message in dialog 13. Any other status, or no reply,
        // shows dialog 14 with a retry prompt.
        if (mFeedBackResult != null && mFeedBackResult.getStatus().equals("1")) {
            // The dialog text is taken from the reply's error object even in this status-"1"
            // branch.
            AppUtil.showMessageDialog(this, 13, R.string.message,
                    mFeedBackResult.getError().getErrormessage(), R.string.ok);
        } else {
            AppUtil.showMessageDialog(this, 14, R.string.message,
                    "Try Again", R.string.ok);
        }
    }

    /**
     * Only dialog 13 with the Yes button type replaces the content frame with a new dashboard;
     * every call, that one included, is also passed to the base class, whose return value is
     * returned.
     */
    @Override
    public boolean onButtonClick(final int aDialogId,
                                 final GenericFragmentDialog.IGenericDialogListener.ButtonType aButtonType) {
        if (aDialogId == 13 && aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {
            DashBoardFragment fragment = new DashBoardFragment();
            FragmentManager fragmentManager = getFragmentManager();
            // replace removes the current fragment from content_frame and puts the new dashboard
            // in its place.
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        return super.onButtonClick(aDialogId, aButtonType);
    }
}
