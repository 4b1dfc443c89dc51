/*
 * Fetches the current user's push notifications on every start and lists them. Tapping a row's
 * title or description opens NotificationDetail for that notification on the back stack. The
 * request goes out in onStart. The reply arrives in onResult, which passes push_notification_list
 * replies to handlePushNotificationList. That method shows the list, clears it when empty, or
 * shows a toast when the status is not "1".
 */
package in.android.ilios.sharekhan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.EventResult;
import in.android.ilios.sharekhan.datatype.PushNotificationListResult;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.ItemDecorationAlbumColumns;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.viewadapter.PushNotificationAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PushNotificationListFragment extends LMSBaseFragment
		implements ServiceTask.ServiceResultListener, View.OnClickListener{
	
	private RecyclerView rvEvent;
	/**
	 * Stays null until the first successful non-empty reply; openNotificationDetail indexes into
	 * it by row position.
	 */
	private ArrayList<PushNotificationListResult.NotificationList> mNotificationList;
	PushNotificationAdapter mPushNotificationAdapter;
	EventResult.EventDetail mEventDetail;
	View view;
	LinearLayoutManager mLayoutManager;
	String strEventId;
	
	@SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The layout is inflated with no parent, so layout params on its root element are not
		// applied.
		view = inflater.inflate(R.layout.event_list, null);
		rvEvent = (RecyclerView) view.findViewById(R.id.rvEvent);
		rvEvent.setHasFixedSize(true);
		rvEvent.addItemDecoration(new ItemDecorationAlbumColumns(getResources()
				.getDimensionPixelSize(R.dimen.margin_5dp), getResources()
				.getInteger(R.integer.photo_list_preview_columns)));
		mLayoutManager = new LinearLayoutManager(getActivity());
		rvEvent.setLayoutManager(mLayoutManager);
		((HomeActivity)getActivity()).hideActionSetting();
		return view;
	}
	
	@Override
	public void onStart() {

		// Runs before super.onStart on every start, so coming back from the detail screen fetches
		// the list again.
		callPushNotificationListFromServer();
		super.onStart();
	}

	private void callPushNotificationListFromServer() {

		AllParams params = new AllParams();
		User user = AppUtil.getCachedUser();
		params.setUser_id(user.getId());
		// The dialog is hidden at the end of handlePushNotificationList on every path.
		showProgressDialog("");
		ServiceTask serviceTask = new ServiceTask();
		serviceTask
				.setApiMethod("push_notification_list");
		serviceTask.setApiUrl("https://lms.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(params);
		serviceTask
				.setResultType(PushNotificationListResult.class);
		serviceTask.execute();
	}

	void setadapter() {
		// This fragment is passed as the click listener; onClick expects each clicked view's tag
		// to be its Integer position.
		mPushNotificationAdapter = new PushNotificationAdapter(mNotificationList, PushNotificationListFragment.this,getActivity());
		rvEvent.setAdapter(mPushNotificationAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping a title or a description opens the same detail screen.
		case R.id.tvTitle:
			int item_position=(Integer) v.getTag();
			openNotificationDetail(item_position);
			break;
		case R.id.tvDescription:
			int item_position1=(Integer) v.getTag();
			openNotificationDetail(item_position1);
			break;
		}
		
	}

	
	
	private void openNotificationDetail(int item_position) {
		Bundle bundle=new Bundle();
		// The id is turned into a String by concatenation before it is put into the arguments.
		bundle.putString("NotificationId", ""+mNotificationList.get(item_position).getNotificationId());
		NotificationDetail mNotificationDetail=new NotificationDetail();
		FragmentManager fragmentManager = getFragmentManager();
		mNotificationDetail.setArguments(bundle);
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, mNotificationDetail).addToBackStack("back").commit();
	}

	@Override
	public void onResult(String serviceUrl, String serviceMethod,
			int httpStatusCode, Type resultType, Object resultObj) {
		
		// Only push_notification_list replies are handled, and a null serviceUrl ignores the
		// reply.
		if (serviceUrl!=null&&serviceMethod.equalsIgnoreCase("push_notification_list")) {
			handlePushNotificationList(resultObj);
		}
	}

	private void handlePushNotificationList(Object resultObj) {
		if(resultObj!=null){
			PushNotificationListResult mPushNotificationListResult=(PushNotificationListResult) resultObj;
			Gson gson=AppUtil.getCustomGson();
			AppUtil.LogMsg("PushNotificationListResult List", "onResult111: "+gson.toJson(mPushNotificationListResult));
			if(mPushNotificationListResult.getStatus().equals("1")){
				// An empty list removes the adapter so old rows disappear; a non-empty one
				// replaces mNotificationList and builds a new adapter.
				if(mPushNotificationListResult.getNotificationList().size()!=0){
					mNotificationList=mPushNotificationListResult.getNotificationList();
					setadapter();
				} else {
					rvEvent.setAdapter(null);
				}
			}
			else{
				// Any status other than "1" shows a toast and leaves the current adapter in place.
				AppUtil.showToastMsg("No Notification To show", getActivity());
			}
		}
		// Placed outside the null check, so the progress dialog closes even when the reply is
		// null.
		hideProgressDialog();
	}
	


}
