/*
 * Loads one program's details from the server, shows them with a day-progress bar and a list of
 * tracks, and runs the post-assessment flow. onCreateView reads the program id and name from the
 * arguments and sends update_ongoing_program, whose reply is ignored. onStart requests
 * program_detail. Every reply arrives in onResult, which dispatches on the API method name. The
 * take-test button chains count_post_test, then post_test if the attempt limit is not reached,
 * then confirmation dialog 8, and on Yes it opens PreAssessmentFragment in post-test mode. Tapping
 * a track row opens ChapterDetailFragment on the back stack.
 */
package in.android.ilios.sharekhan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.CheckStatusResult;
import in.android.ilios.sharekhan.datatype.PostTestCount;
import in.android.ilios.sharekhan.datatype.ProgramDetailResult;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;
import in.android.ilios.sharekhan.ui.ItemDecorationAlbumColumns;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.viewadapter.TrackListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ProgramDetailFragment extends LMSBaseFragment implements
		View.OnClickListener, ServiceTask.ServiceResultListener {
	/**
	 * These views are filled by handleProgramDetail once the program_detail reply arrives.
	 */
	private TextView tvProgramName, tvProgramDetail, tvDaysLeft,
			tvStartDate, tvEndDate, tvTakeTestButton,tvChapterAllow;
	private SeekBar  seekBarProgramDetail;
	private final String TAG = ProgramDetailFragment.class.getSimpleName();
	/**
	 * Set from the arguments in onCreateView; the id goes with every request and both values are
	 * passed on to the screens opened from here.
	 */
	String mProgram_id ,name;
	private RecyclerView rvTrackList;
	RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Starts empty and is replaced only when a reply carries a non-null track list;
	 * TrackListAdapter and onClick both index into it.
	 */
	private ArrayList<ProgramDetailResult.TrackList> mTrackList = new ArrayList<ProgramDetailResult.TrackList>();
	ArrayList<CheckStatusResult.QuestionListData> mQuestionListData;
	TrackListAdapter mTrackListAdapter;
	int mTotal_days,mProgress;
	/**
	 * Set once per fragment instance, so an empty question list triggers at most one automatic
	 * retry for the life of this instance.
	 */
	boolean mPostTestAskedAgain = false;
	Context mctx;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.program_detail, container,
				false);
		// Kept for use in later callbacks: connectivity checks, shared preferences and database
		// deletion.
		mctx=getActivity();
		initializeComponent(rootView);
		((HomeActivity) getActivity())
				.setScreenName("Program detail");
		// The argument keys must match what the opener puts in, such as the keys
		// openPreassessmentTest writes for the next screen.
		mProgram_id=getArguments().getString("ProgramIdPosition");
		name=getArguments().getString("ProgramNamePosition");
		((HomeActivity)getActivity()).hideActionSetting();
		// The request is sent with a null result type, and onResult has no branch for
		// update_ongoing_program, so its reply is ignored.
		callUpdateOnGoingProgram();
		return rootView;
	}

	private void callUpdateOnGoingProgram(){
		AppUtil.LogMsg("Prog Detail", ""+mProgram_id);
		AllParams params = new AllParams();
		params.setProgram_id(""+mProgram_id);
		User user = AppUtil.getCachedUser();
		// Every request depends on a cached user and sends its id with the program id.
		params.setUser_id(user.getId());
		ServiceTask serviceTask = new ServiceTask();
		serviceTask
				.setApiMethod("update_ongoing_program");
		serviceTask.setApiUrl("https://lms.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(params);
		serviceTask.setResultType(null);
		serviceTask.execute();
	}
	@Override
	public void onStart() {
		// Runs on every start. Returning from the chapter screen recreates this view, so it runs
		// again along with onCreateView's update request.
		callProgramDetailService();
		super.onStart();
	}

	private void callProgramDetailService() {
		AppUtil.LogMsg("Prog Detail", ""+mProgram_id);
		AllParams params = new AllParams();
		params.setProgram_id(""+mProgram_id);
		User user = AppUtil.getCachedUser();
		params.setUser_id(user.getId());
		// The progress dialog shown here is hidden in handleProgramDetail.
		showProgressDialog("");
		ServiceTask serviceTask = new ServiceTask();
		serviceTask
				.setApiMethod("program_detail");
		serviceTask.setApiUrl("https://lms.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(params);
		// The result type tells ServiceTask what to parse the reply into; handleProgramDetail
		// casts resultObj back to it.
		serviceTask.setResultType(ProgramDetailResult.class);
		serviceTask.execute();
	}

	private void initializeComponent(View rootView) {
		tvProgramName = (TextView) rootView.findViewById(R.id.tvProgramName);
		tvProgramDetail = (TextView) rootView
				.findViewById(R.id.tvProgramDetail);
		tvDaysLeft = (TextView) rootView.findViewById(R.id.tvDaysLeft);
		tvStartDate = (TextView) rootView.findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) rootView.findViewById(R.id.tvEndDate);
		tvTakeTestButton = (TextView) rootView
				.findViewById(R.id.tvTakeTestButton);
		tvTakeTestButton.setOnClickListener(this);
		rvTrackList=(RecyclerView)rootView.findViewById(R.id.rvTrackList);
		seekBarProgramDetail = (SeekBar) rootView.findViewById(R.id.seekBarProgramDetail);
		tvChapterAllow=(TextView) rootView.findViewById(R.id.tvChapterAllow);
		// The progress bar is display-only, so all touches are swallowed
		seekBarProgramDetail.setOnTouchListener(new View.OnTouchListener() {
		   @SuppressLint("ClickableViewAccessibility")
		   @Override
		   public boolean onTouch(View v, MotionEvent event) {
		      return true;
		   }
		});
		rvTrackList.setHasFixedSize(true);
		// Spacing and the column count for the decoration come from resources.
		rvTrackList
				.addItemDecoration(new ItemDecorationAlbumColumns(
						getResources()
								.getDimensionPixelSize(R.dimen.margin_5dp),
						getResources().getInteger(
								R.integer.photo_list_preview_columns)));
		mLayoutManager = new LinearLayoutManager(getActivity());
		rvTrackList.setLayoutManager(mLayoutManager);
		
		rvTrackList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Stops the parent from taking over touches that start inside the list, so the
                // list can scroll inside a scrolling parent; returning false still leaves the
                // RecyclerView to handle the event itself.
                rv.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvTakeTestButton:
			// This is the first step of the post-test chain; the rest continues in
			// handlePostTestCount.
			callPostTestCount();
			break;
		case R.id.tvChapFailName:
			// Track rows carry their Integer position in mTrackList as their tag.
			int item_position=(Integer) v.getTag();
			openTrackDetail(mTrackList.get(item_position).getTrackId());
			break;
		}
	}
	/**
	 * Asks how many post tests have been taken; handlePostTestCount decides whether to go on.
	 */
	private void callPostTestCount() {
		AllParams params = new AllParams();
		params.setProgram_id(""+mProgram_id);
		User user = AppUtil.getCachedUser();
		params.setUser_id(user.getId());
		showProgressDialog("");
		ServiceTask serviceTask = new ServiceTask();
		serviceTask
				.setApiMethod("count_post_test");
		serviceTask.setApiUrl("https://lms.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(params);
		serviceTask.setResultType(PostTestCount.class);
		serviceTask.execute();
	}
	
	/**
	 * Fetches the post-test questions. It is reached from the count check, from the single retry
	 * in handlePostTest, and from the Yes button of dialog 7.
	 */
	private void callPostAssessmentTestService() {
		AllParams params = new AllParams();
		params.setProgram_id(""+mProgram_id);
		User user = AppUtil.getCachedUser();
		params.setUser_id(user.getId());
		showProgressDialog("");
		ServiceTask serviceTask = new ServiceTask();
		serviceTask
				.setApiMethod("post_test");
		serviceTask.setApiUrl("https://lms.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(params);
		serviceTask.setResultType(CheckStatusResult.class);
		serviceTask.execute();
	}
	/**
	 * Opens PreAssessmentFragment with TestType "Post" and the same id and name keys this fragment
	 * reads. The replace is not added to the back stack.
	 */
	private void openPreassessmentTest() {
		Bundle bundle=new Bundle();
		bundle.putString("ProgramIdPosition", mProgram_id );
		bundle.putString("TestType", "Post" );
		bundle.putString("ProgramNamePosition", name );
		PreAssessmentFragment mPreAssessmentFragment=new PreAssessmentFragment();
		mPreAssessmentFragment.setArguments(bundle);
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
		.replace(R.id.content_frame, mPreAssessmentFragment).commit();
	}
	
	/**
	 * Added to the back stack under "backPg", so going back returns here and reloads the details.
	 */
	private void openTrackDetail(String trackId) {
		Bundle bundle=new Bundle();
		bundle.putString("TrackId", trackId );
		bundle.putString("ProgramId", mProgram_id );
		ChapterDetailFragment mChapterDetailFragment=new ChapterDetailFragment();
		mChapterDetailFragment.setArguments(bundle);
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
		.replace(R.id.content_frame, mChapterDetailFragment).addToBackStack("backPg").commit();
	}

	@Override
	public void onResult(String serviceUrl, String serviceMethod,
			int httpStatusCode, Type resultType, Object resultObj) {
		// Replies are routed by API method name. A null serviceUrl skips every branch, and a reply
		// for any other method is dropped.
		if (serviceUrl!=null&&serviceMethod.equalsIgnoreCase("program_detail")) {
			handleProgramDetail(resultObj);
		}
		else if(serviceUrl!=null&&serviceMethod.equalsIgnoreCase("post_test")){
			handlePostTest(resultObj);
		}
		else if(serviceUrl!=null&&serviceMethod.equalsIgnoreCase("count_post_test")){
			handlePostTestCount(resultObj);
		}
	}

	private void handlePostTestCount(Object resultObj) {
		// The dialog is hidden before any checks, so it also closes on a null reply.
		hideProgressDialog();
		if (resultObj != null) {
			PostTestCount mPostTestCount=(PostTestCount) resultObj;
			if(mPostTestCount.getStatus().equals("1")){
				// Only an exact string match on "3" blocks the test; any other value goes on to
				// request the questions. The count is read from getError().getTotalTest(). A
				// status other than "1" does nothing.
				if(mPostTestCount.getError().getTotalTest().equals("3")){
					AppUtil.showToastMsg(
							"You are not allowed to take test more than 3 times",
							getActivity());
				}
				else{
					callPostAssessmentTestService();
				}
				
			}
		}
	
	}

	private void handlePostTest(Object resultObj) {
		hideProgressDialog();
		CheckStatusResult mCheckStatusResult=(CheckStatusResult) resultObj;
		Gson gson=AppUtil.getCustomGson();
		AppUtil.LogMsg(TAG, "onResult111: "+gson.toJson(mCheckStatusResult));
		if (mCheckStatusResult != null) {
			if(mCheckStatusResult.getStatus().equals("1")){
				mQuestionListData=mCheckStatusResult.getQuestionList();
				// A non-empty question list asks for confirmation with dialog 8. The questions are
				// cached and the QuestionManager database is deleted right after the dialog is
				// requested, so this happens whether the user later picks Yes or No.
				if(mQuestionListData.size()!=0){
					AppUtil.showMessageDialog(ProgramDetailFragment.this, 8, 
							R.string.message,
							 "Start Post Assessment Test. Continue?", R.string.yes,
								R.string.no);
					AppUtil.LogMsg(TAG, "onQuestionList saved "+gson.toJson(mQuestionListData));
					AppUtil.cachePreQuestion(mQuestionListData);
					mctx.deleteDatabase("QuestionManager");	
				}
				else{
					// An empty list while online triggers a single re-request. While offline it
					// shows dialog 7, which onButtonClick handles.
					if(AppUtil.isConnectingToInternet(mctx)){
						// Asked once more; a second empty list ends here instead of asking forever.
						if(!mPostTestAskedAgain){
							mPostTestAskedAgain = true;
							callPostAssessmentTestService();
						}
					}
					else{
						AppUtil.showMessageDialog(ProgramDetailFragment.this, 7, 
								R.string.message,
								 "Please Check Your Internet", R.string.cont,
									R.string.not_now);
					}
					
				}
			}
			else{
				
				// A status other than "1" shows the server's error message as a toast.
				AppUtil.showToastMsg(
						mCheckStatusResult.getError().getErrormessage(),
						getActivity());
			}
			
		}
	}

	private void handleProgramDetail(Object resultObj) {
		hideProgressDialog();
		if (resultObj != null) {
			ProgramDetailResult mProgramDetailResult = (ProgramDetailResult) resultObj;
			if(mProgramDetailResult.getStatus().equals("1")){
				tvProgramName.setText(mProgramDetailResult.getProgramData().getProgram_name());
				tvProgramDetail.setText(Html.fromHtml(mProgramDetailResult.getProgramData().getDescription()));
				// "Day" is singular only when the remaining count is exactly "1"; for example "5"
				// gives "5 Days Remaining".
				if(mProgramDetailResult.getProgramData().getRemainingDays().equals("1")){
					tvDaysLeft.setText(mProgramDetailResult.getProgramData().getRemainingDays()+" Day Remaining");
				}
				else{
					tvDaysLeft.setText(mProgramDetailResult.getProgramData().getRemainingDays()+" Days Remaining");
				}
				
				// The remaining day count is also saved under "remaining_days" for other screens
				// to read.
				AppUtil.storeSharedPreference("remaining_days", mProgramDetailResult.getProgramData().getRemainingDays(), mctx);
				tvEndDate.setText(mProgramDetailResult.getProgramData().getEndDate());
				tvStartDate.setText(mProgramDetailResult.getProgramData().getStartDate());
				// When the reply has no track list, the previous mTrackList is kept.
				if(mProgramDetailResult.getProgramData().getTrackList()!=null){
					mTrackList=mProgramDetailResult.getProgramData().getTrackList();
				}
				// The total and remaining values are parsed as integers, and a non-numeric string
				// throws NumberFormatException. mProgress holds the elapsed days, so 30 total and
				// 10 remaining gives 20. The bar itself uses 30 as its max and takes its position
				// from current_day.
				mTotal_days=Integer.parseInt(mProgramDetailResult.getProgramData().getTotal_days());
				seekBarProgramDetail.setMax(mTotal_days);
				mProgress=mTotal_days-Integer.parseInt(mProgramDetailResult.getProgramData().getRemainingDays());
				seekBarProgramDetail.setProgress(Integer.parseInt(mProgramDetailResult.getProgramData().getCurrent_day()));
				if(mProgramDetailResult.getProgramData().getTrackList()!=null){
					rvTrackList.setVisibility(View.VISIBLE);
					setAdapter();
				}
				else{
					// With no tracks, the reply's error message is shown in tvChapterAllow and the
					// list is hidden.
					tvChapterAllow.setText(mProgramDetailResult.getError().getErrormessage());
					rvTrackList.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * A new adapter is built on each successful load, with this fragment as the row click
	 * listener.
	 */
	private void setAdapter() {
		mTrackListAdapter = new TrackListAdapter(mTrackList, 
				ProgramDetailFragment.this, getActivity());
		rvTrackList.setAdapter(mTrackListAdapter);
	}
	
	@Override
	public boolean onButtonClick(int aDialogId, GenericFragmentDialog.IGenericDialogListener.ButtonType aButtonType) {
		boolean mDialogConsumed = false;
		if (aDialogId == 8) {
			if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {
				openPreassessmentTest();
			}
			else if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonNo) {
				
			}
			mDialogConsumed = true;
		}
		
		else if (aDialogId == 7) { //no internet
			if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {
				if(AppUtil.isConnectingToInternet(mctx)){
					callPostAssessmentTestService();
				}
				else{
					AppUtil.showMessageDialog(ProgramDetailFragment.this, 7, 
							R.string.message,
							 "Please Check Your Internet", R.string.cont,
								R.string.not_now);
				}
			}
		}
		// Any dialog id not consumed here falls through to the base class handler.
		if (!mDialogConsumed) {
			mDialogConsumed = super.onButtonClick(aDialogId, aButtonType);
		}
		return mDialogConsumed;
	}
	
	}
