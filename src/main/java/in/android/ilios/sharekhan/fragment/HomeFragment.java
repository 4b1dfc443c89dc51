/*
 * Shows the user's training programs in a two-column grid and sends a tap on a program either to
 * its detail screen or to a pre-assessment test. The program list is fetched from a web service on
 * every onResume and on swipe-to-refresh. Both requests report back through onResult, which
 * dispatches on the API method name. The tapped position is kept in mProgramIdPosition, and the
 * navigation methods read it together with mArrProgramList, so both must be set before either
 * opens a screen. Message dialogs with ids 7, 8 and 9 feed into onButtonClick, which can chain one
 * dialog into the next.
 */
package in.android.ilios.sharekhan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.datatype.CheckStatusResult;
import in.android.ilios.sharekhan.datatype.ParamUserId;
import in.android.ilios.sharekhan.datatype.ProgramResult;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;
import in.android.ilios.sharekhan.ui.ItemDecorationAlbumColumns;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.viewadapter.MyAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class HomeFragment extends LMSBaseFragment  implements View.OnClickListener, ServiceTask.ServiceResultListener {
    private final String TAG = HomeFragment.class.getSimpleName();
    ImageView imageView1;
    int program_id;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Latest program list from a successful programs_list call; stays null until one arrives, and
     * click handling indexes into it.
     */
    ArrayList<ProgramResult.ProgramListData> mArrProgramList;
    /**
     * Position of the last tapped program; openProgramDetail and openPreassessmentTest read it,
     * possibly after a second service call returns.
     */
    int mProgramIdPosition;
    Context mctx;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * One "true"/"false" flag string per grid slot, handed to MyAdapter together with the
     * programs.
     */
    ArrayList<String> _colorArray  = new ArrayList<>();
    ArrayList<CheckStatusResult.QuestionListData> mQuestionListData;
    ArrayList<CheckStatusResult.TrackList> mTrackList;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.home_fragment, container, false);
        mctx = getActivity();
        initialiseComponents(rootView);

        ((HomeActivity) getActivity()).hideActionSetting();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume keeps the grid current when the user comes back from a detail
        // or test screen.
        getProgramList();

    }

    private void initialiseComponents(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new ItemDecorationAlbumColumns(
                getResources().getDimensionPixelSize(R.dimen.margin_5dp),
                getResources().getInteger(R.integer.photo_list_preview_columns)));
        // The grid layout manager is set to two columns, while the item decoration takes its
        // column count from a resource.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

    }

    private void getProgramList() {

        // The progress dialog opened here is closed by handleProgramList once the response reaches
        // onResult.
        showProgressDialog("");
        User user = AppUtil.getCachedUser();
        ParamUserId mParamUserId = new ParamUserId();
        AppUtil.LogMsg(TAG, user.getId());
        mParamUserId.setUserId(user.getId());
        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("programs_list");
        serviceTask.setApiUrl("https://training-portal.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(mParamUserId);
        serviceTask.setResultType(ProgramResult.class);
        serviceTask.execute();
    }

    /**
     * Four flags are appended at i = 0 and at every i divisible by 3. For 7 programs that is i =
     * 0, 3 and 6, so 12 flags are added.
     */
    private void setListAdapter(ArrayList<ProgramResult.ProgramListData> mArrProgramList) {
        for (int i=0;i<mArrProgramList.size();i++){
            if (i==0){
                _colorArray.add("true");
                _colorArray.add("false");
                _colorArray.add("false");
                _colorArray.add("true");
            }
            else if (i%3==0){
                _colorArray.add("true");
                _colorArray.add("false");
                _colorArray.add("false");
                _colorArray.add("true");
            }
        }
        mAdapter = new MyAdapter(mArrProgramList, this,_colorArray);
        mRecyclerView.setAdapter(mAdapter);
        // The swipe-to-refresh listener is attached only here, so swiping does nothing until a
        // non-empty list has loaded once.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
    }
    void refreshItems() {
        getProgramList();
    }


    /**
     * Stops the swipe-refresh spinner; onResult calls it after every response, whatever the
     * method.
     */
    void onItemsLoadComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The view's tag must hold the item's position as an Integer; the cast fails on any other
        // tag type.
        int item_position = (int)view.getTag();

        switch (id) {

            // Image and name taps behave the same. When the program's pre-test option is "1", the
            // test status is checked first, and navigation waits for that call's result.
            case R.id.imvProgramImage:
                AppUtil.LogMsg(TAG,"itemPosition click"+item_position);
                mProgramIdPosition =item_position;
                if (mArrProgramList.get(item_position).getPre_test_option().equals("1")) {
                    checkUserProgramStatus(mArrProgramList.get(item_position).getProgramId());
                }
                else{
                    openProgramDetail();
                }
                break;

            case R.id.tvProgramName:
                AppUtil.LogMsg(TAG,"itemPosition click"+item_position);
                mProgramIdPosition =item_position;
                if(mArrProgramList.get(item_position).getPre_test_option().equals("1")){
                    checkUserProgramStatus(mArrProgramList.get(item_position).getProgramId());
                }
                else{
                    openProgramDetail();
                }


                break;

            default:
                break;
        }

    }
    /**
     * Passes the program id and name read at mProgramIdPosition, and adds the transaction to the
     * back stack so Back returns to the grid.
     */
    private void openProgramDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("ProgramIdPosition", mArrProgramList.get(mProgramIdPosition).getProgramId());
        bundle.putString("ProgramNamePosition", mArrProgramList.get(mProgramIdPosition).getName());

        ProgramDetailFragment mProgramDetailFragment = new ProgramDetailFragment();
        mProgramDetailFragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, mProgramDetailFragment)
                .addToBackStack("back")
                .commit();
    }

    /**
     * Sends the user id and program id to check_test_status; handleCheckTestStatus acts on the
     * reply.
     */
    private void checkUserProgramStatus(String prog_id) {
        showProgressDialog("");
        User user = AppUtil.getCachedUser();
        ParamUserId mParam= new ParamUserId();
        AppUtil.LogMsg(TAG, user.getId());
        mParam.setUserId(user.getId());
        mParam.setProgram_id(prog_id);
        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("check_test_status");
        serviceTask.setApiUrl("https://training-portal.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(mParam);
        serviceTask.setResultType(CheckStatusResult.class);
        serviceTask.execute();

    }


    @Override
    public void onResult(final String serviceUrl, final String serviceMethod,
                         final int httpStatusCode, final Type resultType, final Object resultObj) {

        // Dispatching on the method name lets one listener serve both requests. A response with a
        // null serviceUrl reaches neither handler.
        if (serviceMethod.equals("programs_list") && serviceUrl != null) {
            handleProgramList(serviceMethod, resultObj);
        } else if (serviceMethod.equals("check_test_status") && serviceUrl != null) {

            handleCheckTestStatus(serviceMethod, resultObj);

        }

        onItemsLoadComplete();
    }

    private void handleCheckTestStatus(String serviceMethod, Object resultObj) {
        hideProgressDialog();
        CheckStatusResult mCheckStatusResult = (CheckStatusResult) resultObj;
        Gson gson = AppUtil.getCustomGson();
        AppUtil.LogMsg(TAG, "onResult111: " + gson.toJson(mCheckStatusResult));
        if(mCheckStatusResult!= null){

            if (mCheckStatusResult.getStatus().equals("1")) {

                // A "track" result with a track list goes straight to program detail; a "test"
                // result with questions prompts for the pre-test.
                if (mCheckStatusResult.getType().equals("track")) {
                    if (mCheckStatusResult.getTrackList()!=null) {
                        mTrackList = mCheckStatusResult.getTrackList();
                        openProgramDetail();
                    }
                }
                else if (mCheckStatusResult.getType().equals("test")){
                    if (mCheckStatusResult.getQuestionList()!=null){
                        mQuestionListData = mCheckStatusResult.getQuestionList();
                        // Questions and the total_abort value are cached and the QuestionManager
                        // database is deleted while dialog 8 waits for an answer, so the test
                        // screen starts from these cached questions.
                        if (mQuestionListData.size()!= 0){
                            AppUtil.showMessageDialog(this, 8, R.string.message, "You have to take test first. Continue?", R.string.yes, R.string.no);
                            AppUtil.LogMsg(TAG, "onQuestionList saved " + gson.toJson(mQuestionListData));
                            AppUtil.cachePreQuestion(mQuestionListData);
                            AppUtil.storeSharedPreference("total_abort",mCheckStatusResult.getError().getTotal_abort(),mctx);
                            mctx.deleteDatabase("QuestionManager");
                        }
                        else {
                            // With an empty question list, the only feedback is a connectivity
                            // dialog, and it appears only when the device is offline.
                            if (!AppUtil.isConnectingToInternet(mctx)) {
                                AppUtil.showMessageDialog(this, 7, R.string.message, "Please Check Your Internet", R.string.cont, R.string.not_now);

                            }
                        }
                    }
                }
            }
        }
        else {
            // A null result is treated as a network failure, but dialog 7 appears only if the
            // device is actually offline.
            if (!AppUtil.isConnectingToInternet(mctx)) {
                AppUtil.showMessageDialog(this, 7, R.string.message, "Please Check Your Internet", R.string.cont, R.string.not_now);

            }
        }
    }

    private void handleProgramList(String serviceMethod, Object resultObj) {
        hideProgressDialog();
        ProgramResult mProgramResult = (ProgramResult) resultObj;
        if(mProgramResult!= null){

            if (mProgramResult.getStatus().equals("1")) {
                mArrProgramList = mProgramResult.getData();
                // An empty list leaves the existing adapter untouched.
                if (mArrProgramList.size() != 0) {
                    setListAdapter(mArrProgramList);
                }
            }
        }
        else {
            if (!AppUtil.isConnectingToInternet(mctx)) {
                AppUtil.showMessageDialog(this, 7, R.string.message, "Please Check Your Internet", R.string.cont, R.string.not_now);

            }
        }
    }
    @Override
    public boolean onButtonClick(int aDialogId, GenericFragmentDialog.IGenericDialogListener.ButtonType aButtonType) {
        boolean handled = false;
        // Dialog 8 is the pre-test prompt. Yes opens the test and No just dismisses it; both mark
        // the click handled.
        if (aDialogId == 8) {
            if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {

                openPreassessmentTest();
            }
            else if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonNo) {
            }
            handled = true;
        }
        else
        if (aDialogId == 7) {
            // Yes on dialog 7 only rechecks connectivity and shows the same dialog again while
            // offline; it does not resend the failed request. Not now turns into the exit prompt,
            // dialog 9.
            if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {

                if (!AppUtil.isConnectingToInternet(mctx)) {
                    AppUtil.showMessageDialog(this, 7, R.string.message, "Please Check Your Internet", R.string.cont, R.string.not_now);

                }
            }
            else {

                AppUtil.showMessageDialog(this, 9, R.string.message, "Do You Want To exit?", R.string.cont, R.string.not_now);
            }
        }
        else if (aDialogId == 9) {
            if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {
                // Yes on the exit prompt closes the whole host activity.
                getActivity().finish();
            } else if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonNo) {

            }
        }
        // Dialogs 7 and 9 are never marked handled, so after the branches above the base class
        // also receives their clicks.
        if (!handled) {
            handled = super.onButtonClick(aDialogId, aButtonType);
        }
        return handled;

    }
    /**
     * Same arguments as the detail screen plus TestType "Pre". This transaction is not added to
     * the back stack, so Back does not return to the grid through it.
     */
    private void openPreassessmentTest() {
        Bundle bundle = new Bundle();
        bundle.putString("ProgramIdPosition", mArrProgramList.get(mProgramIdPosition).getProgramId());
        bundle.putString("ProgramNamePosition", mArrProgramList.get(mProgramIdPosition).getName());
        bundle.putString("TestType", "Pre");

        PreAssessmentFragment mPreAssessmentFragment = new PreAssessmentFragment();
        mPreAssessmentFragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, mPreAssessmentFragment)
                .commit();
    }
}
