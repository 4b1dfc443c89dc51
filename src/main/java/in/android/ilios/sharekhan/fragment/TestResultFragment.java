/*
 * Shows the pre- and post-assessment results for the program whose id is stored under
 * "Ongoing_ProgramId". On every start it asks the "test_results" method for the cached user and
 * that program, showing a progress dialog. onResult hides the dialog and passes the parsed
 * TestResults to handleTestResult, which decides which sections are visible, sets the arc's
 * progress and binds the post-attempt list to a new adapter. Tapping either acceptance image
 * toggles the arc or the list with the slide animations loaded in onCreateView.
 */
package in.android.ilios.sharekhan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.TestResults;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.ArcProgress;
import in.android.ilios.sharekhan.ui.ItemDecorationAlbumColumns;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.viewadapter.PostAttemptAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Acts as the listener for its own service request and for both slide animations; the three
 * animation callbacks are empty.
 */
public class TestResultFragment extends LMSBaseFragment implements ServiceTask.ServiceResultListener, Animation.AnimationListener {

	private RecyclerView rvPostAttempts;
	private ArcProgress arcPreAssessmentPercentage;
	private LinearLayout llPostAssessment;
	private LinearLayout llPreassessment;
	private TextView tvProgramName;
	private TextView tvPostMessage;

