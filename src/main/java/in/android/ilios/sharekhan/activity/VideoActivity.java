/*
 * Plays a streamed lesson video and reports viewing to the server through ServiceTask calls whose
 * results all come back to onResult. onCreate reads the intent extras, sets the video source after
 * a one-second delay and, once playback is prepared, starts a one-second polling Runnable on
 * mHandler1 that sends the position to the server. For chapter videos it also builds a download
 * request that the offline button starts; on completion the file is recorded as a saved video with
 * a 30-day expiry and reported to the server. On closing and in onStop the activity sends the
 * video watch span and the app session span, using times kept in shared preferences.
 */
package in.android.ilios.sharekhan.activity;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadManager;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import in.android.ilios.sharekhan.LMSBaseActivity;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.application.LMSApplication;
import in.android.ilios.sharekhan.datatype.AllCommonResult;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.SavedVideoData;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.utils.AppConstants;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VideoActivity extends LMSBaseActivity implements ServiceTask.ServiceResultListener {

    public static String TAG = VideoActivity.class.getSimpleName();
    VideoView videoView;
    ImageView imvClose;
    ImageView imvOfflineVideo;
    Runnable mRunnable;
    /**
     * All four start as empty strings; mTotalLength stays empty until onPrepared stores the
     * duration in milliseconds as text, and the polling Runnable compares the current position
     * against it.
     */
    String mTotalLength = "", mVideoId = "", mProgrmID = "", mTrackId = "";
    String VideoTitle, videoFrom;
    ProgressBar mProgress;
    TextView tvProgressTxt;
    Dialog mDialog;
    String mainUrl;
    DownloadRequest downloadRequest;
    Uri destinationUri;
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 4;
    private ThinDownloadManager downloadManager;
    int downloadId;
    private Tracker mTracker;
    /**
     * Replaced by the cached list on each offline-button click and compared by title to detect
     * duplicates.
     */
    ArrayList<SavedVideoData> mSavedVideoListTitle = new ArrayList<SavedVideoData>();
    Handler delayHandler = new Handler();
    Handler mHandler1 = new Handler();
    /**
     * Gate for starting a download; the offline-button handler sets it to false when a saved title
     * matches VideoTitle.
     */
    boolean IsInList = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


//      Get the shared global Tracker instance.
        LMSApplication application = (LMSApplication) getApplication();
        mTracker = application.getDefaultTracker();
        setScreenName("Video");

        showProgressDialog("");



        // Stored before anything else so that sendVideoTimimgsToServer can later send this as the
        // start of the watch span.
        AppUtil.storeSharedPreference("VideoEntryTime", AppUtil.getCurrentTime(), VideoActivity.this);

        setContentView(R.layout.video_dialog);

//      Initialize the download manager
        downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);

        mainUrl = getIntent().getStringExtra("video");

        // When the extra is missing or empty, mVideoId keeps its initial empty string, and that
        // empty string is what the server calls send.
        if(getIntent().getStringExtra("videoId") == null || getIntent().getStringExtra("videoId").equals("")) {

        }else{
        mVideoId = getIntent().getStringExtra("videoId");}

        mTrackId = getIntent().getStringExtra("TrackId");
        mProgrmID = getIntent().getStringExtra("ProgramId");
        VideoTitle = getIntent().getStringExtra("videoTitle");
        videoFrom = getIntent().getStringExtra("videoFrom");



        AppUtil.LogMsg("Video Activity", mainUrl);


        videoView = (VideoView) findViewById(R.id.myvideoview);
        imvClose = (ImageView) findViewById(R.id.imvClose);
        imvOfflineVideo = (ImageView) findViewById(R.id.imvOfflineVideo);

        // videoFrom is dereferenced directly here and in later checks, so callers must always pass
        // the "videoFrom" extra.
        if (videoFrom.equals("videoFromMenu")) {
            imvOfflineVideo.setVisibility(View.GONE);
        } else {
            imvOfflineVideo.setVisibility(View.VISIBLE);
        }


        // The URI and media controller are attached one second after creation on the main-thread
        // handler, and onPrepared fires only after this.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoURI(Uri.parse(mainUrl));
                videoView.setMediaController(new MediaController(VideoActivity.this));
                videoView.requestFocus();

            }
        }, 1000);

        //  Reports the playback position to the server about once per minute and at the end
        mRunnable = new Runnable() {
            public void run() {

                // Only chapter videos are reported; for any other source the Runnable returns
                // without rescheduling, so polling stops after its first run.
                if (videoFrom.equals("videoFromChapter")) {

                    int Currenttime = videoView.getCurrentPosition();

                    // The end is detected by comparing the two values as text. For example, a
                    // duration of 95000 ms matches only when getCurrentPosition also returns
                    // exactly 95000.
                    if (mTotalLength.equals(Currenttime + "")) {
                        AppUtil.LogMsg(TAG, "Listener mCurrentTime equals total tym ............... " + Currenttime + " ");
                        getVideoOnEachOneMinute(Currenttime + "", mTotalLength);
                    } else if (videoView.isPlaying() && Currenttime > 0 && (Currenttime % 60000 == 0 || Currenttime % 60000 < 1000)) {
                        AppUtil.LogMsg(TAG, "Listener videoView inner mCurrentTime ............... " + Currenttime + " ");
                        getVideoOnEachOneMinute(Currenttime + "", mTotalLength);
                    }

                    // Polls on through a pause, so a resumed video is reported too, until the end.
                    if (videoView.isPlaying() || !mTotalLength.equals(Currenttime + "")) {
                        mHandler1.postDelayed(this, 1000);
                    }
                }
            }
        };


        videoView.start();

        // Preparation completes asynchronously after setVideoURI, so the placeholder, the progress
        // dialog and the polling start are all tied to it.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                findViewById(R.id.placeholder).setVisibility(View.GONE);
                hideProgressDialog();
                // Removing first ensures only one polling chain runs even if preparation fires
                // again. The Runnable runs later on the same handler, so mTotalLength below is
                // already set when it first reads it.
                mHandler1.removeCallbacks(mRunnable);
                mHandler1.post(mRunnable);

                AppUtil.LogMsg(TAG, "duration: " + mp.getDuration());
                mTotalLength = mp.getDuration() + "";

            }
        });


        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The timings are sent before finish(), so the later onStop sees isFinishing()
                // true and does not send them a second time.
                if(videoFrom.equals("videoFromChapter")){
                    sendVideoTimimgsToServer();
                }
                finish();
                mHandler1.removeCallbacks(mRunnable);

            }
        });


        imvOfflineVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Matching is by title only, so two different videos with the same title count as
                // already saved.
                mSavedVideoListTitle = AppUtil.getSavedVideoCachedArrayList();

                if (mSavedVideoListTitle != null) {

                    if (mSavedVideoListTitle.size() != 0) {
                        AppUtil.LogMsg(TAG, "inside ");

                        for (int i = 0; i < mSavedVideoListTitle.size(); i++) {

                            String mTitle = mSavedVideoListTitle.get(i).getVideoTitle();

                            if (mTitle.equals(VideoTitle)) {

                                AppUtil.LogMsg(TAG, "Already Saved: " + mTitle);
                                AppUtil.showToastMsg("Already in Saved Videos", VideoActivity.this);
                                IsInList = false;

                            }

                        }
                    } else {
                        IsInList = true;
                    }
                }

                if (IsInList) {
                    // With downloadId still 0 or an id the manager no longer knows, a new download
                    // is queued and playback pauses. Otherwise the existing download keeps running
                    // and only the progress dialog is shown again.
                    if (downloadManager.query(downloadId) == DownloadManager.STATUS_NOT_FOUND) {

                        downloadId = downloadManager.add(downloadRequest);
                        videoView.pause();

                    }
                    // The dialog and its views are rebuilt on every click, and the download
                    // listener writes into whichever mProgress, tvProgressTxt and mDialog this
                    // call bound last.
                    setProgressDialog();
                    mDialog.show();
                }

            }
        });


        // downloadRequest is built only in this branch, so for other sources it stays null when
        // the offline button queues it.
        if (videoFrom.equals("videoFromChapter")) {
            //This is the source Uri
            Uri downloadUri = Uri.parse(mainUrl);

            // Spaces, forward slashes and backslashes in the title become underscores. For
            // example, "Intro / Part 1" becomes "Intro___Part_1.mp4" in the external cache
            // directory.
            destinationUri = Uri.parse(getApplicationContext().getExternalCacheDir().toString() + "/" + VideoTitle.replace(" ", "_").replace("/", "_").replace("\\", "_") + "." + "mp4");

            // The retry policy gives a 5000 ms initial timeout, up to 3 retries and a backoff
            // multiplier of 2.
            downloadRequest = new DownloadRequest(downloadUri)
                    .addCustomHeader("Auth-Token", "TokenApiKey")
                    .setRetryPolicy(new DefaultRetryPolicy(5000, 3, 2))
                    .setDestinationURI(destinationUri)
                    .setPriority(DownloadRequest.Priority.HIGH)
                    .setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            // Callbacks for other download ids are ignored, so only the download
                            // started by this activity updates the UI and the saved list.
                            if (id == downloadId) {
                                tvProgressTxt.setText("Saved");
                                AppUtil.LogMsg(TAG, "Download completed " + destinationUri.toString());
                                mProgress.setProgress(0);
                                videoView.start();
                                mDialog.dismiss();
                                SavedVideoData mSavedVideoData = new SavedVideoData();

                                mSavedVideoData.setVideoTitle(VideoTitle);
                                mSavedVideoData.setVideoPath(destinationUri.toString());
                                mSavedVideoData.setVideo_id(mVideoId);
                                mSavedVideoData.setProgram_id(mProgrmID);
                                mSavedVideoData.setTrack_id(mTrackId);
                                // The record is added to the shared list before its dates are set.
                                // This works because the same object is then filled in, but the
                                // dates must be set before the list is persisted below.
                                LMSApplication.mArrSavedVideo.add(mSavedVideoData);

                                Date startDate = new Date();
                                String SavedDate = new SimpleDateFormat(AppConstants.OnlyDateFormat).format(startDate);
                                AppUtil.LogMsg(TAG, "startDate " + SavedDate);

                                SimpleDateFormat savedDateFormat = new SimpleDateFormat(AppConstants.OnlyDateFormat);
                                Calendar c = Calendar.getInstance();

                                try {
                                    // Formatting and then parsing with the same pattern drops any
                                    // fields the pattern lacks, so the 30 days are counted from
                                    // the parsed value. If parsing fails, the calendar keeps the
                                    // current instant.
                                    c.setTime(savedDateFormat.parse(SavedDate));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                c.add(Calendar.DATE, 30);
                                SimpleDateFormat expiryDateFormat = new SimpleDateFormat(AppConstants.OnlyDateFormat);
                                String ExpiryDate = expiryDateFormat.format(c.getTime());


                                mSavedVideoData.setVideoSavedDate(SavedDate);
                                mSavedVideoData.setVideoExpiryDate(ExpiryDate);

                                // Persists the whole in-memory list, including the new record, as
                                // the cached saved-video list that the offline button reads.
                                AppUtil.setSavedVideoCachedArrayList(LMSApplication.mArrSavedVideo);

                                Gson gson = AppUtil.getCustomGson();

                                AppUtil.LogMsg(TAG, gson.toJson(AppUtil.getSavedVideoCachedArrayList()));

                                sendVideoIdToServer(SavedDate, ExpiryDate);


                            }

                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            // Called when there is an error while downloading a file.
                            mProgress.setVisibility(View.GONE);
                            tvProgressTxt.setText("Failed");
                            mDialog.dismiss();
                        }

                        @Override
                        public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {
                            //Called while the progress of the download changes
                            if (id == downloadId) {
                                mProgress.setVisibility(View.VISIBLE);
                                tvProgressTxt.setVisibility(View.VISIBLE);

                                // Shows the percentage plus a size string; for example, 40% of
                                // 2,500,000 bytes gives "Saving.... 40%" followed by "1.0/2.5MB".
                                tvProgressTxt.setText("  Saving.... " + progress + "%" + "    " + getBytesDownloaded(progress, totalBytes) + " ");
                                mProgress.setProgress(progress);
                            }
                        }
                    });
        }
    }

    /**
     * Registers the offline copy with the server, sending its download and expiry dates along with
     * the user, track, program, company and video ids. The reply reaches onResult as
     * "get_offline_video".
     */
    protected void sendVideoIdToServer(String fromDate, String toDate) {

        User user = AppUtil.getCachedUser();

        AllParams mAllParams = new AllParams();
        mAllParams.setUser_id(user.getId());
        mAllParams.setTrack_id(mTrackId);
        mAllParams.setProgram_id(mProgrmID);
        mAllParams.setCompany_id(user.getCompanyId());


        mAllParams.setVideo_id(mVideoId);
        mAllParams.setDownload_date(fromDate);
        mAllParams.setExpiry_date(toDate);


        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("get_offline_video");
        serviceTask.setApiUrl("https://lms-portal.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(mAllParams);
        serviceTask.setResultType(AllCommonResult.class);
        serviceTask.execute();

    }

    /**
     * Sends the watch span for this video, from the stored entry time to now, as a "user_log" call
     * of type "video". The result type is null, so onResult receives no parsed object for it.
     */
    protected void sendVideoTimimgsToServer() {

        User user = AppUtil.getCachedUser();

        AllParams mAllParams = new AllParams();
        mAllParams.setUser_id(user.getId());
        mAllParams.setType("video");
        mAllParams.setStart_time(AppUtil.getSharePreferenceString("VideoEntryTime", VideoActivity.this));
        mAllParams.setEnd_time(AppUtil.getCurrentTime());

        mAllParams.setTrack_id(mTrackId);
        mAllParams.setProgram_id(mProgrmID);
        mAllParams.setCompany_id(user.getCompanyId());


        mAllParams.setVideo_id(mVideoId);



        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("user_log");
        serviceTask.setApiUrl("https://lms-portal.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(mAllParams);
        serviceTask.setResultType(null);
        serviceTask.execute();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Closing has already sent the timings.
        if(videoFrom.equals("videoFromChapter") && !isFinishing()){
            sendVideoTimimgsToServer();
        }
        // The app session span is sent on every stop, including stops caused by finish() or by
        // leaving the app temporarily.
        sendExitTimeToServer();
    }

    /**
     * The start time comes from the "LauncherTime" preference, which this class never writes, so
     * that value is set elsewhere.
     */
    public void sendExitTimeToServer() {

        User user = AppUtil.getCachedUser();

        AllParams mAllParams = new AllParams();
        mAllParams.setUser_id(user.getId());
        mAllParams.setType("app");
        mAllParams.setCompany_id(user.getCompanyId());
        mAllParams.setStart_time(AppUtil.getSharePreferenceString("LauncherTime", VideoActivity.this));
        mAllParams.setEnd_time(AppUtil.getCurrentTime());

        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("user_log");
        serviceTask.setApiUrl("https://lms-portal.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(mAllParams);
        serviceTask.setResultType(AllCommonResult.class);
        serviceTask.execute();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called from onCreate right after mTracker is assigned, which it needs, and sends one
     * screen-view hit.
     */
    public void setScreenName(String name) {
        AppUtil.LogMsg(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The dialog cannot be cancelled, so it goes away only when the download completes or fails.
     */
    void setProgressDialog() {

        mDialog = new Dialog(VideoActivity.this, 0);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.progress_dialog);

        mDialog.setCancelable(false);

        mProgress = (ProgressBar) mDialog.findViewById(R.id.progress);
        tvProgressTxt = (TextView) mDialog.findViewById(R.id.tvProgressTxt);
    }


    /**
     * Converts using decimal units (1000 and 1,000,000) and one decimal place. For example,
     * progress 50 of 1500 bytes gives "0.8/1.5Kb", and anything under 1000 bytes is shown as raw
     * byte counts.
     */
    private String getBytesDownloaded(int progress, long totalBytes) {
        //At least 1 MB
        long bytesCompleted = (progress * totalBytes) / 100;
        if (totalBytes >= 1000000) {
            return ("" + (String.format("%.1f", (float) bytesCompleted / 1000000)) + "/" + (String.format("%.1f", (float) totalBytes / 1000000)) + "MB");
        }
        if (totalBytes >= 1000) {
            return ("" + (String.format("%.1f", (float) bytesCompleted / 1000)) + "/" + (String.format("%.1f", (float) totalBytes / 1000)) + "Kb");

        } else {
            return ("" + bytesCompleted + "/" + totalBytes);
        }
    }

    /**
     * Sends the current and total playback length in milliseconds, as strings, with the
     * "remaining_days" preference value. It is called by the polling Runnable and after an offline
     * registration succeeds.
     */
    protected void getVideoOnEachOneMinute(String currentTime, String totalLength) {

        User user = AppUtil.getCachedUser();
        AllParams mAllParams = new AllParams();
        AppUtil.LogMsg(TAG, user.getId());
        mAllParams.setUser_id(user.getId());
        mAllParams.setCurrent_length(currentTime);
        mAllParams.setTotal_length(totalLength);
        mAllParams.setType("video");

        mAllParams.setType_id(mVideoId);
        mAllParams.setProgram_id(mProgrmID);
        mAllParams.setRemaining_days(AppUtil.getSharePreferenceString("remaining_days", VideoActivity.this));

        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("update_media_process");
        serviceTask.setApiUrl("https://lms-portal.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(mAllParams);
        serviceTask.setResultType(AllCommonResult.class);
        serviceTask.execute();

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because of this, onBackPressed is not reached through the back key, and the close icon
        // is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //The back key is consumed here
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending poll so the Runnable does not touch the VideoView after the activity
        // is gone.
        mHandler1.removeCallbacks(mRunnable);

    }

    @Override
    public void onResult(String serviceUrl, String serviceMethod,
                         int httpStatusCode, Type resultType, Object resultObj) {


        // Every reply, whether it succeeds or fails, hides the progress dialog and resumes
        // playback at the end of this method.
        hideProgressDialog();
        if (resultObj != null) {
            if (serviceMethod.equals("update_media_process")) {
                AllCommonResult mAllCommonResult = (AllCommonResult) resultObj;
                if (mAllCommonResult.getStatus().equals("1")) {
                }

            } else if (serviceMethod.equals("get_offline_video")) {
                AllCommonResult mAllCommonResult = (AllCommonResult) resultObj;
                // On status "1", the server's message is shown and the position is reported as
                // equal to the total length.
                if (mAllCommonResult.getStatus().equals("1")) {

                    AppUtil.showToastMsg(mAllCommonResult.getError().getErrormessage(), VideoActivity.this);
                    getVideoOnEachOneMinute(mTotalLength + "", mTotalLength);
                }

            }
        }

        videoView.start();
    }

}
