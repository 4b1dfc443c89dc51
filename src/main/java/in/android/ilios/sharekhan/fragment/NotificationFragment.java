/*
 * Lists general notifications in a vertical RecyclerView with dividers. onCreateView sets up the
 * list and requests the "notification_list" service method with type "general". onResult hands the
 * reply to handleNotification, which stores the list and attaches a NotificationAdapter. The
 * fragment itself is passed to the adapter as its click listener.
 */
package in.android.ilios.sharekhan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.TextTabActivity;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.NotificationResult;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.utils.DividerItemDecoration;
import in.android.ilios.sharekhan.viewadapter.NotificationAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NotificationFragment extends LMSBaseFragment implements ServiceTask.ServiceResultListener, View.OnClickListener {

    View view;
    private RecyclerView rvNotification;
    private RecyclerView.Adapter mAdapter;
    LinearLayoutManager mLayoutManager;
    private ArrayList<NotificationResult.NotificationList> mNotificationList;
    NotificationAdapter mNotificationAdapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, which the InflateParams suppression covers.
        view = inflater.inflate(R.layout.notification_main_fragment, null);
        rvNotification = (RecyclerView) view.findViewById(R.id.rvNotification);
        ((TextTabActivity) getActivity()).setScreenName("Notification page before Login");
        rvNotification.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // re-measuring itself on updates.
        rvNotification.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvNotification.setLayoutManager(mLayoutManager);
        // Sent once per view creation. The list is filled only when the reply arrives through
        // onResult.
        callNotificationGeneral();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void callNotificationGeneral() {
        AllParams params = new AllParams();
        params.setType("general");
        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("notification_list");
        serviceTask.setApiUrl("https://lms-api.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(params);
        serviceTask.setResultType(NotificationResult.class);
        serviceTask.execute();
    }

    private void setAdapter() {
        // A new adapter is built on every successful reply and replaces any earlier one.
        mAdapter = new NotificationAdapter(mNotificationList, this, getActivity());
        rvNotification.setAdapter(mAdapter);
    }

    @Override
    public void onResult(String serviceUrl, String serviceMethod, int httpStatusCode, Type resultType, Object resultObj) {
        // Replies for other methods or with a null URL are ignored apart from closing the dialog.
        if (serviceUrl != null && serviceMethod.equalsIgnoreCase("notification_list")) {
            handleNotification(resultObj);
        }
        hideProgressDialog();
    }

    private void handleNotification(Object resultObj) {
        NotificationResult mNotificationResult = (NotificationResult) resultObj;
        // The adapter is set only for status "1" with a non-empty list. Otherwise the RecyclerView
        // keeps whatever adapter it had, which on the first load is none, so nothing is shown.
        if (mNotificationResult != null && mNotificationResult.getStatus().equals("1") && mNotificationResult.getNotificationList().size() != 0) {
            mNotificationList = mNotificationResult.getNotificationList();
            setAdapter();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
