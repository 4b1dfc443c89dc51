/*
 * Shows the home dashboard: the running program with its dates, day progress and study percentage,
 * plus a list of events, all filled from one "dashboard" request. onStart sends that request for
 * the cached user. onResult passes a non-null reply to handleDashboard, which switches between the
 * program and no-program layouts and fills the event list. The program id and event list saved
 * there are later read by onClick, which opens the program detail or, for taps on an event's
 * title, date or address, the event detail. Each of these screen changes replaces content_frame
 * and adds a back stack entry.
 */
package in.android.ilios.sharekhan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.DashBoardResult;
import in.android.ilios.sharekhan.datatype.ParamUserId;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.ArcProgress;
import in.android.ilios.sharekhan.ui.ItemDecorationAlbumColumns;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.viewadapter.DashBoardEventAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;

public class DashBoardFragment extends LMSBaseFragment implements
		ServiceTask.ServiceResultListener, View.OnClickListener {

	private final String TAG = DashBoardFragment.class.getSimpleName();

	private Button btnGetStarted;
	Context mActivity;
	private LinearLayout llWithTest, llNoTest;
	private TextView tvDaysLeft, tvStartDate, tvEndDate, tvRunning_program;
	private SeekBar seekBarProgram;
	private RecyclerView rvEvent;
	/**
	 * Hold the last program length and study progress copied from program data in handleDashboard.
	 */
	int mTotal_days, mProgress;
	/**
	 * strProgramId stays null until program data arrives; strEventId is set on each event tap just
	 * before openEventDetail reads it.
	 */
	String strProgramId, strEventId;
	DashBoardEventAdapter mEventAdapter;
	private ArcProgress arcStudyMaterialPercentage;
	Timer timer;
	/**
	 * Assigned only when the event status is "1" and the list is non-empty; onClick indexes into
	 * it by row position.
	 */
	private ArrayList<DashBoardResult.EventList> mEventList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dashboard_fragment_new,
				container, false);
		initializeComponent(rootView);
		mActivity = getActivity();
		return rootView;
	}

	@Override
	public void onStart() {
		// Runs on every start, so returning from a detail screen sends the request again and
		// refreshes the dashboard.
		callDashboardService();
		super.onStart();
	}

	private void callDashboardService() {

		showProgressDialog("");
		// A cached user must exist; its id is the only request parameter.
		User user = AppUtil.getCachedUser();
		ParamUserId mParamUserId = new ParamUserId();
		AppUtil.LogMsg(TAG, user.getId());
		mParamUserId.setUserId(user.getId());
		ServiceTask serviceTask = new ServiceTask();
		serviceTask.setApiMethod("dashboard");
		serviceTask.setApiUrl("https://lms-api.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(mParamUserId);
		serviceTask.setResultType(DashBoardResult.class);
		serviceTask.execute();

	}

	void setadapter() {

		// This fragment is passed to the adapter along with the list, and onClick handles the row
		// view ids tvTitle, tvDate and tvAddress by their tag position.
		mEventAdapter = new DashBoardEventAdapter(mEventList, this, getActivity());
		rvEvent.setAdapter(mEventAdapter);
	}
	private void initializeComponent(View rootView) {
		rvEvent = (RecyclerView) rootView.findViewById(R.id.rvEvent);
		llWithTest = (LinearLayout) rootView.findViewById(R.id.llWithTest);
		llNoTest = (LinearLayout) rootView.findViewById(R.id.llNoTest);
		seekBarProgram = (SeekBar) rootView.findViewById(R.id.seekBarProgram);
		arcStudyMaterialPercentage = (ArcProgress) rootView.findViewById(R.id.arcStudyMaterialPercentage);
		tvRunning_program = (TextView) rootView.findViewById(R.id.tvRunning_program);
		btnGetStarted = (Button) rootView.findViewById(R.id.btnGetStarted);
		tvDaysLeft = (TextView) rootView.findViewById(R.id.tvDaysLeft);
		tvStartDate = (TextView) rootView.findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) rootView.findViewById(R.id.tvEndDate);
		tvRunning_program.setOnClickListener(this);
		// The seek bar only displays program progress; swallow touches so the user cannot move it
		seekBarProgram.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// A fixed size lets the RecyclerView skip re-measuring itself when its items change.
		rvEvent.setHasFixedSize(true);
		// The item spacing (margin_5dp) and the column count (photo_list_preview_columns) both
		// come from resources.
		rvEvent.addItemDecoration(new ItemDecorationAlbumColumns(
				getResources()
						.getDimensionPixelSize(R.dimen.margin_5dp),
				getResources().getInteger(R.integer.photo_list_preview_columns)));
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity(), LinearLayoutManager.VERTICAL, false);
		rvEvent.setLayoutManager(layoutManager);

		// Enabled in the no-program branch of handleDashboard; opens HomeFragment with a back
		// stack entry, so Back returns here.
		btnGetStarted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeFragment fragment = new HomeFragment();
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.content_frame, fragment)
						.addToBackStack("back").commit();

			}
		});

	}

	@Override
	public void onResult(String serviceUrl, String serviceMethod,
			int httpStatusCode, Type resultType, Object resultObj) {

		hideProgressDialog();
		Gson gson = AppUtil.getCustomGson();
		// The whole reply is serialized to JSON for the log before the null check.
		AppUtil.LogMsg(TAG, "onResult: " + gson.toJson(resultObj));
		// A null result only hides the progress dialog, and the layouts keep their earlier state.
		if ((resultObj != null)
				&& (serviceMethod.equalsIgnoreCase("dashboard"))) {
			handleDashboard(resultObj);
		}
	}

	private void handleDashboard(Object resultObj) {
		DashBoardResult mDashBoardResult = (DashBoardResult) resultObj;
		// Program status "1" shows the program layout; any other value shows the no-program layout
		// with Get Started enabled.
		if (mDashBoardResult.getProgramStatus().equals("1")) {
			llWithTest.setVisibility(View.VISIBLE);
			llNoTest.setVisibility(View.GONE);
			// Without a home list, the program views keep whatever text and progress they had
			// before.
			if (mDashBoardResult.getHomeList() != null) {
				DashBoardResult.ProgramData mProgramData = mDashBoardResult.getHomeList().getProgramData();
				tvRunning_program.setText(mProgramData.getProgramName());
				mTotal_days = mProgramData.getTotal_days();
				// The seek bar's max is the program length in days and its progress the current
				// day, so a total of 30 and a current day of 12 put the thumb 40% along.
				seekBarProgram.setMax(mTotal_days);
				seekBarProgram.setProgress(mProgramData.getCurrentDay());
				strProgramId = mProgramData.getProgramId();

				// Remaining days arrives as a string. Exactly "1" gives "1 Day Remaining", and any
				// other value gets the plural, such as "5 Days Remaining".
				if(mProgramData.getRemainingDays().equals("1")){
					tvDaysLeft.setText(mProgramData.getRemainingDays()+ " Day Remaining");
				}
				else{
					tvDaysLeft.setText(mProgramData.getRemainingDays()+ " Days Remaining");
				}

				// Saved under "remaining_days" in shared preferences, using the activity context
				// stored in onCreateView.
				AppUtil.storeSharedPreference("remaining_days", "" + mProgramData.getRemainingDays(), mActivity);
				tvEndDate.setText(mProgramData.getEndDate());
				tvStartDate.setText(mProgramData.getStartDate());
				mProgress=mProgramData.getStudyProgress();
				arcStudyMaterialPercentage.setProgress(mProgress);
			}
		} else {
			llNoTest.setVisibility(View.VISIBLE);
			llWithTest.setVisibility(View.GONE);
			btnGetStarted.setEnabled(true);
		}
		if (mDashBoardResult.getEventStatus().equals("1")) {
			// A missing home list or an empty event list leaves rvEvent in whatever visibility it
			// had before, and no adapter is set.
			if(mDashBoardResult.getHomeList() != null && mDashBoardResult.getHomeList().getEventList().size()!=0)
			{
				mEventList = mDashBoardResult.getHomeList().getEventList();
				rvEvent.setVisibility(View.VISIBLE);
			    setadapter();
			}
			
		} else {
			// Any event status other than "1" hides the list and shows a toast.
			rvEvent.setVisibility(View.GONE);
			AppUtil.showToastMsg("No event To show", getActivity());
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvRunning_program:
			// strProgramId is set only when program data arrives. Tapping the program name before
			// that, or when there is no program, opens nothing.
			if (strProgramId != null && !strProgramId.equals(""))
				openProgramDetail();

			break;
		case R.id.tvTitle:
			// The tag must be an Integer row index into mEventList; all three row views lead to
			// the same event detail.
			int itemPosition = (Integer) v.getTag();
			strEventId = mEventList.get(itemPosition).getEventId();
			openEventDetail(strEventId);
			break;
		case R.id.tvDate:
			itemPosition = (Integer) v.getTag();
			strEventId = mEventList.get(itemPosition).getEventId();
			openEventDetail(strEventId);
			break;
		case R.id.tvAddress:
			itemPosition = (Integer) v.getTag();
			strEventId = mEventList.get(itemPosition).getEventId();
			openEventDetail(strEventId);
			break;
		default:
			break;
		}

	}

	private void openProgramDetail() {
		Bundle bundle = new Bundle();
		// ProgramDetailFragment receives the id and the program name as currently shown in
		// tvRunning_program.
		bundle.putString("ProgramIdPosition", strProgramId);
		bundle.putString("ProgramNamePosition", tvRunning_program.getText().toString());
		ProgramDetailFragment mProgramDetailFragment = new ProgramDetailFragment();
		mProgramDetailFragment.setArguments(bundle);
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
		.replace(R.id.content_frame, mProgramDetailFragment)
		.addToBackStack("back").commit();
		}

	private void openEventDetail(String eventId) {
		Bundle bundle = new Bundle();
		// The bundle reads the strEventId field, which onClick sets to the same value as eventId
		// just before the call; the "" + makes the value a String.
		bundle.putString("EventId", ""+strEventId);
		EventDetailFragment mEventDetailFragment = new EventDetailFragment();
		FragmentManager fragmentManager =getFragmentManager();
		mEventDetailFragment.setArguments(bundle);
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, mEventDetailFragment)
				.addToBackStack("back").commit();
	

	}
}