	boolean running1=false;
	private ImageView imvPreAcceptance;
	private ImageView imvPostAcceptance;
	PostAttemptAdapter mPostAttemptAdapter;
	TestResults.Results mResults;
	/**
	 * Starts as an empty list and is replaced by the list from the response, which may be null;
	 * setAdapter binds whatever list this field holds when it is called.
	 */
	ArrayList<TestResults.PostResult> mPostResultList = new ArrayList<TestResults.PostResult>();
	Context mctx;
	/**
	 * Filled from the "Ongoing_ProgramId" preference and sent as program_id; it stays null if that
	 * preference was never found.
	 */
	String mProgramId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.test_result_fragment,
				container, false);
		// Kept because later preference reads use it; onStart runs after onCreateView, so it is
		// set before the request is built.
		mctx = getActivity();
		initializeComponent(rootView);

		((HomeActivity)getActivity()).hideActionSetting();

		animSlideUp = AnimationUtils.loadAnimation(mctx, R.anim.slide_up);
		animSlideDown = AnimationUtils.loadAnimation(mctx,
				R.anim.slide_down);

		// Both animations report to this fragment, but its callbacks do nothing, so visibility
		// changes happen in the click handlers, not at animation end.
		animSlideUp.setAnimationListener(this);
		animSlideDown.setAnimationListener(this);

		return rootView;
	}

	@Override
	public void onStart() {
		// Runs on every start, so coming back to this screen fetches the results again and
		// rebuilds the sections.
		callTestResultService();
		super.onStart();
	}

	private void callTestResultService() {


		// When the preference is null, mProgramId keeps its previous value, which is null on the
		// first call, and that value is sent.
		if (AppUtil.getSharePreferenceString("Ongoing_ProgramId",mctx)!=null){
			mProgramId = AppUtil.getSharePreferenceString("Ongoing_ProgramId",mctx);
		}

		showProgressDialog("");
		AllParams params = new AllParams();
		// The cached user is dereferenced at once, so a user must be cached before this screen
		// starts; its id is sent as user_id.
		User user= AppUtil.getCachedUser();
		params.setUser_id(user.getId());
		params.setProgram_id(mProgramId);
		showProgressDialog("");
		ServiceTask serviceTask = new ServiceTask();
		serviceTask.setApiMethod("test_results");
		serviceTask.setApiUrl("https://lms.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(params);
		// The response is parsed into TestResults and delivered to onResult.
		serviceTask.setResultType(TestResults.class);
		serviceTask.execute();
	}



	/**
	 * Hiding plays slide_up and then sets GONE, while showing sets VISIBLE first, so the list is
	 * already on screen when slide_down plays.
	 */
	void setOnClickPostLinear() {
		// Like the arc below, the list slides up first and is hidden after.
		if (rvPostAttempts.getVisibility() == View.VISIBLE) {
			rvPostAttempts.startAnimation(animSlideUp);
			rvPostAttempts.setVisibility(View.GONE);

		} else {
			rvPostAttempts.setVisibility(View.VISIBLE);
			rvPostAttempts.startAnimation(animSlideDown);

		}

	}
	/**
	 * Unlike the list, showing starts slide_down before the arc is made visible.
	 */
	void setOnClickPreLinear(){
		if (arcPreAssessmentPercentage.getVisibility() == View.VISIBLE) {
			arcPreAssessmentPercentage.startAnimation(animSlideUp);
			arcPreAssessmentPercentage.setVisibility(View.GONE);
		}else{
			arcPreAssessmentPercentage.startAnimation(animSlideDown);
			arcPreAssessmentPercentage.setVisibility(View.VISIBLE);

		}
	}
	
	Animation animSlideUp;
	Animation animSlideDown;
	RecyclerView.LayoutManager mLayoutManager;

	private void initializeComponent(View rootView) {
		imvPreAcceptance = (ImageView) rootView
				.findViewById(R.id.imvPreAcceptance);
		imvPostAcceptance = (ImageView) rootView
				.findViewById(R.id.imvPostAcceptance);

		arcPreAssessmentPercentage = (ArcProgress) rootView
				.findViewById(R.id.arcPreAssessmentPercentage);
		tvProgramName = (TextView) rootView.findViewById(R.id.tvProgramName);
		llPreassessment = (LinearLayout) rootView
				.findViewById(R.id.llPreassessment);
		llPostAssessment = (LinearLayout) rootView
				.findViewById(R.id.llPostAssessment);
		rvPostAttempts = (RecyclerView) rootView
				.findViewById(R.id.rvPostAttempts);
		tvPostMessage = (TextView) rootView.findViewById(R.id.tvPostMessage);

		// The list's size does not depend on its adapter's contents, so item changes do not
		// trigger a relayout of the RecyclerView itself.
		rvPostAttempts.setHasFixedSize(true);

		// Spacing comes from margin_5dp and the column count from photo_list_preview_columns, even
		// though the layout manager below lays out a single vertical list.
		rvPostAttempts.addItemDecoration(new ItemDecorationAlbumColumns(
				getResources().getDimensionPixelSize(R.dimen.margin_5dp),
				getResources().getInteger(R.integer.photo_list_preview_columns)));
		mLayoutManager = new LinearLayoutManager(getActivity());
		rvPostAttempts.setLayoutManager(mLayoutManager);

		// Keep the parent from stealing touch events while the list scrolls
		rvPostAttempts
				.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
					@Override
					public boolean onInterceptTouchEvent(RecyclerView rv,
							MotionEvent e) {
						// Called on every intercepted event, including the first down event;
						// returning false still lets the RecyclerView handle the touch itself.
						rv.getParent().requestDisallowInterceptTouchEvent(true);
						return false;
					}

					@Override
					public void onTouchEvent(RecyclerView rv, MotionEvent e) {

					}

					@Override
					public void onRequestDisallowInterceptTouchEvent(
							boolean disallowIntercept) {

					}
				});

		imvPostAcceptance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setOnClickPostLinear();
			}
		});

		imvPreAcceptance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOnClickPreLinear();
			}
		});

	}

	/**
	 * Creates a new adapter on each call over the current list; any earlier adapter is dropped.
	 */
	private void setAdapter() {
		mPostAttemptAdapter = new PostAttemptAdapter(mPostResultList, getActivity());
		rvPostAttempts.setAdapter(mPostAttemptAdapter);
	}

	@Override
	public void onResult(String serviceUrl, String serviceMethod,
			int httpStatusCode, Type resultType, Object resultObj) {
		// The dialog is hidden whatever the status; the HTTP status code is not checked, and only
		// resultObj decides what is shown.
		hideProgressDialog();
		handleTestResult(resultObj);
	}

	private void handleTestResult(Object resultObj) {
		// A null result leaves every view as it was before the call.
		if (resultObj != null) {
			TestResults mTestResults = (TestResults) resultObj;

			// A pre-test status of "0" puts the pre-test error message in the program name field
			// and hides both sections; the post-test status is not examined in that case.
			if (mTestResults.getPreTestStatus().equals("0")) {
				tvProgramName.setText(mTestResults.getPreTestError().getErrormessage());
				llPreassessment.setVisibility(View.GONE);
				llPostAssessment.setVisibility(View.GONE);
			} else {
				llPreassessment.setVisibility(View.VISIBLE);

				// A post-test status of "0" hides only the post section and shows its error text;
				// the pre section stays visible.
				if (mTestResults.getPostTestStatus().equals("0")) {
					tvPostMessage.setText(mTestResults.getPostTestError().getErrormessage());
					llPostAssessment.setVisibility(View.GONE);
				} else {
					llPostAssessment.setVisibility(View.VISIBLE);
				}
				// Whenever the pre-test passed, the program name is taken from the
				// "Ongoing_ProgramName" preference.
				tvProgramName.setText(AppUtil.getSharePreferenceString("Ongoing_ProgramName", mctx));
				// If the response carries no results, the sections stay visible but the arc and
				// the list keep their earlier values.
				if (mTestResults.getResults() != null){
					mResults = mTestResults.getResults();
					mPostResultList = mResults.getPostResult();
					arcPreAssessmentPercentage.setProgress(mResults.getPreResult().getPercentage_progress());
					// When the post list is null the old adapter stays bound, but mPostResultList
					// is now null.
					if (mPostResultList != null)
						setAdapter();
				}

			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

			
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

		
	}
}
