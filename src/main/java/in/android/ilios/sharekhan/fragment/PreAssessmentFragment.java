/*
 * Runs a timed multiple-choice test for one program, either pre or post, showing one question at a
 * time with four options. Questions come from the app's cached list and are copied into a local
 * database table with answer 0. getRounds then walks them with the rounds counter, writing each
 * chosen option into the previous question's row and starting a new countdown for the next one.
 * Next, Skip and the countdown's expiry all advance through getRounds, while Submit on the last
 * question or a confirmed abort sends the stored answers to the server as type complete or abort.
 * The reply arrives in onResult and decides which result screen or alert follows; the drawer stays
 * locked from creation until a submission or abort.
 */
package in.android.ilios.sharekhan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.datatype.CheckStatusResult;
import in.android.ilios.sharekhan.datatype.PreAssessmentParam;
import in.android.ilios.sharekhan.datatype.PreAssessmentResult;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.utils.DatabaseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Receives its own button clicks through onClick, and server replies through onResult, because it
 * registers itself as the ServiceTask listener.
 */
public class PreAssessmentFragment extends LMSBaseFragment implements  View.OnClickListener, ServiceTask.ServiceResultListener {

    private final String TAG = PreAssessmentFragment.class.getSimpleName();

    /**
     * Set once the last question is on screen; from then on Next acts as Submit and writes the
     * final answer itself, instead of relying on getRounds.
     */
    boolean last = false;

    TextView tvTestType;
    TextView tvProgramName;
    TextView tvTimer;

    TextView tvQuestion;
    TextView tvAnsNo1;
    TextView tvAnswer1;
    TextView tvAnsNo2;
    TextView tvAnswer2;
    TextView tvAnsNo3;
    TextView tvAnswer3;
    TextView tvAnsNo4;
    TextView tvAnswer4;
    TextView tvPreTestNext;
    TextView tvPreTestSkip;
    TextView tvPreTestAbort;

    ImageView imvTick1;
    ImageView imvTick2;
    ImageView imvTick3;
    ImageView imvTick4;

    /**
     * Holds the last non-null server reply that reached a thank-you dialog.
     */
    Object resultObj;

    String program_id;
    String name;
    String TestType;
    /**
     * Return value of the most recent updateAnswer call, kept only so getRounds can log it.
     */
    int update;

    Context mctx;

    /**
     * Duration of the current question in milliseconds, parsed from its time_duration string.
     */
    int timer;
    /**
     * Tracks whether countDownTimer is running, so StartPauseTimer knows whether to start it or
     * cancel it.
     */
    private boolean timerHasStarted = false;
    /**
     * Used only as the enclosing instance needed to construct the inner QuestionListData rows
     * passed to the database.
     */
    CheckStatusResult mCheckStatusResult;
    /**
     * Starts as the cached question list, which supplies ids, options and durations by index;
     * callResult and callServiceForAbort replace it with the answer rows read back from the
     * database.
     */
    ArrayList<CheckStatusResult.QuestionListData> mQuestionListData;


    DatabaseHandler db;

