/*
 * Shows a feedback form of twelve rating seek bars and saves the answers when the user taps Next.
 * The layout is inflated, its views are looked up, and then this fragment is registered as the
 * click and seek-bar listener. On Next, each bar's progress is turned into a rating string by
 * manageProgress, stored under a fixed preference key, and the screen is replaced by
 * FeedFragmentThird. The form state lives in the bar widgets and is copied into the string fields
 * only at that moment.
 */
package in.android.ilios.sharekhan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.ui.CustomDrawableSeekBar;
import in.android.ilios.sharekhan.utils.AppUtil;

public class FeedFragmentTwo extends LMSBaseFragment implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{

    /**
     * Tag passed to AppUtil.LogMsg when the first three ratings are logged.
     */
    public static String TAG = FeedFragmentTwo.class.getSimpleName();
    View view;
    Button btnNext2;
    /**
     * Rating strings from "0" to "5", filled only by getFeedFormTwoDetails; they stay null until
     * Next has been tapped once.
     */
    String mModule1,mModule2,mModule3,mFacilitator1,mFacilitator2,mFacilitator3,mFacilitator4,mFacilitator5,mFacility1,mFacility2,mFacility3,mOverall;
    CustomDrawableSeekBar sbModule1,sbModule2,sbModule3,sbFacilitator1,sbFacilitator2,sbFacilitator3,sbFacilitator4,sbFacilitator5,sbFacility1,sbFacility2,sbFacility3,sbOverall;
    /**
     * Context handed to AppUtil.storeSharedPreference; it is assigned in onCreateView, so the save
     * path needs the view to have been created first.
     */
    Context mActivity;
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null root returns the layout without attaching it to the container,
        // which the SuppressLint above allows.
        view = inflater.inflate(R.layout.feedback_two, null);
        // Views must be looked up before setListeners runs, because that method calls methods on
        // every looked-up field.
        initializeComponent();
        mActivity = getActivity();
        setListeners();
        ((HomeActivity) getActivity()).hideActionSetting();
        return view;
    }
    private void setListeners(){
        btnNext2.setOnClickListener(this);
        sbModule1.setOnSeekBarChangeListener(this);
        sbModule2.setOnSeekBarChangeListener(this);
        sbModule3.setOnSeekBarChangeListener(this);
        sbFacilitator1.setOnSeekBarChangeListener(this);
        sbFacilitator2.setOnSeekBarChangeListener(this);
        sbFacilitator3.setOnSeekBarChangeListener(this);
        sbFacilitator4.setOnSeekBarChangeListener(this);
        sbFacilitator5.setOnSeekBarChangeListener(this);
        sbFacility1.setOnSeekBarChangeListener(this);
        sbFacility2.setOnSeekBarChangeListener(this);
        sbFacility3.setOnSeekBarChangeListener(this);
        sbOverall.setOnSeekBarChangeListener(this);
    }


    private void initializeComponent() {
        sbModule1 = view.findViewById(R.id.sbModule1);
        sbModule2 = view.findViewById(R.id.sbModule2);
        sbModule3 = view.findViewById(R.id.sbModule3);
        sbFacilitator1 = view.findViewById(R.id.sbFacilitator1);
        // The second facilitator bar uses the id sbFaciliator2, and onProgressChanged matches that
        // same id.
        sbFacilitator2 = view.findViewById(R.id.sbFaciliator2);
        sbFacilitator3 = view.findViewById(R.id.sbFacilitator3);
        sbFacilitator4 = view.findViewById(R.id.sbFacilitator4);
        sbFacilitator5 = view.findViewById(R.id.sbFacilitator5);
        sbFacility1 = view.findViewById(R.id.sbFacility1);
        sbFacility2 = view.findViewById(R.id.sbFacility2);
        sbFacility3 = view.findViewById(R.id.sbFacility3);
        sbOverall = view.findViewById(R.id.sbOverall);
        btnNext2 = view.findViewById(R.id.btnNext2);

    }

    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            // Ratings are read and stored before the transaction, so the saved values reflect the
            // bars as they were when Next was tapped.
            case R.id.btnNext2:
                getFeedFormTwoDetails();
                FeedFragmentThird mFeedFragmentThird = new FeedFragmentThird();
                FragmentManager fragmentManager = getFragmentManager();
                // addToBackStack lets Back return to this form.
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, mFeedFragmentThird)
                        .addToBackStack("back")
                        .commit();
                break;

        }
    }

    /**
     * Each bar's progress maps to a rating string, and all twelve are written under fixed
     * KEY_FEEDBACK_* keys, so every tap of Next overwrites earlier answers.
     */
    private void getFeedFormTwoDetails() {
        mModule1 = manageProgress(sbModule1.getProgress());
        mModule2 = manageProgress(sbModule2.getProgress());
        mModule3 = manageProgress(sbModule3.getProgress());
        mFacilitator1 = manageProgress(sbFacilitator1.getProgress());
        mFacilitator2 = manageProgress(sbFacilitator2.getProgress());
        mFacilitator3 = manageProgress(sbFacilitator3.getProgress());
        mFacilitator4 = manageProgress(sbFacilitator4.getProgress());
        mFacilitator5 = manageProgress(sbFacilitator5.getProgress());
        mFacility1 = manageProgress(sbFacility1.getProgress());
        mFacility2 = manageProgress(sbFacility2.getProgress());
        mFacility3 = manageProgress(sbFacility3.getProgress());
        mOverall = manageProgress(sbOverall.getProgress());

        AppUtil.storeSharedPreference("KEY_FEEDBACK_MODULE1", mModule1, mActivity);
        AppUtil.storeSharedPreference("KEY_FEEDBACK_MODULE2", mModule2, mActivity);
        AppUtil.storeSharedPreference("KEY_FEEDBACK_MODULE3", mModule3, mActivity);
        AppUtil.storeSharedPreference("KEY_FEEDBACK_FACILITATOR1", mFacilitator1, mActivity);
        AppUtil.storeSharedPreference("KEY_FEEDBACK_FACILITATOR2", mFacilitator2, mActivity);
        AppUtil.storeSharedPreference("KEY_FEEDBACK_FACILITATOR3", mFacilitator3, mActivity);
        AppUtil.storeSharedPreference("KEY_FEEDBACK_FACILITATOR4", mFacilitator4, mActivity);
        AppUtil.storeSharedPreference("KEY_FEEDBACK_FACILITATOR5", mFacilitator5, mActivity);
        AppUtil.storeSharedPreference("KEY_FEEDBACK_FACILITY1", mFacility1, mActivity);
        AppUtil.storeSharedPreference("KEY_FEEDBACK_FACILITY2", mFacility2, mActivity);
        AppUtil.storeSharedPreference("KEY_FEEDBACK_FACILITY3", mFacility3, mActivity);
        AppUtil.storeSharedPreference("KEY_FEEDBACK_OVERALL", mOverall, mActivity);


        // Only the three module ratings are logged; the rest are stored without logging.
        AppUtil.LogMsg(TAG, "Module1 : "+mModule1+"mModule2: "+mModule2+"mModule3: "+mModule3);
    }
    // Maps the seek bar stop positions to a rating of 1-5; any other position gives 0.
    public String manageProgress(int p) {
        String rating;
        // Only exact matches count: the accepted positions are 21 apart, so progress 47 gives "3"
        // while 50 gives "0".
        switch (p) {
            case 5:
                rating = String.valueOf(1);
                break;
            case 26:
                rating = String.valueOf(2);
                break;
            case 47:
                rating = String.valueOf(3);
                break;
            case 68:
                rating = String.valueOf(4);
                break;
            case 89:
                rating = String.valueOf(5);
                break;
            // Untouched bars and positions between stops both land here, so a stored "0" cannot
            // tell them apart.
            default:
                rating = String.valueOf(0);
        }
        return rating;
    }





    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The bar is picked by its view id, and the reported progress is written back onto the
        // matching field before a redraw is requested.
        int id = seekBar.getId();
        switch (id)
        {
            case R.id.sbModule1:
                sbModule1.setProgress(progress);
                sbModule1.invalidate();
                break;
            case R.id.sbModule2:
                sbModule2.setProgress(progress);
                sbModule2.invalidate();
                break;
            case R.id.sbModule3:
                sbModule3.setProgress(progress);
                sbModule3.invalidate();
                break;
            case R.id.sbFacilitator1:
                sbFacilitator1.setProgress(progress);
                sbFacilitator1.invalidate();
                break;
            case R.id.sbFaciliator2:
                sbFacilitator2.setProgress(progress);
                sbFacilitator2.invalidate();
                break;
            case R.id.sbFacilitator3:
                sbFacilitator3.setProgress(progress);
                sbFacilitator3.invalidate();
                break;
            case R.id.sbFacilitator4:
                sbFacilitator4.setProgress(progress);
                sbFacilitator4.invalidate();
                break;
            case R.id.sbFacilitator5:
                sbFacilitator5.setProgress(progress);
                sbFacilitator5.invalidate();
                break;
            case R.id.sbFacility1:
                sbFacility1.setProgress(progress);
                sbFacility1.invalidate();
                break;
            case R.id.sbFacility2:
                sbFacility2.setProgress(progress);
                sbFacility2.invalidate();
                break;
            case R.id.sbFacility3:
                sbFacility3.setProgress(progress);
                sbFacility3.invalidate();
                break;
            case R.id.sbOverall:
                sbOverall.setProgress(progress);
                sbOverall.invalidate();
                break;
        }

    }


    /**
     * Touch start and stop need no handling; only the progress callback is used.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
