/*
 * Shows the home screen with the cached user's programs and checks the test status of a tapped
 * program. onCreate starts the programs_list request before the views are set up; the reply is
 * handled in onResult. onResult routes replies by method name: a program list is stored in
 * mArrProgramList, and a check_test_status reply stores either a track list or a question list,
 * also caching the questions through AppUtil. The status bar is made translucent on KitKat and
 * later and tinted with the primary color, and the toolbar is padded by the status bar height.
 */
package in.android.ilios.sharekhan.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import in.android.ilios.sharekhan.LMSBaseActivity;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.CheckStatusResult;
import in.android.ilios.sharekhan.datatype.ParamUserId;
import in.android.ilios.sharekhan.datatype.ProgramResult;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.viewadapter.CoarseListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainCoarseListActivity extends LMSBaseActivity implements
		View.OnClickListener, ServiceTask.ServiceResultListener {

	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Null until a successful program list arrives; onClick reads rows from it by their
	 * RecyclerView position.
	 */
	ArrayList<ProgramResult.ProgramListData> mArrProgramList ;
	/**
	 * Hold the last check_test_status reply; each reply updates at most one of the two lists,
	 * chosen by its type.
	 */
	ArrayList<CheckStatusResult.QuestionListData>mQuestionListData;
	ArrayList<CheckStatusResult.TrackList>mTrackList;
	private final String TAG = MainCoarseListActivity.class.getSimpleName();
	Toolbar toolbar;
	CoarseListAdapter _CoarseListAdapter;
	ImageView imageView1;
	SystemBarTintManager tintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.home_fragment);
		// The request is sent before initialiseComponents sets up the RecyclerView; its reply is
		// handled in onResult.
		getProgramList();
		initialiseComponents();
	}

	private void initialiseComponents() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);

		}
		tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// set a custom tint color for the status bar
		tintManager.setStatusBarTintResource(R.color.mkh_primary_color);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			// Top padding equal to the status bar height keeps the toolbar content below the
			// translucent status bar.
			toolbar.setPadding(0, getStatusBarHeight(), 0, 0); 
			setSupportActionBar(toolbar);
		}
		mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		if (imageView1 != null) {
			imageView1.setOnClickListener(this);
		}
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

	}

	private void getProgramList() {
		
		User mUser = AppUtil.getCachedUser();
		ParamUserId mParamUserId = new ParamUserId();
		AppUtil.LogMsg(TAG, mUser.getId());
		mParamUserId.setUserId(mUser.getId());
		
		ServiceTask mServiceTask = new ServiceTask();
		mServiceTask.setApiMethod("programs_list");
		mServiceTask.setApiUrl("https://lms.example/apis/");
		mServiceTask.setListener(this);
		mServiceTask.setParamObj(mParamUserId);
		mServiceTask.setResultType(ProgramResult.class);
		mServiceTask.execute();

	}

	private void setListAdapter(ArrayList<ProgramResult.ProgramListData> mArrProgramList) {

		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Only a row of the program list has a position in mArrProgramList.
		if (v.getParent() != mRecyclerView || mArrProgramList == null) {
			return;
		}
		// The child's position is used as an index into mArrProgramList, so the list and the shown
		// rows must keep the same order.
		int itemPosition = mRecyclerView.getChildPosition(v);

		Toast.makeText(
				this,
				new StringBuilder().append(
						mArrProgramList.get(itemPosition).getName()).toString(),
				Toast.LENGTH_LONG).show();
		// Each row tap also asks the server for that program's test status for the cached user.
		checkUserProgramStatus(
				mArrProgramList.get(itemPosition).getProgramId());

	}

	private void checkUserProgramStatus(String prog_id) {

		User mUser = AppUtil.getCachedUser();
		ParamUserId mParam = new ParamUserId();
		AppUtil.LogMsg(TAG, mUser.getId());
		mParam.setUserId(mUser.getId());
		mParam.setProgram_id(prog_id);
		ServiceTask mServiceTask = new ServiceTask();
		mServiceTask.setApiMethod("check_test_status");
		mServiceTask.setApiUrl("https://lms.example/apis/");
		mServiceTask.setListener(this);
		mServiceTask.setParamObj(mParam);
		mServiceTask.setResultType(CheckStatusResult.class);
		mServiceTask.execute();

	}

	@Override
	public void onResult(String aUrl, String aServiceMethod, int httpStatusCode,
			Type aTypeOfT, Object aResultObj) {
		// Replies with a null URL or a null result are dropped without any message.
		if (aServiceMethod.equals("programs_list") && aUrl != null && aResultObj != null) {
			handleProgramList(aServiceMethod, aResultObj);
		}
		else if (aServiceMethod.equals("check_test_status") && aUrl != null && aResultObj != null) {
			handleCheckTestStatus(aServiceMethod, aResultObj);
		}

	}

	private void handleCheckTestStatus(String method_name, Object aResultObj) {

		CheckStatusResult mCheckStatusResult = (CheckStatusResult) aResultObj;
		Gson gson = AppUtil.getCustomGson();
		AppUtil.LogMsg(TAG, "onResult111: " + gson.toJson(mCheckStatusResult));
		// Only status "1" is used; the reply's type, "track" or "test", decides which list is
		// kept, and any other type keeps neither.
		if (mCheckStatusResult.getStatus().equals("1")) {
			if(mCheckStatusResult.getType().equals("track")){
				if(mCheckStatusResult.getTrackList()!=null )
					mTrackList = mCheckStatusResult.getTrackList();
			}	
			else if(mCheckStatusResult.getType().equals("test")){
				if(mCheckStatusResult.getQuestionList()!=null ) {
					// A null question list leaves the earlier list and cached questions untouched.
					mQuestionListData = mCheckStatusResult.getQuestionList();
					AppUtil.LogMsg(TAG, "onQuestionList saved "+gson.toJson(mQuestionListData));
					AppUtil.cachePreQuestion(mQuestionListData);
				}
			}
		}

	}

	private void handleProgramList(String method_name, Object aResultObj) {

		ProgramResult mProgramResult = (ProgramResult) aResultObj;
		if (mProgramResult.getStatus().equals("1")) {
			mArrProgramList = mProgramResult.getData();
			// An empty list sets no adapter, so the screen keeps whatever it showed before.
			if (mArrProgramList.size() != 0) {
				setListAdapter(mArrProgramList);

			}
		}
	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name; if it is not found the id is 0
	 * and the method returns 0 pixels.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit, keeping the other window flags; for
		// example, on=false with the bit set clears just that bit.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS; if (on) {
			winParams.flags |= bits;
		} else { winParams.flags &= ~bits; }
		
		win.setAttributes(winParams);
		}
	
}