    QuestionCountDownTimer countDownTimer;
    /**
     * Option picked for the current question, 1 to 4, or 0 when nothing is picked; getRounds
     * resets it to 0 for each new question.
     */
    int mFinalAnswer;
    /**
     * Number of questions shown so far, so the one on screen is at index rounds - 1; for example,
     * after the first getRounds call it is 1 and question 0 is displayed.
     */
    int rounds = 0;
    /**
     * Running sum of track statuses from the server reply, compared with the track count to choose
     * the next screen.
     */
    int round_status = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.pre_assessment_test_fragment, container, false);

        // The activity is kept as the context for the database handler and preference lookups.
        mctx = getActivity();
        mCheckStatusResult = new CheckStatusResult();

        db = new DatabaseHandler(mctx);

        // Views must be bound before the arguments are applied, because the program name and
        // test-type text are written into them next.
        initialiseComponents(rootView);
        // These argument keys must be supplied by whoever opens this fragment; an empty program
        // name leaves the layout's own text in place.
        program_id = getArguments().getString("ProgramIdPosition");
        name = getArguments().getString("ProgramNamePosition");
        TestType = getArguments().getString("TestType");
        if (!name.equals("")) tvProgramName.setText(name);

        // Only the pre test offers Abort; for any other TestType the button is hidden here, and
        // nothing later makes it visible again.
        if (TestType.equals("Pre")) {

            tvTestType.setText("Pre Assessment Test");
            tvPreTestAbort.setVisibility(View.VISIBLE);
        } else {
            tvTestType.setText("Post Assessment Test");
            tvPreTestAbort.setVisibility(View.GONE);
        }

        ((HomeActivity) getActivity()).setDrawerState(false);

        // getQuestionList runs after the Abort visibility is set, so its abort-limit check can
        // still hide the button; it must also run before getRounds, which reads the table it
        // fills.
        getQuestionList();

        tvTimer.setText(" 00:00");

        // The first call shows question 0, starts its countdown and leaves rounds at 1.
        getRounds();
     return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Swallow the back key while the test is running
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Only the key-up event is consumed; the key-down event returns false and
                    // passes on, which is enough to block the back navigation.
                    if(event.getAction() == KeyEvent.ACTION_UP)
                    {
                        return true;
                    }
                }
                return false;
            }
        });


    }

    private void getQuestionList() {

        // A stored abort count of 2 hides Abort, so a third abort cannot be started from this
        // screen; a non-numeric stored value would throw NumberFormatException on parsing.
        if(AppUtil.getSharePreferenceString("total_abort", mctx)!= null){
            int gettotal_abort = Integer.parseInt(AppUtil.getSharePreferenceString("total_abort", mctx));
            if(gettotal_abort == 2){
                tvPreTestAbort.setVisibility(View.GONE);
            }

        }
        // The table is cleared before the new questions are inserted, because getRounds takes the
        // question text from the table and the options from mQuestionListData at the same index,
        // so the two must line up.
        mQuestionListData = AppUtil.getCachedQuestion();

        if(db.getAllQuestionaire() !=null)
        db.deleteQuestionaire(mCheckStatusResult.new QuestionListData());

        // Each question is stored with its id parsed as an int and an answer of 0, meaning
        // unanswered until a later update overwrites it.
        for(int i = 0; i<mQuestionListData.size();i++ ){
            db.addQuestionaire(mCheckStatusResult.new QuestionListData(Integer.parseInt(mQuestionListData.get(i).getQuestionId()), mQuestionListData.get(i).getQuestion(), 0));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Looks up every view, numbers the four options 1 to 4 and attaches the click handlers.
     */
    private void initialiseComponents(View rootView) {

        tvTestType = (TextView) rootView.findViewById(R.id.tvTestType);
        tvProgramName = (TextView) rootView.findViewById(R.id.tvProgramName);
        tvTimer = (TextView) rootView.findViewById(R.id.tvTimer);
        tvQuestion = (TextView) rootView.findViewById(R.id.tvQuestion);
        tvAnsNo1 = (TextView) rootView.findViewById(R.id.tvAnsNo1);
        tvAnsNo2 = (TextView) rootView.findViewById(R.id.tvAnsNo2);
        tvAnsNo3 = (TextView) rootView.findViewById(R.id.tvAnsNo3);
        tvAnsNo4 = (TextView) rootView.findViewById(R.id.tvAnsNo4);
        tvAnswer1 = (TextView) rootView.findViewById(R.id.tvAnswer1);
        tvAnswer2 = (TextView) rootView.findViewById(R.id.tvAnswer2);
        tvAnswer3 = (TextView) rootView.findViewById(R.id.tvAnswer3);
        tvAnswer4 = (TextView) rootView.findViewById(R.id.tvAnswer4);
        tvPreTestNext = (TextView) rootView.findViewById(R.id.tvPreTestNext);
        tvPreTestSkip = (TextView) rootView.findViewById(R.id.tvPreTestSkip);
        tvPreTestAbort = (TextView) rootView.findViewById(R.id.tvPreTestAbort);
        tvPreTestSkip.setVisibility(View.VISIBLE);

        imvTick1 = (ImageView) rootView.findViewById(R.id.imvTick1);
        imvTick2 = (ImageView) rootView.findViewById(R.id.imvTick2);
        imvTick3 = (ImageView) rootView.findViewById(R.id.imvTick3);
        imvTick4 = (ImageView) rootView.findViewById(R.id.imvTick4);

        tvTimer.setText("00:00");
        tvAnsNo1.setText("1");
        tvAnsNo2.setText("2");
        tvAnsNo3.setText("3");
        tvAnsNo4.setText("4");

        tvPreTestNext.setOnClickListener(this);
        tvPreTestSkip.setOnClickListener(this);
        tvPreTestAbort.setOnClickListener(this);


        // Each answer handler highlights its own option in yellow with a tick, resets the other
        // three to blue, and records its number in mFinalAnswer; tapping another option simply
        // replaces the choice.
        tvAnswer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAnsNo1.setBackgroundColor(getResources().getColor(R.color.ans_bg_yellow));
                tvAnswer1.setTextColor(getResources().getColor(R.color.ans_bg_yellow));
                imvTick1.setVisibility(View.VISIBLE);

                tvAnsNo4.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
                tvAnswer4.setTextColor(getResources().getColor(R.color.ques_bg_blue));
                imvTick4.setVisibility(View.INVISIBLE);
                tvAnsNo2.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
                tvAnswer2.setTextColor(getResources().getColor(R.color.ques_bg_blue));
                imvTick2.setVisibility(View.INVISIBLE);
                tvAnsNo3.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
                tvAnswer3.setTextColor(getResources().getColor(R.color.ques_bg_blue));
                imvTick3.setVisibility(View.INVISIBLE);
                mFinalAnswer = 1;
            }
        });

        tvAnswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAnsNo2.setBackgroundColor(getResources().getColor(R.color.ans_bg_yellow));
                tvAnswer2.setTextColor(getResources().getColor(R.color.ans_bg_yellow));
                imvTick2.setVisibility(View.VISIBLE);

                tvAnsNo4.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
                tvAnswer4.setTextColor(getResources().getColor(R.color.ques_bg_blue));
                imvTick4.setVisibility(View.INVISIBLE);
                tvAnsNo1.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
                tvAnswer1.setTextColor(getResources().getColor(R.color.ques_bg_blue));
                imvTick1.setVisibility(View.INVISIBLE);
                tvAnsNo3.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
                tvAnswer3.setTextColor(getResources().getColor(R.color.ques_bg_blue));
                imvTick3.setVisibility(View.INVISIBLE);
                mFinalAnswer = 2;
            }
        });
        tvAnswer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAnsNo3.setBackgroundColor(getResources().getColor(R.color.ans_bg_yellow));
                tvAnswer3.setTextColor(getResources().getColor(R.color.ans_bg_yellow));
                imvTick3.setVisibility(View.VISIBLE);

                tvAnsNo2.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
                tvAnswer2.setTextColor(getResources().getColor(R.color.ques_bg_blue));
                imvTick2.setVisibility(View.INVISIBLE);
                tvAnsNo1.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
                tvAnswer1.setTextColor(getResources().getColor(R.color.ques_bg_blue));
                imvTick1.setVisibility(View.INVISIBLE);
                tvAnsNo4.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
                tvAnswer4.setTextColor(getResources().getColor(R.color.ques_bg_blue));
                imvTick4.setVisibility(View.INVISIBLE);
                mFinalAnswer = 3;
            }
        });

        tvAnswer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAnsNo4.setBackgroundColor(getResources().getColor(R.color.ans_bg_yellow));
                tvAnswer4.setTextColor(getResources().getColor(R.color.ans_bg_yellow));
                imvTick4.setVisibility(View.VISIBLE);

                tvAnsNo2.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
                tvAnswer2.setTextColor(getResources().getColor(R.color.ques_bg_blue));
                imvTick2.setVisibility(View.INVISIBLE);
                tvAnsNo1.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
                tvAnswer1.setTextColor(getResources().getColor(R.color.ques_bg_blue));
                imvTick1.setVisibility(View.INVISIBLE);
                tvAnsNo3.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
                tvAnswer3.setTextColor(getResources().getColor(R.color.ques_bg_blue));
                imvTick3.setVisibility(View.INVISIBLE);
                mFinalAnswer = 4;
            }
        });

    }

    /**
     * Handles Next/Submit directly; Skip and Abort only open a confirmation dialog whose id (10 or
     * 11) is matched in onButtonClick.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.tvPreTestNext:
                    // Next does nothing but show a toast until an option is picked, because
                    // mFinalAnswer is 0 for every fresh question.
                    if (mFinalAnswer != 0) {
                        // The running timer is stopped first so its onFinish cannot also call
                        // getRounds and move past a second question; without an answer it runs on.
                        countDownTimer.cancel();

                        if (!last) {
                            // Placeholder text shown until the new countdown's first tick
                            // overwrites it.
                            tvTimer.setText(" 00:");
                            // The timer flag is still true here, so this call takes the cancel
                            // branch and sets it to false, leaving getRounds free to start the
                            // next timer.
                            if (rounds > 0)
                                StartPauseTimer();
                            getRounds();
                        } else {
                            AppUtil.LogMsg(TAG, "final answer last on click" + mFinalAnswer);
                            // rounds equals the question count at this point, so rounds - 1 is the
                            // last row; for example, with 3 questions it updates index 2, which
                            // getRounds had reset to 0.
                            update = db.updateAnswer(mCheckStatusResult.new QuestionListData(mFinalAnswer), Integer.parseInt(mQuestionListData.get(rounds - 1).getQuestionId()));

                            // last stays set, so Submit can send again when the submission fails.
                            countDownTimer.cancel();
                            callResult();

                            ((HomeActivity) getActivity()).setDrawerState(true);

                        }
                    }else {
                        AppUtil.showToastMsg("Please Select any one Answer", getActivity());
                    }

                break;
            // Dialog id 10 is the one onButtonClick maps to skip().
            case R.id.tvPreTestSkip:
                AppUtil.showMessageDialog(
                        this,
                        10,
                        R.string.message,
                        "Do you really want to skip?",
                        R.string.yes,
                        R.string.no);

                break;
            // Dialog id 11 is the one onButtonClick maps to abort().
            case R.id.tvPreTestAbort:
                AppUtil.showMessageDialog(
                        this,
                        11,
                        R.string.message,
                        "Do you really want to abort?",
                        R.string.yes,
                        R.string.no);
                break;
            default:
                break;
        }
    }

    /**
     * Advances without requiring an answer, so the previous row gets whatever mFinalAnswer holds:
     * 0 if nothing was tapped, otherwise the option tapped before skipping.
     */
    private void skip() {

        countDownTimer.cancel();
        if(rounds> 0)
        StartPauseTimer();
        getRounds();
    }

    /**
     * Stops the countdown so it cannot advance the test while the abort request is in flight.
     */
    private void abort() {

        countDownTimer.cancel();
        callServiceForAbort();
    }



    /**
     * Saves the answer for the question just left, shows question rounds with a new countdown, and
     * then increments rounds. Example with 3 questions: calls with rounds 0, 1 and 2 show
     * questions 0, 1 and 2, and the third call also marks the test as last.
     */
    private void getRounds() {
        // Once rounds reaches the question count, nothing happens, so when the last question's
        // countdown expires the screen waits for Submit or Abort.
        if (rounds < mQuestionListData.size()) {
            // On the first call there is no previous question, so nothing is written.
            if (rounds > 0) {
                AppUtil.LogMsg(TAG, "final answer " + mFinalAnswer);
                update = db.updateAnswer(mCheckStatusResult.new QuestionListData(mFinalAnswer), Integer.parseInt(mQuestionListData.get(rounds-1).getQuestionId()));
            }
                // On the last question, its own row is cleared to 0 (no answer yet), which an abort
                // then sends. Next overwrites that row later with the option actually picked.
                if(rounds == mQuestionListData.size()-1) {
                    AppUtil.LogMsg(TAG, "final answer last" + mFinalAnswer);
                    update = db.updateAnswer(mCheckStatusResult.new QuestionListData(0), Integer.parseInt(mQuestionListData.get(rounds).getQuestionId()));
                }

            // If the table read returns null, nothing is shown and rounds does not advance.
            ArrayList<CheckStatusResult.QuestionListData> mQuestion = db.getAllQuestionaire();
            if (mQuestion != null) {
                AppUtil.LogMsg(TAG, "questionaire id : " + mQuestion.get(rounds).getQuestionId() + " ,Question: " + mQuestion.get(rounds).getQuestion() + " ,Answer: " + mQuestion.get(rounds).getAnswer()  + "update: " + update + "rounds: " + rounds);

                // Clears the previous question's highlight before the new options appear.
                setallClear();

                AppUtil.LogMsg(TAG, "on getrounds: " + timerHasStarted);

                    timer = Integer.parseInt(mQuestionListData.get(rounds).getTime_duration());
                    // CountDownTimer takes milliseconds, so a time_duration of "30000" gives 30
                    // seconds with one tick per second; a new timer is built for each question.
                    countDownTimer = new QuestionCountDownTimer(timer, 1000);
                    tvQuestion.setText("" + mQuestion.get(rounds).getQuestion());
                    tvAnswer1.setText("" + mQuestionListData.get(rounds).getOption1());
                    tvAnswer2.setText("" + mQuestionListData.get(rounds).getOption2());
                    tvAnswer3.setText("" + mQuestionListData.get(rounds).getOption3());
                    tvAnswer4.setText("" + mQuestionListData.get(rounds).getOption4());


                    // The flag is forced to false so that StartPauseTimer starts the new timer
                    // instead of cancelling it.
                    timerHasStarted = false;

                    StartPauseTimer();

                    // On the last question Skip is hidden and Next becomes Submit, so the only
                    // ways out are Submit, Abort or the server reply.
                    if(rounds == mQuestionListData.size()-1) {
                        tvPreTestSkip.setVisibility(View.GONE);
                        tvPreTestNext.setText(getResourceString(R.string.submit));
                        last = true;
                    }

                    // The next question starts with no answer, so the Next check blocks until an
                    // option is tapped.
                    mFinalAnswer = 0;
                    rounds++;

            }
        }
    }

    /**
     * Toggles the countdown: if it is stopped it starts, and if it is running it cancels; the
     * call's effect therefore depends on timerHasStarted being kept in step.
     */
    private void StartPauseTimer() {

        if (!timerHasStarted) {

            countDownTimer.start();
            timerHasStarted = true;
            AppUtil.LogMsg(TAG, "on start " +timerHasStarted);

        } else {

            countDownTimer.cancel();
            timerHasStarted = false;
            AppUtil.LogMsg(TAG, "on cancel: " +timerHasStarted);

        }

    }

    /**
     * Reads the saved answers back from the table and posts them as type complete, using the pre
     * or post API method according to TestType; the reply arrives in onResult.
     */
    private void callResult() {
        showProgressDialog("");
        Gson gson = AppUtil.getCustomGson();

        // The result rows replace the question list here, so any later index into
        // mQuestionListData refers to these rows.
        mQuestionListData = db.getResultQuestionaire();

        AppUtil.LogMsg(TAG, "onQuestionList get " + gson.toJson(mQuestionListData));

        User user = AppUtil.getCachedUser();

        PreAssessmentParam mPreAssessmentParam = new PreAssessmentParam();

        mPreAssessmentParam.setResult(mQuestionListData);
        mPreAssessmentParam.setUserid(user.getId());
        mPreAssessmentParam.setProgram_id(program_id);
        // The type value tells the server this is a finished attempt; the same value comes back in
        // the reply's error type and is checked in handleTestResult.
        mPreAssessmentParam.setType("complete");

        ServiceTask serviceTask = new ServiceTask();

        if(TestType.equals("Pre"))
            serviceTask.setApiMethod("pre_test_student_answers");

        else if(TestType.equals("Post"))
            serviceTask.setApiMethod("post_test_student_answers");

        serviceTask.setApiUrl("https://lms.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(mPreAssessmentParam);
        serviceTask.setResultType(PreAssessmentResult.class);
        serviceTask.execute();

    }

    /**
     * Sends whatever answers are stored so far as type abort; unanswered rows still hold 0. The
     * drawer is unlocked right away, before any reply arrives.
     */
    void callServiceForAbort(){
        countDownTimer.cancel();
        showProgressDialog("");
        Gson gson = AppUtil.getCustomGson();

        mQuestionListData = db.getResultQuestionaire();

        AppUtil.LogMsg(TAG, "onQuestionList get " + gson.toJson(mQuestionListData));

        User user = AppUtil.getCachedUser();

        PreAssessmentParam mPreAssessmentParam = new PreAssessmentParam();

        mPreAssessmentParam.setResult(mQuestionListData);
        mPreAssessmentParam.setUserid(user.getId());
        mPreAssessmentParam.setProgram_id(program_id);
        mPreAssessmentParam.setType("abort");

        ServiceTask serviceTask = new ServiceTask();

        if(TestType.equals("Pre"))
            serviceTask.setApiMethod("pre_test_student_answers");

        else if(TestType.equals("Post"))
            serviceTask.setApiMethod("post_test_student_answers");

        serviceTask.setApiUrl("https://lms.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(mPreAssessmentParam);
        serviceTask.setResultType(PreAssessmentResult.class);
        serviceTask.execute();

        ((HomeActivity) getActivity()).setDrawerState(true);
    }

    /**
     * Resets all four options to blue with no tick, the same state each answer handler gives the
     * options it does not select.
     */
    private void setallClear() {
        tvAnsNo1.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
        tvAnswer1.setTextColor(getResources().getColor(R.color.ques_bg_blue));
        imvTick1.setVisibility(View.INVISIBLE);
        tvAnsNo2.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
        tvAnswer2.setTextColor(getResources().getColor(R.color.ques_bg_blue));
        imvTick2.setVisibility(View.INVISIBLE);
        tvAnsNo3.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
        tvAnswer3.setTextColor(getResources().getColor(R.color.ques_bg_blue));
        imvTick3.setVisibility(View.INVISIBLE);
        tvAnsNo4.setBackgroundColor(getResources().getColor(R.color.ques_bg_blue));
        tvAnswer4.setTextColor(getResources().getColor(R.color.ques_bg_blue));
        imvTick4.setVisibility(View.INVISIBLE);
    }

    /**
     * Small helper that returns the string for a resource id.
     */
    public String getResourceString(int id) {
        return getResources().getString(id);
    }



    /**
     * Dispatches by API method name: pre replies are checked for complete or abort, while post
     * replies show the thank-you dialog as soon as any object arrives.
     */
    @Override
    public void onResult(String serviceUrl, String serviceMethod, int httpStatusCode, Type resultType, Object resultObj) {


        // Since Abort is shown only for the pre test, abort replies come through this branch.
        if (serviceMethod.equals("pre_test_student_answers") && serviceUrl != null) {

                handleTestResult(resultObj);

        } else if (serviceMethod.equals("post_test_student_answers") && serviceUrl != null) {

            if (resultObj != null) {
                AppUtil.LogMsg("Preassessment", "On post");
                this.resultObj = resultObj;
                AppUtil.showMessageDialog(this, 5, R.string.message, "Thank You for taking the Test", R.string.ok);
                handlePostTestResult(resultObj);

            } else {
                hideProgressDialog();
                AppUtil.showMessageDialog(this, 6, R.string.message, "Something went wrong", R.string.ok);
            }

        }
       }

    /**
     * Hides the progress dialog, then acts only when the status is "1": a complete type leads to a
     * result screen, and an abort type shows the remaining attempts. Any other status leaves the
     * screen as it is.
     */
    private void handleTestResult(Object resultObj) {
        hideProgressDialog();

        if (resultObj != null) {
            PreAssessmentResult mPreAssessmentResult = (PreAssessmentResult) resultObj;

            if (mPreAssessmentResult.getStatus().equals("1")) {

                if(mPreAssessmentResult.getError().getType().equals("complete")) {
                    AppUtil.LogMsg("Preassessment", "On pre");
                    this.resultObj = resultObj;
                    AppUtil.showMessageDialog(this, 5, R.string.message, "Thank You for taking the Test", R.string.ok);
                    // An empty or missing track list shows only the thank-you dialog, with no
                    // navigation.
                    if (mPreAssessmentResult.getTrackList() != null && mPreAssessmentResult.getTrackList().size() != 0) {
                        ArrayList<PreAssessmentResult.TrackListResult> mTrackResult = mPreAssessmentResult.getTrackList();
                        AppUtil.cacheTrackListResult(mTrackResult);
                        Gson gson = AppUtil.getCustomGson();
                        AppUtil.LogMsg(TAG, " Result...................." + gson.toJson(mTrackResult));

                        // Both branches add the parsed status, so round_status counts the tracks
                        // whose status is 1 when statuses are 0 or 1; a non-numeric status throws
                        // NumberFormatException.
                        for(int i=0;i< mTrackResult.size();i++) {
                            if(mTrackResult.get(i).getStatus().equals("0")){
                                round_status += Integer.parseInt(mTrackResult.get(i).getStatus());
                                AppUtil.LogMsg(TAG, " Result.................... 0" );
                            }
                            else {
                                AppUtil.LogMsg(TAG, " Result....................1");
                                round_status += Integer.parseInt(mTrackResult.get(i).getStatus());
                            }


                        }
                        // A sum below the track count means some track still has status 0. For
                        // example, statuses "1","0","1" give 2, which is less than 3, so the track
                        // result screen opens; "1","1","1" give 3, so the final result screen
                        // opens.
                        if(mTrackResult.size()>round_status){
                            AppUtil.LogMsg(TAG, " Result......" + round_status + "mTrackResult.size()" + mTrackResult.size());
                            AppUtil.cacheTrackListResult(mTrackResult);
                            openTrackResultFragment();
                        }else {
                            AppUtil.LogMsg(TAG, " Result......" + round_status + "mTrackResult.size()" + mTrackResult.size());
                            openFinalTrackResultFragment();
                        }
                    }

                }else if(mPreAssessmentResult.getError().getType().equals("abort")) {
                    // Dialog id 12 ties to onButtonClick, where a Yes press returns to the
                    // dashboard.
                    AppUtil.showMessageDialog(
                            this,
                            12,
                            R.string.message,
                            "Alert! You have only "+mPreAssessmentResult.getError().getRemaining_test()+" more attempts left",
                            R.string.ok);

                }
            }
        } else

        {
            AppUtil.showMessageDialog(this, 6, R.string.message, "Something went wrong", R.string.ok);
        }

    }

    /**
     * Same track-status tally and screen choice as the pre path, but without checking the reply's
     * error type; it runs right after the thank-you dialog is shown.
     */
    private void handlePostTestResult(Object resultObj) {
        hideProgressDialog();

        if (resultObj != null) {
            PreAssessmentResult mPreAssessmentResult = (PreAssessmentResult) resultObj;

            if (mPreAssessmentResult.getStatus().equals("1") && mPreAssessmentResult.getTrackList() != null && mPreAssessmentResult.getTrackList().size() != 0) {
                ArrayList<PreAssessmentResult.TrackListResult> mTrackResult = mPreAssessmentResult.getTrackList();
                Gson gson = AppUtil.getCustomGson();
                AppUtil.LogMsg(TAG, " Result...................." + gson.toJson(mTrackResult));
                for(int i=0;i< mTrackResult.size();i++) {
                    if(mTrackResult.get(i).getStatus().equals("0")){
                        round_status += Integer.parseInt(mTrackResult.get(i).getStatus());
                        AppUtil.LogMsg(TAG, " Result.................... 0" );
                    }
                    else {
                        AppUtil.LogMsg(TAG, " Result....................1");
                        round_status += Integer.parseInt(mTrackResult.get(i).getStatus());
                    }


                }
                if(mTrackResult.size()>round_status){
                    AppUtil.LogMsg(TAG, " Result1......" + round_status + " mTrackResult.size() " + mTrackResult.size());
                    AppUtil.cacheTrackListResult(mTrackResult);
                    openTrackResultFragment();
                }else {
                    AppUtil.LogMsg(TAG, " Result2......" + round_status + " mTrackResult.size() " + mTrackResult.size());
                    openFinalTrackResultFragment();
                }

            }
        }
    }

    /**
     * Replaces the content frame with the dashboard, which leaves the test screen.
     */
    private void openProgramList() {
        DashBoardFragment mDashBoardFragment = new DashBoardFragment();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, mDashBoardFragment).commit();
    }

    /**
     * Passes the program id under the key "ProgramId" to the track result screen.
     */
    void openTrackResultFragment() {
        PreAssessmentResultFragment mPreAssessmentResultFragment = new PreAssessmentResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ProgramId", program_id);
        mPreAssessmentResultFragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, mPreAssessmentResultFragment).commit();
    }

    /**
     * Opens the final result screen without passing any arguments.
     */
    void openFinalTrackResultFragment() {
        FinalResult mFinalResult = new FinalResult();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, mFinalResult).commit();
    }

    /**
     * Countdown for one question; on expiry it advances exactly like Skip, saving whatever option
     * is currently picked for the question that timed out.
     */
    public class QuestionCountDownTimer extends CountDownTimer {

        public QuestionCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {

            // Resets the display, because the last onTick happens before zero and would otherwise
            // leave the final second showing.
            tvTimer.setText(" 00:00");
            getRounds();
            AppUtil.LogMsg(TAG, "on finish: " +timerHasStarted);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Shows the remaining milliseconds formatted by AppUtil, once per interval.
            tvTimer.setText(AppUtil.milliSecondsToTimer(millisUntilFinished));
            AppUtil.LogMsg(TAG, "on tick: " +timerHasStarted);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.LogMsg(TAG, "pause");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtil.LogMsg(TAG, "stop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The question timer would otherwise finish on a fragment that is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }


    /**
     * Dialog 5 needs no action, 12 returns to the dashboard on Yes, 11 aborts on Yes and 10 skips
     * on Yes; the base class result is returned in every case.
     */
    @Override
    public boolean onButtonClick(int aDialogId, GenericFragmentDialog.IGenericDialogListener.ButtonType aButtonType) {

        if (aDialogId == 5) {
            // the completion message needs no action
        } else if (aDialogId == 5) {
            // the completion message needs no action
        }else if (aDialogId == 12) {

            if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {

                openProgramList();
            }
        }else if (aDialogId == 11) {

            if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {

                abort();
            }
        }else if (aDialogId == 10) {

            if (aButtonType == GenericFragmentDialog.IGenericDialogListener.ButtonType.EButtonYes) {

                skip();
            }
        }
        return super.onButtonClick(aDialogId, aButtonType);
    }
}
