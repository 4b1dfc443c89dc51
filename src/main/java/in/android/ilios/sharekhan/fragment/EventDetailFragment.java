/*
 * Shows one event's details and lets the user send whether they will attend. onCreateView reads
 * the event id from the arguments and wires the radio group and the confirmation text. Each
 * onStart requests event_detail, and onResult routes each reply to a handler by its API method
 * name. Confirming sends event_visitor_status with the chosen answer; its handler sets the answer
 * panel's visibility and requests the detail again, so the screen is redrawn from the server's
 * data. A progress dialog is shown before each request and hidden by the handlers.
 */
package in.android.ilios.sharekhan.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.EventDetailResult;
import in.android.ilios.sharekhan.datatype.EventResult;
import in.android.ilios.sharekhan.datatype.EventVisitorResult;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.lang.reflect.Type;

public class EventDetailFragment extends LMSBaseFragment implements View.OnClickListener, ServiceTask.ServiceResultListener {
	View view;
	TextView tvEventTitle, tvEventStartDate, tvEventEndDate,
			tvEventVenue, tvEventDescription, tvEventConfirmation;
	ImageView imvEvent;
	/**
	 * Answer sent on confirmation; it starts as "yes", so confirming without touching the radio
	 * group sends yes.
	 */
	String event_id,mEventVisitor = "yes";
	/**
	 * Last event_detail reply; it stays null until the first reply arrives, which is why
	 * handleEventVisitor checks it before use.
	 */
	EventDetailResult mEventDetailResult;
	EventResult.EventDetail mEventDetail;
	LinearLayout llEventSubmit;
	RadioGroup mRadioGroup;
	RadioButton rbtnEventYes,rbtnEventNo;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.event_detail_fragment, null);

		// The list screen puts the id under "EventId"; without it event_id stays null and is sent
		// that way.
		if (getArguments().getString("EventId") != null) {
			event_id = getArguments().getString("EventId");
		}

		((HomeActivity) getActivity()).setScreenName("Event Detail");
		// Must run after the inflate above, since every lookup goes through view.
		initializeComponents();
		return view;
	}

	private void initializeComponents() {

		tvEventTitle = (TextView) view.findViewById(R.id.tvEventTitle);
		tvEventStartDate = (TextView) view.findViewById(R.id.tvEventStartDate);
		tvEventEndDate = (TextView) view.findViewById(R.id.tvEventEndDate);
		tvEventVenue = (TextView) view.findViewById(R.id.tvEventVenue);
		tvEventDescription = (TextView) view
				.findViewById(R.id.tvEventDescription);
		tvEventConfirmation = (TextView) view.findViewById(R.id.tvEventConfirmation);

		imvEvent = (ImageView) view.findViewById(R.id.imvEvent);
		llEventSubmit = (LinearLayout)view.findViewById(R.id.llEventSubmit);
		mRadioGroup = (RadioGroup)view.findViewById(R.id.mRadioGroup);
		rbtnEventYes = (RadioButton)view.findViewById(R.id.rbtnEventYes);
		rbtnEventNo = (RadioButton)view.findViewById(R.id.rbtnEventNo);

			// Only the two answer buttons change mEventVisitor; any other checked id keeps the
			// previous answer.
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId == R.id.rbtnEventYes){
						mEventVisitor ="yes";
					}else if(checkedId == R.id.rbtnEventNo){
						mEventVisitor ="no";
					}
				}
			});
			

		// The confirmation text acts as the submit button and sends whatever answer is currently
		// held.
		tvEventConfirmation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!mEventVisitor.equals("")){
					callEventVisitor();
				}
				
			}
		});

	}

	@Override
	public void onStart() {
		// onStart runs each time the fragment becomes visible, so the detail is fetched again each
		// time, not only once.
		calleventDetail();
		super.onStart();
	}

	@Override
	public void onClick(View v) {
	 
	}

	private void calleventDetail() {
		AllParams params = new AllParams();
		User user = AppUtil.getCachedUser();
		params.setUser_id(user.getId());
		params.setEvent_id(event_id);
		// The dialog is hidden in handleEventDetail once the reply arrives.
		this.showProgressDialog("");
		ServiceTask serviceTask = new ServiceTask();
		// onResult matches this same string to pick the handler, so the two must stay equal.
		serviceTask.setApiMethod("event_detail");
		serviceTask.setApiUrl("https://portal.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(params);
		// ServiceTask parses the reply into this class; the cast in handleEventDetail relies on
		// it.
		serviceTask.setResultType(EventDetailResult.class);
		serviceTask.execute();
	}
	private void callEventVisitor() {
		AllParams params = new AllParams();
		User user = AppUtil.getCachedUser();
		params.setUser_id(user.getId());
		params.setEvent_id(event_id);
		if(!mEventVisitor.equals("")){
			params.setStatus(mEventVisitor);
		}
		this.showProgressDialog("");
		ServiceTask serviceTask = new ServiceTask();
		serviceTask.setApiMethod("event_visitor_status");
		serviceTask.setApiUrl("https://portal.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(params);
		// handleEventVisitor casts the reply to this type.
		serviceTask.setResultType(EventVisitorResult.class);
		serviceTask.execute();
	}
	
	
	@Override
	public void onResult(String serviceUrl, String serviceMethod,
			int httpStatusCode, Type resultType, Object resultObj) {
		// equalsIgnoreCase also matches a method name in another case; a reply for any other
		// method reaches no handler and leaves the dialog showing.
		if (serviceMethod.equalsIgnoreCase("event_visitor_status")) {
			handleEventVisitor(resultObj);
		} else if (serviceMethod.equalsIgnoreCase("event_detail")) {
			handleEventDetail(resultObj);
		}
		
	}

	/**
	 * The progress dialog is hidden first, so a null result also ends the wait.
	 */
	private void handleEventVisitor(Object resultObj) {
		hideProgressDialog();
		if(resultObj != null){
			EventVisitorResult mEventVisitorResult = (EventVisitorResult)resultObj;
			// The local going status is set only when an event_detail reply is at hand; the
			// refetch below brings the server's status either way.
			if(mEventVisitorResult.getStatus().equals("1")){
				// Status "1" means the answer was accepted, so the answer panel is hidden.
				llEventSubmit.setVisibility(View.GONE);
				if (mEventDetailResult != null) mEventDetailResult.getData().setGoingStatus("yes");
				calleventDetail();
			}else{
				// Any other status shows the panel again, but the going status in the refetched
				// detail can still hide it.
				llEventSubmit.setVisibility(View.VISIBLE);
				if (mEventDetailResult != null) mEventDetailResult.getData().setGoingStatus("no");
				calleventDetail();
			}
		}
	}

	/**
	 * As in handleEventVisitor, the progress dialog is hidden even when the result is null.
	 */
	private void handleEventDetail(Object resultObj) {
		if (resultObj != null) {
			mEventDetailResult = (EventDetailResult) resultObj;
			Gson gson = AppUtil.getCustomGson();
			AppUtil.LogMsg("Event List", "onResult ");
			AppUtil.LogMsg("Event List", "onResult111: "+ gson.toJson(mEventDetailResult));
			// Only status "1" fills the fields; otherwise the views keep their earlier text and a
			// toast is shown.
			if (mEventDetailResult.getStatus().equals("1")) {
				tvEventDescription.setText(mEventDetailResult.getData().getDescription());
				tvEventEndDate.setText(mEventDetailResult.getData().getEndDateTime());
				tvEventStartDate.setText(mEventDetailResult.getData().getStartDateTime());
				tvEventTitle.setText(mEventDetailResult.getData().getName());
				tvEventVenue.setText(mEventDetailResult.getData().getPlace());
				// An empty image URL shows the placeholder at once; any other URL is handed to the
				// image loader.
				if(mEventDetailResult.getData().getImage().equals("")){
					imvEvent.setImageDrawable(imvEvent.getResources().getDrawable(R.drawable.noimagefound)); }
				else{
				ImageLoader.getInstance().displayImage(
						mEventDetailResult.getData().getImage(), imvEvent,
						new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								 
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								// Takes the view's resources, so a failure after the user left the
								// screen still finds them.
								imvEvent.setImageDrawable(imvEvent.getResources().getDrawable(R.drawable.noimagefound));
								
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								 
								
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								 
								
							}
						});
			}
				// "pending" shows the answer panel, while "yes" and "no" hide it. Any other value
				// leaves the visibility as it was, for example as handleEventVisitor set it.
				if( mEventDetailResult.getData().getGoingStatus().equals("pending")){
					llEventSubmit.setVisibility(View.VISIBLE);
				}else if(mEventDetailResult.getData().getGoingStatus().equals("yes")){
					llEventSubmit.setVisibility(View.GONE);
				}else if(mEventDetailResult.getData().getGoingStatus().equals("no")){
					llEventSubmit.setVisibility(View.GONE);
				}

			} else {

				AppUtil.showToastMsg("No event To show", getActivity());

			}

		}
		// Runs after the if, so a null reply also closes the dialog.
		hideProgressDialog();
	}

}
