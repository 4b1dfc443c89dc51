/*
 * Lets the signed-in user send a question and see the questions they have already sent. Both
 * actions build an AllParams with the cached user's id and run a ServiceTask against the same API
 * base, naming the method by a string. onResult then routes each reply by that method name to one
 * of two handlers. A successful send clears the input and fetches the list again, and a successful
 * list fetch with a non-null list rebuilds the RecyclerView adapter from the returned list. The
 * base activity's progress dialog is shown before each request and hidden in the handlers.
 */
package in.android.ilios.sharekhan.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import in.android.ilios.sharekhan.LMSBaseActivity;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.AllCommonResult;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.QueryListResult;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.viewadapter.AskACoachAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AskACoachActivity extends LMSBaseActivity implements ServiceTask.ServiceResultListener{

	EditText etAskQuery;
	Button btnSend;
	LinearLayoutManager mLayoutManager;
	private RecyclerView rvAskACoach;
	AskACoachAdapter mAskACoachAdapter;
	String strEventId;
	/**
	 * Replaced by the server's list on each successful fetch, so the adapter is built around
	 * whatever list object the reply holds.
	 */
	private ArrayList<QueryListResult.UserQueriesList> userQueriesList = new ArrayList<QueryListResult.UserQueriesList>();
	@Override


	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_new);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		AppUtil.setToolbar(toolbar, this);
		initializeComponent();
	}
	private void initializeComponent() {

		rvAskACoach = (RecyclerView) findViewById(R.id.rvAskACoach);
		etAskQuery = (EditText) findViewById(R.id.etAskQuery);
		btnSend = (Button) findViewById(R.id.btnSend);
		rvAskACoach.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		rvAskACoach.setLayoutManager(mLayoutManager);
		
     	btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Empty input sends nothing; whitespace-only text still counts as non-empty and is
				// sent as typed.
				if(!etAskQuery.getText().toString().equals("")){
					
					sendQueryToServer(etAskQuery.getText().toString());
				}
			}
		});
		
		
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	
	@Override
	public void onStart() {
		
		// The list is fetched on every start, before the base onStart, so returning to this screen
		// reloads it.
		getQueryFromServer();
		super.onStart();
	}
	private void sendQueryToServer(String strQuery) {

		AllParams mAllParams = new AllParams();
		User mUser = AppUtil.getCachedUser();
		mAllParams.setUser_id(mUser.getId());
		mAllParams.setQuery(strQuery);

		showProgressDialog("");
		ServiceTask mServiceTask = new ServiceTask();
		mServiceTask.setApiMethod("send_user_query");
		mServiceTask.setApiUrl("https://lms.example/apis/");
		mServiceTask.setListener(this);
		mServiceTask.setParamObj(mAllParams);
		mServiceTask.setResultType(AllCommonResult.class);
		mServiceTask.execute();

	}
	
	
	private void getQueryFromServer() {

		AllParams mAllParams = new AllParams();
		User mUser = AppUtil.getCachedUser();
		mAllParams.setUser_id(mUser.getId());

		showProgressDialog("");
		ServiceTask mServiceTask = new ServiceTask();
		mServiceTask.setApiMethod("user_queries_list");
		mServiceTask.setApiUrl("https://lms.example/apis/");
		mServiceTask.setListener(this);
		mServiceTask.setParamObj(mAllParams);
		mServiceTask.setResultType(QueryListResult.class);
		mServiceTask.execute();

	}

	/**
	 * Creates a new adapter each time instead of updating the old one, so the view is bound to the
	 * latest list instance.
	 */
	void setadapter() {
		mAskACoachAdapter = new AskACoachAdapter(userQueriesList, this);
		rvAskACoach.setAdapter(mAskACoachAdapter);
	}

	@Override
	public void onResult(String aUrl, String aServiceMethod, int httpStatusCode,
			Type aTypeOfT, Object aResultObj) {
		// Replies are told apart only by the method name set on the task; a null URL or any other
		// method name is ignored.
		if (aUrl != null && aServiceMethod.equalsIgnoreCase("send_user_query")) {
			handleSendQuery(aResultObj);
		} else if (aUrl != null && aServiceMethod.equalsIgnoreCase("user_queries_list")) {
			handleQueryList(aResultObj);
		}
	}

	private void handleQueryList(Object aResultObj) {
		if (aResultObj != null) {
			QueryListResult mQueryListResult = (QueryListResult) aResultObj;
			Gson gson = AppUtil.getCustomGson();
			AppUtil.LogMsg("handleQueryList ", "onResult: "
					+ gson.toJson(mQueryListResult));
			// Status "1" marks success; on any other status the current list and adapter stay as
			// they are.
			if (mQueryListResult.getStatus().equals("1")) {
				userQueriesList = mQueryListResult.getUserQueriesList();
				if (userQueriesList != null) {
					setadapter();
				}
				// This also runs right after a fresh adapter was set, redrawing every row of it.
				if (mAskACoachAdapter != null) {
					mAskACoachAdapter.notifyItemRangeChanged(0, mAskACoachAdapter.getItemCount());
				}

			}

		}
		// Hides the dialog whatever the outcome, including a null reply.
		hideProgressDialog();
	}
	
	private void handleSendQuery(Object aResultObj) {
		// The dialog is hidden first because, on success, the list reload below shows it again;
		// hiding it afterwards would close the new one.
		hideProgressDialog();
		if (aResultObj != null) {
			AllCommonResult mAllCommonResult = (AllCommonResult) aResultObj;
			Gson gson = AppUtil.getCustomGson();
			AppUtil.LogMsg("handleSendQuery ", "onResult: "
					+ gson.toJson(mAllCommonResult));
			if (mAllCommonResult.getStatus().equals("1")) {
				// On success the server's message is shown, the input is cleared and the list is
				// reloaded so the new question appears.
				AppUtil.showToastMsg(mAllCommonResult.getError().getErrormessage(), this);
				etAskQuery.setText("");
				getQueryFromServer();
			}
			else
		    AppUtil.showToastMsg(mAllCommonResult.getError().getErrormessage(), this);

		}
	}
	
}
