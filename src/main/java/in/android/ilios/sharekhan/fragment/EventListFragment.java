/*
 * Lists the user's events and opens one when tapped. Each onStart requests events_list for the
 * cached user. onResult handles only that method: a successful, non-empty reply replaces
 * mEventList and builds a new EventAdapter with this fragment as the click listener. Taps on a
 * row's title, date or address carry the row position as the view tag. onClick looks up that row
 * and replaces the content frame with an EventDetailFragment that is given the row's event id. The
 * transaction is added to the back stack, so pressing back brings this list back and onStart
 * fetches it again.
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
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.viewadapter.EventAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EventListFragment extends LMSBaseFragment implements
		ServiceTask.ServiceResultListener, View.OnClickListener {
	private RecyclerView rvEvent;
	LinearLayoutManager mLayoutManager;
	View view;
	String strEventId;
	EventAdapter mEventAdapter;
	EventResult.EventDetail mEventDetail;
	private ArrayList<EventResult.EventDetail> mEventList;

	@SuppressLint("InflateParams")
	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.event_list, null);
		rvEvent = (RecyclerView) view.findViewById(R.id.rvEvent);
		// Tells the RecyclerView that its size does not depend on the adapter's contents.
		rvEvent.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		rvEvent.setLayoutManager(mLayoutManager);
		((HomeActivity) getActivity()).hideActionSetting();
		return view;
	}

	@Override
	public void onStart() {
		// Call List from Server
		callEventFromServer();
		super.onStart();
	}

	/**
	 * Sends only the user id; the reply comes back through onResult.
	 */
	private void callEventFromServer() {
		AllParams params = new AllParams();
		User user = AppUtil.getCachedUser();
		params.setUser_id(user.getId());
		this.showProgressDialog("");

		ServiceTask serviceTask = new ServiceTask();
		serviceTask.setApiMethod("events_list");
		serviceTask.setApiUrl("https://portal.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(params);
		serviceTask.setResultType(EventResult.class);
		serviceTask.execute();
	}

	void setadapter() {
		// Passing this fragment as the listener is what routes row taps to onClick; a new adapter
		// is built for every successful reply.
		mEventAdapter = new EventAdapter(mEventList, this, getActivity());
		rvEvent.setAdapter(mEventAdapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// All three ids act the same way. The tag must hold the row position as an Integer, or the
		// cast fails.
		case R.id.tvTitle:
			int item_position = (Integer) v.getTag();
			mEventDetail = mEventList.get(item_position);
			strEventId = mEventList.get(item_position).getEventId();
			openEventDetail(item_position);
			break;
		case R.id.tvDate:
			item_position = (Integer) v.getTag();
			mEventDetail = mEventList.get(item_position);
			strEventId = mEventList.get(item_position).getEventId();
			openEventDetail(item_position);
			break;
		case R.id.tvAddress:
			item_position = (Integer) v.getTag();
			mEventDetail = mEventList.get(item_position);
			strEventId = mEventList.get(item_position).getEventId();
			openEventDetail(item_position);

			break;
		default:
			break;
		}
	}

	private void openEventDetail(int item_position) {
		Bundle bundle = new Bundle();

		// Appending "" turns the id into its text form; EventDetailFragment reads it under the
		// same "EventId" key.
		bundle.putString("EventId", mEventDetail.getEventId() + "");
		EventDetailFragment mEventDetailFragment = new EventDetailFragment();
		FragmentManager fragmentManager = getFragmentManager();
		mEventDetailFragment.setArguments(bundle);
		// replace together with addToBackStack lets back return to this list rather than leave the
		// screen.
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, mEventDetailFragment)
				.addToBackStack("back").commit();

	}

	@Override
	public void onResult(String serviceUrl, String serviceMethod,
			int httpStatusCode, Type resultType, Object resultObj) {
		// Replies without a service URL are ignored and never reach handleEventList.
		if (serviceUrl != null) {
			if (serviceMethod.equalsIgnoreCase("events_list")) {
				handleEventList(resultObj);
			}
		}

	}

	private void handleEventList(Object resultObj) {
		if (resultObj != null) {

			EventResult mEventResult = (EventResult) resultObj;
			Gson gson = AppUtil.getCustomGson();
			AppUtil.LogMsg("Event List", "onResult111: "	+ gson.toJson(mEventResult));

			if (mEventResult.getStatus().equals("1")) {
				// An empty list takes the previous rows away and shows no message.
				if (mEventResult.getData().size() != 0) {

					// The reply's own list becomes the backing list, so positions in onClick index
					// into it.
					mEventList = mEventResult.getData();
					setadapter();
				} else {
					rvEvent.setAdapter(null);
				}

			} else {

				// A status other than "1" keeps the rows already shown and only shows a toast.
				AppUtil.showToastMsg("No event To show", getActivity());

			}

		}
		// Outside the null check, so the dialog also closes when the reply is null.
		hideProgressDialog();

	}
}
