/*
 * Shows one push notification, fetched by its id from the "push_notification_detail" service
 * method, with an optional image, a title, a description and a share button. onCreateView binds
 * the views and reads the id from the fragment arguments. onStart sends the request, so it goes
 * out again each time the fragment starts. onResult keeps the reply in mPushNotificationDetail,
 * fills the views and decides whether the image and share button appear; the share listener later
 * reads that same stored reply.
 */
package in.android.ilios.sharekhan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.PushNotificationDetail;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.AspectRatioImageView;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.lang.reflect.Type;

public class NotificationDetail extends LMSBaseFragment implements ServiceTask.ServiceResultListener {

    private AspectRatioImageView imvNotificationDetail;
    private TextView tvTitle, tvDescription;
    private ImageView imvShare;
    PushNotificationDetail mPushNotificationDetail;
    /**
     * Stays empty unless onCreateView finds a NotificationId argument; without one, the request
     * goes out with an empty id.
     */
    String mNotificationId = "";
    String TAG = NotificationDetail.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification_detail, container, false);
        initializeComponent(rootView);
        // getArguments() must return a bundle, so the fragment has to be created with arguments
        // set.
        if (getArguments().getString("NotificationId") != null) {
            mNotificationId = getArguments().getString("NotificationId");
        }
        ((HomeActivity) getActivity()).setScreenName("Notification Detail");
        return rootView;
    }

    private void initializeComponent(View rootView) {
        imvShare = (ImageView) rootView.findViewById(R.id.imvShare);
        imvNotificationDetail = (AspectRatioImageView) rootView.findViewById(R.id.imvNotificationDetail);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvDescription = (TextView) rootView.findViewById(R.id.tvDescription);
        // Shares the notification name and description as plain text through a chooser. It reads
        // the stored server reply, and onResult makes this button visible only after a successful
        // reply.
        imvShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = mPushNotificationDetail.getData().getName() + "\n" + mPushNotificationDetail.getData().getDescription();
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ilios");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                AppUtil.LogMsg(TAG, "Start Share");
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
    }

    @Override
    public void onStart() {
        // Runs before super.onStart() and on every start, so returning to this fragment fetches
        // the detail again.
        callNotificationDetailFromServer();
        super.onStart();
    }

    private void callNotificationDetailFromServer() {
        AllParams params = new AllParams();
        // Needs a user cached by a successful login; that user's id is sent alongside the
        // notification id.
        User user = AppUtil.getCachedUser();
        params.setUser_id(user.getId());
        params.setNotification_id(mNotificationId);
        showProgressDialog("");
        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("push_notification_detail");
        serviceTask.setApiUrl("https://lms-api.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(params);
        serviceTask.setResultType(PushNotificationDetail.class);
        serviceTask.execute();
    }

    @Override
    public void onResult(String serviceUrl, String serviceMethod, int httpStatusCode, Type resultType, Object resultObj) {
        // The reply is kept even when its status is not "1". The views are filled only when the
        // status is "1" and data is present.
        hideProgressDialog();
        if (resultObj != null) {
            mPushNotificationDetail = (PushNotificationDetail) resultObj;
            if (mPushNotificationDetail.getStatus().equals("1") && mPushNotificationDetail.getData() != null) {
                // A null image URL hides the image view. Any other value is loaded into it by the
                // shared ImageLoader instance.
                if (mPushNotificationDetail.getData().getImage() != null) {
                    ImageLoader.getInstance().displayImage(mPushNotificationDetail.getData().getImage(), imvNotificationDetail);
                    imvNotificationDetail.setVisibility(View.VISIBLE);
                } else {
                    imvNotificationDetail.setVisibility(View.GONE);
                }
                tvDescription.setText(mPushNotificationDetail.getData().getDescription());
                tvTitle.setText(mPushNotificationDetail.getData().getName());
                // A share_status of "1" shows the share button; any other value hides it.
                if (mPushNotificationDetail.getData().getShare_status().equals("1")) {
                    imvShare.setVisibility(View.VISIBLE);
                } else {
                    imvShare.setVisibility(View.GONE);
                }
            }
        }
    }
}
