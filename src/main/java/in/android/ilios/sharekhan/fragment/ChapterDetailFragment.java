/*
 * Shows one track's name and description, fetched from the server as the view is created, and lets
 * the user switch between ebook, audio and video panes with a segmented radio group. Replies from
 * the server come back through onResult, which routes them by API method name either to
 * handleTrackDetail, which fills the lists and sets the audio, video, ebook and pdf flags, or to
 * handleTTS, which loads ebook segments and opens the speech dialog. Audio items open a dialog
 * that drives the shared AudioPlayer instance, and a progress listener registered in onStart
 * reports playback position to the server near each minute mark. Text-to-speech reads ebook
 * segments one at a time, chaining through onUtteranceCompleted with nextSegmentIndex as the
 * shared cursor.
 */
package in.android.ilios.sharekhan.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.activity.MyPdfViewActivity;
import in.android.ilios.sharekhan.activity.VideoActivity;
import in.android.ilios.sharekhan.datatype.AllCommonResult;
import in.android.ilios.sharekhan.datatype.AllParams;
import in.android.ilios.sharekhan.datatype.ChapterDetailResult;
import in.android.ilios.sharekhan.datatype.EbookResult;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.helper.AudioPlayer;
import in.android.ilios.sharekhan.helper.AudioProgressListener;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.ui.SegmentedGroup;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.utils.DividerItemDecoration;
import in.android.ilios.sharekhan.viewadapter.AudioListAdapter;
import in.android.ilios.sharekhan.viewadapter.VideoListAdapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Chapter detail screen: ebook, audio and video content of a track.
 */
public class ChapterDetailFragment extends LMSBaseFragment implements View.OnClickListener,
		ServiceTask.ServiceResultListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener,
		TextToSpeech.OnInitListener, RadioGroup.OnCheckedChangeListener, TextToSpeech.OnUtteranceCompletedListener {
	String TAG = ChapterDetailFragment.class.getSimpleName();
	private TextView tvChapterName, tvChapterDetail, tvEbook;
	private VideoView myVideoView;
	private VideoListAdapter mVideoListAdapter;
	private AudioListAdapter mAudioListAdapetr;
	private ImageView imvClose;
	LinearLayout llVideo, llAudio, llEbook;
	private RecyclerView mRecyclerView, mRecyclerViewVideo;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * Filled by handleTrackDetail; onClick indexes it with the Integer tag carried by the clicked
	 * row view.
	 */
	ArrayList<ChapterDetailResult.AudioList> mAudioList;
	ArrayList<ChapterDetailResult.VideoList> mVideoList;
	private String TrackId, mProgrmID;
	/**
	 * Set when an audio row is clicked and sent by both the per-minute progress update and the
	 * user_log call, so both describe the most recently opened item.
	 */
	String mAudioId;
	int item_position;
	private TextView tvProgress, tvLength;
	private SeekBar seekbar;
	private Dialog mDialog;
	private Dialog mDialogAudio;
	MediaPlayer mPlayer;
	MediaController mediaController;
	private RadioButton radioEbook, radioAudio, radioVideo;
	private TextView tvEbookName, tvTextToSpeech;
	private LinearLayoutManager mLinearLayoutManager1;
	private SegmentedGroup segmented;
	String mUri;
	/**
	 * Starts empty, so a size check such as the one in the close-button case sees zero before any
	 * ebook has been fetched; handleTTS replaces it with the server's segments.
	 */
	private ArrayList<EbookResult.Ebook> mEbookContentArray = new ArrayList<EbookResult.Ebook>();
	/**
	 * Carries mUpdateTimeTask, which reposts itself every 100 ms; the back key, a seek start, a
	 * player error and onDestroy remove it.
	 */
	private Handler mHandler = new Handler();
	private Handler mHandler1 = new Handler();
	private TextToSpeech tts;
	private Dialog TTSDialog;
	private ImageView imvSpeaker, imvCloseTTS;
	private TextView tvTTSStatus;
	ProgressDialog dialog;
	Runnable mRunnable;
	Handler delayHandler = new Handler();
	/**
	 * At most one of ebook and pdf is true, chosen from the display type in handleTrackDetail;
	 * together they decide what a tap on tvEbook opens.
	 */
	boolean ebook, ebookVoice;
	String pdfURL = "";
	private AlertDialog playerDialog;
	AlertDialog.Builder alertDialogBuilder;
	/**
	 * Set only after the engine accepted the language in onInit; speakOut only logs it.
	 */
	boolean ttsTrue = false;
	Timer timer;
	TimerTask timerTask;
	/**
	 * Last position reported by the AudioPlayer listener; initializeTimerTask tests it modulo
	 * 60000 to find minute marks.
	 */
	public long Currenttime;
	int nextSegmentIndex = 0;
	Context mActivity;
	/**
	 * These flags are true only when the server returned a non-null list of that kind; while audio
	 * is false, a tapped audio row shows "Not Available", and while video is false a tapped video
	 * row does nothing.
	 */
	boolean audio;
	boolean pdf;
	boolean video;
	/**
	 * Kept as the listener's string, so the end-of-track test compares it with the string form of
	 * Currenttime.
	 */
	String TotalLength;
	/**
	 * Runnable to update UI timer, progress bar etc.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Both values are read fresh from mPlayer on every tick, and the loop continues only
			// because the run method reposts itself, so it keeps going until removeCallbacks is
			// called on mHandler.
			long totalDuration = mPlayer.getDuration();
			long currentDuration = mPlayer.getCurrentPosition();

			// Displaying Total Duration time
			tvLength.setText("" + AppUtil.milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			tvProgress.setText("" + AppUtil.milliSecondsToTimer(currentDuration));

			// Updating progress bar
			int progress = AppUtil.getProgressPercentage(currentDuration, totalDuration);
			seekbar.setProgress(progress);

			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initializeComponent must run before callTrackDetailService, because it reads TrackId
		// from the arguments and binds the views that the reply fills; the casts below require the
		// host activity to be a HomeActivity.
		View rootView = inflater.inflate(R.layout.chapter_detail_fragment, container, false);
		mActivity = getActivity();
		initializeComponent(rootView);
		callTrackDetailService();
		((HomeActivity) getActivity()).hideActionSetting();
		((HomeActivity) getActivity()).setScreenName("Chapter detail");
		return rootView;

	}

	/**
	 * Cancels any earlier Timer before making a new one, then registers the AudioPlayer progress
	 * listener through initializeTimerTask; onDestroy cancels the Timer.
	 */
	public void startTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		initializeTimerTask();
	}

	@Override
	public void onStart() {
		// Shows the pane for whichever radio button is checked, so coming back to the fragment
		// restores the chosen tab; if none is checked, the layout's own visibility stands.
		// startTimer runs on every start and registers the progress listener again.
		super.onStart();
		AppUtil.LogMsg(TAG, "Onstart");
		if (radioEbook.isChecked()) {

			showEbookLayout();
		}

		else if (radioAudio.isChecked()) {
			showAudioLayout();
		} else if (radioVideo.isChecked())

		{
			showVideoLayout();
		}

		startTimer();

	}

	private void initializeTimerTask() {

		// The listener sends an update when the reported position string equals the total length
		// (the end of the track), or when the position is past zero and within 50 of a multiple of
		// 60000. For example, 120030 gives a remainder of 30 and sends an update, while 120060
		// gives 60 and does not. Each callback that lands inside that window sends its own
		// request.
		AudioPlayer.getInstance().setAudioProgressListener(new AudioProgressListener() {

			@Override
			public void onAudioListener(int mCurrentTime, String mTotalDuration) {
				AppUtil.LogMsg(TAG, "Listener Audio mCurrentTime: " + mCurrentTime + " // " + mTotalDuration);

				Currenttime = mCurrentTime;
				TotalLength = mTotalDuration;
				if (TotalLength.equals("" + Currenttime)) {
					AppUtil.LogMsg(TAG, "Listener mCurrentTime equals total tym ............... " + Currenttime
							+ " ");
					getAudioOnEachOneMinute("" + Currenttime, TotalLength);
				} else if (Currenttime > 0 && ((Currenttime % 60000) == 0 || (Currenttime % 60000) < 50)) {
					AppUtil.LogMsg(TAG, "Listener Audio inner mCurrentTime ............... " + Currenttime + " ");
					getAudioOnEachOneMinute("" + Currenttime, TotalLength);
				}
			}
		});

	}

	/**
	 * Builds the progress parameters from the cached user, the position and total as strings, type
	 * "audio", the clicked mAudioId, the program and the stored remaining_days, then posts them to
	 * update_media_process; onResult has no branch for this method, so the reply changes nothing
	 * here.
	 */
	protected void getAudioOnEachOneMinute(String mCurrenttime, String totalLength) {
		User user = AppUtil.getCachedUser();
		AllParams mAllParams = new AllParams();
		AppUtil.LogMsg(TAG, user.getId());
		mAllParams.setUser_id(user.getId());
		mAllParams.setCurrent_length(mCurrenttime);
		mAllParams.setTotal_length(totalLength);
		mAllParams.setType("audio");
		mAllParams.setType_id(mAudioId);
		mAllParams.setProgram_id(mProgrmID);
		mAllParams.setRemaining_days(AppUtil.getSharePreferenceString("remaining_days", mActivity));
		ServiceTask serviceTask = new ServiceTask();
		serviceTask.setApiMethod("update_media_process");
		serviceTask.setApiUrl("https://lms-service.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(mAllParams);
		serviceTask.setResultType(AllCommonResult.class);
		serviceTask.execute();
	}

	// TTS dialog
	private void setTTSDialog() {
		// A new engine is made for each dialog, with this fragment as its init listener, so
		// speaking works only after onInit has reported success; resetting nextSegmentIndex makes
		// each dialog start reading from the first segment.
		this.tts = new TextToSpeech(getActivity(), this);
		nextSegmentIndex = 0;
		TTSDialog = new Dialog(getActivity());
		TTSDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TTSDialog.setContentView(R.layout.tts_dialog);
		WindowManager.LayoutParams layoutParams = TTSDialog.getWindow().getAttributes();
		// A dim amount of zero leaves the screen behind undimmed, and because the dialog cannot be
		// cancelled, only imvCloseTTS closes it.
		layoutParams.dimAmount = 0.0f;
		TTSDialog.getWindow().setAttributes(layoutParams);
		TTSDialog.setCanceledOnTouchOutside(false);
		TTSDialog.setCancelable(false);
		tvTTSStatus = (TextView) TTSDialog.findViewById(R.id.tvTTSStatus);
		imvSpeaker = (ImageView) TTSDialog.findViewById(R.id.imvSpeaker);
		imvCloseTTS = (ImageView) TTSDialog.findViewById(R.id.imvCloseTTS);
		imvCloseTTS.setOnClickListener(this);
		imvSpeaker.setOnClickListener(this);
		TTSDialog.show();
	}

	/**
	 * Inflates the player view and hands its play, pause, seek and time views to the AudioPlayer
	 * instance along with the URI; the fragment's own seekbar and mPlayer take no part in this.
	 */
	private void showAudioDialog(Uri uriAudio) {
		LayoutInflater li = LayoutInflater.from(getActivity());
		View promptsView = li.inflate(R.layout.audio_new_dialog, null);
		alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setView(promptsView);
		View mPlayMedia = promptsView.findViewById(R.id.imbPlay);
		View mPauseMedia = promptsView.findViewById(R.id.imbPause);
		ImageView imvClose = (ImageView) promptsView.findViewById(R.id.imvClose);
		SeekBar mMediaSeekBar = (SeekBar) promptsView.findViewById(R.id.seekbar);
		TextView mRunTime = (TextView) promptsView.findViewById(R.id.tvProgress);
		TextView mTotalTime = (TextView) promptsView.findViewById(R.id.tvLength);
		AudioPlayer.getInstance().init(mActivity, uriAudio).setPlayView(mPlayMedia).setPauseView(mPauseMedia)
				.setSeekBar(mMediaSeekBar).setRuntimeView(mRunTime).setTotalTimeView(mTotalTime);

		// Stored as the entry time so that sendTimingsToserver can later read it back as
		// start_time.
		AppUtil.storeSharedPreference("AudioEntryTime", AppUtil.getCurrentTime(), mActivity);

		playerDialog = alertDialogBuilder.create();

		imvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first triggers the dismiss listener below, which releases
				// AudioPlayer; the timing call after it needs only the stored times and the ids.
				playerDialog.dismiss();
				sendTimingsToserver();
			}
		});
		playerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AudioPlayer.getInstance().release();
			}
		});
		// show it
		playerDialog.show();
	}

	/**
	 * Logs one listening session to user_log: start_time is the AudioEntryTime saved when the
	 * dialog opened, and end_time is the time now. With a null result type and no branch in
	 * onResult, the reply is not read.
	 */
	protected void sendTimingsToserver() {
		User user = AppUtil.getCachedUser();
		AllParams mAllParams = new AllParams();
		mAllParams.setUser_id(user.getId());
		mAllParams.setCompany_id(user.getCompanyId());
		mAllParams.setType("audio");
		mAllParams.setStart_time(AppUtil.getSharePreferenceString("AudioEntryTime", mActivity));
		mAllParams.setEnd_time(AppUtil.getCurrentTime());
		mAllParams.setTrack_id(TrackId);
		mAllParams.setProgram_id(mProgrmID);
		mAllParams.setAudio_id(mAudioId);
		ServiceTask serviceTask = new ServiceTask();
		serviceTask.setApiMethod("user_log");
		serviceTask.setApiUrl("https://lms-service.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(mAllParams);
		serviceTask.setResultType(null);
		serviceTask.execute();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Checks the fragment's own mPlayer, not the AudioPlayer that the audio dialog uses.
		if (mPlayer.isPlaying()) {
			sendTimingsToserver();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The root view has to hold focus for its key listener to receive the back key; on back
		// release the progress loop stops, and returning false lets the back press go on to its
		// normal handling.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mHandler.removeCallbacks(mUpdateTimeTask);
					}

				}
				return false;
			}
		});

	}

	private void callTrackDetailService() {
		AppUtil.LogMsg("TrackId Detail", "" + TrackId);
		AllParams mParam = new AllParams();
		mParam.setTrack_id(TrackId);
		// The spinner shown here is hidden at the end of handleTrackDetail, whatever the result.
		showProgressDialog("");
		ServiceTask serviceTask = new ServiceTask();
		serviceTask.setApiMethod("track_detail_update");
		serviceTask.setApiUrl("https://lms-service.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(mParam);
		serviceTask.setResultType(ChapterDetailResult.class);
		serviceTask.execute();
	}

	private void initializeComponent(View rootView) {
		// The arguments must be present and carry both keys; they feed every later server call and
		// intent.
		TrackId = getArguments().getString("TrackId");
		mProgrmID = getArguments().getString("ProgramId");
	
		tvChapterName = (TextView) rootView.findViewById(R.id.tvChapterName);
		tvChapterDetail = (TextView) rootView.findViewById(R.id.tvChapterDetail);
		tvEbook = (TextView) rootView.findViewById(R.id.tvEbook);
		segmented = (SegmentedGroup) rootView.findViewById(R.id.segmented);
		radioEbook = (RadioButton) rootView.findViewById(R.id.radioEbook);
		radioAudio = (RadioButton) rootView.findViewById(R.id.radioAudio);
		radioVideo = (RadioButton) rootView.findViewById(R.id.radioVideo);
		llAudio = (LinearLayout) rootView.findViewById(R.id.llAudio);
		llVideo = (LinearLayout) rootView.findViewById(R.id.llVideo);
		llEbook = (LinearLayout) rootView.findViewById(R.id.llEbook);
		tvEbookName = (TextView) rootView.findViewById(R.id.tvEbookName);
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvListAudio);
		mRecyclerViewVideo = (RecyclerView) rootView.findViewById(R.id.rvListVideo);
		tvTextToSpeech = (TextView) rootView.findViewById(R.id.tvTextToSpeech);
		mRecyclerViewVideo.setHasFixedSize(true);
		mRecyclerViewVideo.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		// Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
		// attached to only one RecyclerView at a time.
		mLinearLayoutManager1 = new LinearLayoutManager(getActivity());
		mRecyclerViewVideo.setLayoutManager(mLinearLayoutManager1);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		mLinearLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		tvEbook.setOnClickListener(this);
		tvTextToSpeech.setOnClickListener(this);
		segmented.setOnCheckedChangeListener(this);
		// Created once per view; the previous view's player is released here, the last in onDestroy.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

	}

	@Override
	public void onClick(View v) {

		// One listener serves the fragment's views, the TTS dialog's buttons and the list rows,
		// since both adapters receive this fragment.
		int id = v.getId();

		switch (id) {

		case R.id.tvAudioItemButton:
			if (audio) {
				// The row's tag must be the Integer position of an entry in mAudioList.
				item_position = (Integer) v.getTag();
				showProgressDialog("");
				mUri = mAudioList.get(item_position).getAudio();
				mAudioId = mAudioList.get(item_position).getAudioId();
				AppUtil.LogMsg(TAG, "uri " + mUri);
				((HomeActivity) getActivity()).setScreenName("Audio play");
				if (mUri != null) {

					showAudioDialog(Uri.parse(mUri));

				}
			} else {
				AppUtil.showToastMsg("Not Available", getActivity());
			}
			// Runs right after the dialog opens, so the spinner covers only the synchronous setup.
			hideProgressDialog();

			break;

		case R.id.imvClose:
			if (myVideoView.isPlaying()) {
				myVideoView.stopPlayback();
			}
			mDialog.dismiss();

			AudioPlayer.getInstance().release();

			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
			}

			break;

		case R.id.tvEbook:
			// pdf is checked first: a PDF opens MyPdfViewActivity with its URL, while an ebook
			// replaces content_frame with EbookFragment and adds it to the back stack, so back
			// returns to this screen.
			if (pdf) {
				AppUtil.LogMsg(TAG, pdfURL);
				Intent ebookIntent = new Intent(getActivity(), MyPdfViewActivity.class);
				ebookIntent.putExtra("PDF_URL", pdfURL);
				ebookIntent.putExtra("track_id", TrackId);
				ebookIntent.putExtra("ProgramId", mProgrmID);
				startActivity(ebookIntent);
			} else if (ebook) {
				Bundle bundle = new Bundle();
				bundle.putString("track_id", TrackId);
				bundle.putString("ProgramId", mProgrmID);

				EbookFragment mEbookFragment = new EbookFragment();
				mEbookFragment.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, mEbookFragment)
						.addToBackStack("back").commit();
			} else {
				AppUtil.showToastMsg("Not Available", getActivity());
			}
			break;

		case R.id.tvTextToSpeech:
			callTTSService();
			break;
		case R.id.imvCloseTTS:
			TTSDialog.dismiss();
			// The engine reports the stopped utterance as completed after the close: past the last
			// segment, that late report speaks nothing.
			nextSegmentIndex = mEbookContentArray.size();
			// Nulling tts stops onDestroy and onDestroyView from shutting it down again; the next
			// tap on tvTextToSpeech builds a new engine in setTTSDialog.
			if (tts != null) {
				tts.stop();
				tts.shutdown();
				tts = null;
			}
			break;
		case R.id.imvSpeaker:

			// Starts only when the engine is idle, so extra taps during speech don't restart it;
			// speakOut carries on from the current nextSegmentIndex.
			if (!tts.isSpeaking()) {
				dialog = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", true);
				speakOut();
				((HomeActivity) getActivity()).setScreenName("Text to speech listening");
				
			}
			break;

		case R.id.tvVideoListItemButton:
			if (video) {
				// This local shadows the field of the same name, so a video click leaves the
				// stored audio position as it was.
				int item_position = (Integer) v.getTag();
				AppUtil.LogMsg(TAG, "click");
				showProgressDialog("");

				if (mVideoList.get(item_position).getVideo() != null) {

					Intent videoIntent = new Intent(getActivity(), VideoActivity.class);
					videoIntent.putExtra("video", mVideoList.get(item_position).getVideo());
					videoIntent.putExtra("videoFrom", "videoFromChapter");

					videoIntent.putExtra("videoId", mVideoList.get(item_position).getVideoId());
					videoIntent.putExtra("videoTitle", mVideoList.get(item_position).getTitle());
					videoIntent.putExtra("ProgramId", mProgrmID);
					videoIntent.putExtra("TrackId", TrackId);
					AppUtil.LogMsg(TAG, "click1");

					startActivity(videoIntent);

				}
				hideProgressDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AppUtil.LogMsg(TAG, "on stop");
	}

	/**
	 * Fetches the ebook segments for the track; handleTTS opens the speech dialog only if at least
	 * one segment comes back.
	 */
	private void callTTSService() {
		AppUtil.LogMsg("TrackId Detail", "" + TrackId);
		AllParams mParam = new AllParams();
		mParam.setTrack_id(TrackId);
		showProgressDialog("");
		ServiceTask serviceTask = new ServiceTask();
		serviceTask.setApiMethod("ebook");
		serviceTask.setApiUrl("https://lms-service.example/apis/");
		serviceTask.setListener(this);
		serviceTask.setParamObj(mParam);
		serviceTask.setResultType(EbookResult.class);
		serviceTask.execute();

	}

	void onPlayButton() {

		if (mPlayer.isPlaying()) {
			AppUtil.LogMsg(TAG, "playing........");
			if (mPlayer != null) {
				mPlayer.pause();
			}
		} else {
			if (mPlayer != null) {
				AppUtil.LogMsg(TAG, "not playing........");
				// Both listeners are attached while the player is stopped: once prepared, playback
				// starts and the 100 ms progress loop begins; on an error, a toast is shown and
				// the loop is removed.
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						hideProgressDialog();
						mp.start();
						updateProgressBar();
					}
				});
				mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						AppUtil.showToastMsg("UnSupported File", getActivity());
						hideProgressDialog();
						mHandler.removeCallbacks(mUpdateTimeTask);
						return false;
					}
				});
			}
		}

	}

	public void PlayAudio(String audioUrl) {

		showProgressDialog("");
		// The seekbar works in percent, which is why its max is 100 and the update task converts
		// the position with getProgressPercentage.
		seekbar.setProgress(0);
		seekbar.setMax(100);

		try {
			AppUtil.LogMsg(TAG, "play audio " + audioUrl);
			mPlayer.setDataSource(audioUrl);
			mPlayer.prepare();

		} catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
			// ignored
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Update timer on seekbar
	 */
	public void updateProgressBar() {

		// Schedules only the first tick; the task reposts itself after that.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	@Override
	public void onResult(String serviceUrl, String serviceMethod, int httpStatusCode, Type resultType, Object resultObj) {

		// Replies are routed by API method name, ignoring case; update_media_process and user_log
		// have no branch, so their replies are dropped.
		if (serviceUrl != null && serviceMethod.equalsIgnoreCase("track_detail_update")) {
			handleTrackDetail(resultObj);
		} else if (serviceUrl != null && serviceMethod.equalsIgnoreCase("ebook")) {

			handleTTS(resultObj);
		}

	}

	private void handleTTS(Object resultObj) {
		// The spinner is hidden before anything else so that it closes even when the result is
		// null.
		hideProgressDialog();
		if (resultObj != null) {

			EbookResult mEbookResult = (EbookResult) resultObj;
			mEbookContentArray = mEbookResult.getEbook();
			if (mEbookContentArray.size() != 0) {
				AppUtil.LogMsg(TAG, "set dialog");
				setTTSDialog();
			}

		}
	}

	private void handleTrackDetail(Object resultObj) {
		if (resultObj != null) {
			// The audio and video lists are handled separately: each sets its flag and binds its
			// adapter only when the server sent it, and a missing list clears the flag so that row
			// clicks are refused.
			ChapterDetailResult mChapterDetailResult = (ChapterDetailResult) resultObj;

			if (mChapterDetailResult != null) {
				Gson gson = AppUtil.getCustomGson();

				AppUtil.LogMsg(TAG, "onResult111: " + gson.toJson(mChapterDetailResult));
				ChapterDetailResult.TrackData mTrackData = mChapterDetailResult.getInfo().getTrackData();
				tvChapterName.setText(mTrackData.getName());
				tvChapterDetail.setText(mTrackData.getDescription());

				if (mChapterDetailResult.getInfo().getAudioList() != null) {
					audio = true;
					mAudioList = mChapterDetailResult.getInfo().getAudioList();

					setAudioAdapter();
				}
				else{
				audio=false;
			}
				if (mChapterDetailResult.getInfo().getVideoList() != null) {
					video = true;
					mVideoList = mChapterDetailResult.getInfo().getVideoList();

					setVideoAdapter();

				}
			else{
				video=false;
				}

				if (radioEbook.isChecked()) {
					llEbook.setVisibility(View.VISIBLE);
				}

				// An ebook status of "1" shows the text-to-speech button, and any other value
				// hides it.
				if (mTrackData.getEbookStatus().equals("1")) {
					tvTextToSpeech.setVisibility(View.VISIBLE);
				} else {
					tvTextToSpeech.setVisibility(View.GONE);
				}

				// A display type of "ebook" or "pdf" keeps the URL and shows tvEbook with the
				// matching flag; any other value hides tvEbook and clears both flags.
				if (mTrackData.getDisplay_type().equals("ebook")) {
					pdfURL = mTrackData.getPdf_url();
					tvEbook.setVisibility(View.VISIBLE);
					ebook = true;
					pdf = false;
				} else if (mTrackData.getDisplay_type().equals("pdf")) {
					pdfURL = mTrackData.getPdf_url();
					tvEbook.setVisibility(View.VISIBLE);
					ebook = false;
					pdf = true;
				} else {
					ebook = false;
					pdf = false;

					tvEbook.setVisibility(View.GONE);
				}

			}
		}
		// Runs whether or not a result arrived, closing the spinner from callTrackDetailService.
		hideProgressDialog();
	}

	private void setVideoAdapter() {
		mVideoListAdapter = new VideoListAdapter(mVideoList, ChapterDetailFragment.this, getActivity());
		mRecyclerViewVideo.setAdapter(mVideoListAdapter);
	}

	private void setAudioAdapter() {
		mAudioListAdapetr = new AudioListAdapter(mAudioList, ChapterDetailFragment.this, getActivity());
		mRecyclerView.setAdapter(mAudioListAdapetr);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The update loop is removed before seeking so that it can't overwrite the thumb position;
		// AppUtil.progressToTimer turns the percentage back into a position for seekTo, and
		// updateProgressBar restarts the loop.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mPlayer.getDuration();
		int currentPosition = AppUtil.progressToTimer(seekBar.getProgress(), totalDuration);

		// forward or backward to certain seconds
		mPlayer.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();

	}

	@Override
	public void onCompletion(MediaPlayer player) {

	}

	@Override
	public void onDestroy() {
		// Releases the player and nulls it, so initializeComponent sees null when a later view is
		// created; the update loop and the Timer are stopped here too.
		super.onDestroy();
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		mPlayer.release();
		mPlayer = null;
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onInit(int status) {

		// On success, the speech rate is set to 0.9 and the locale to UK English, and this
		// fragment is registered for utterance completion so reading can chain. tvTextToSpeech is
		// enabled and ttsTrue set only when the language is neither missing nor unsupported.
		if (status == TextToSpeech.SUCCESS) {

			tts.setSpeechRate((float) 0.9);

			int result = tts.setLanguage(Locale.UK);
			tts.setOnUtteranceCompletedListener(this);
			Log.v("onInit", "Result: " + result);

			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} else {

				tvTextToSpeech.setEnabled(true);
				ttsTrue = true;
			}

		} else {
			Log.e("TTS", "Initilization Failed!");
		}

	}

	@Override
	public void onDestroyView() {

		// Stops and shuts down the engine before the view goes away; tts is not nulled here, so
		// onDestroy calls stop and shutdown on it again.
		if (tts != null) {
			tts.stop();
			tts.shutdown();

		}
		super.onDestroyView();
	}

	// Tts Conversion
	private void speakOut() {

		// Speaks the segment at nextSegmentIndex; once the index reaches the array size, nothing
		// is queued and only the loading dialog closes.
		AppUtil.LogMsg(TAG, "speak out " + ttsTrue);

		// nextSegmentIndex is the index of the next ebook segment to speak; each new TTS dialog starts
		// again from the first one.
		if (nextSegmentIndex < mEbookContentArray.size()) {
			AppUtil.LogMsg(TAG, "" + mEbookContentArray.get(nextSegmentIndex).getData().length() + " "
					+ mEbookContentArray.get(nextSegmentIndex).getData() + " " + nextSegmentIndex);
			ttsUnder20(mEbookContentArray.get(nextSegmentIndex).getData());

		} else if (dialog != null) {
			// Every segment has been spoken: nothing is queued, so the loading dialog closes here.
			dialog.dismiss();
		}

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void ttsGreater21(String text) {

		// The utterance id here is the fragment's hash code rather than "done", so a completion
		// for it does not advance onUtteranceCompleted.
		String utteranceId = this.hashCode() + "";
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);

	}

	@SuppressWarnings("deprecation")
	private void ttsUnder20(String text) {
		// The id "done" is the one onUtteranceCompleted checks before moving to the next segment;
		// QUEUE_FLUSH drops whatever the engine still had queued, and the loading dialog closes as
		// soon as the text is handed over.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "done");

		tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case shows one pane and hides the other two; onStart applies the same mapping when
		// the fragment returns.
		switch (checkedId) {
		case R.id.radioEbook:

			showEbookLayout();

			break;

		case R.id.radioAudio:
			showAudioLayout();

			break;

		case R.id.radioVideo:
			showVideoLayout();

			break;

		default:
			break;
		}

	}

	private void showEbookLayout() {
		llEbook.setVisibility(View.VISIBLE);
		llAudio.setVisibility(View.GONE);
		llVideo.setVisibility(View.GONE);
	}

	private void showAudioLayout() {
		llAudio.setVisibility(View.VISIBLE);
		llEbook.setVisibility(View.GONE);
		llVideo.setVisibility(View.GONE);
	}

	private void showVideoLayout() {
		llVideo.setVisibility(View.VISIBLE);
		llEbook.setVisibility(View.GONE);
		llAudio.setVisibility(View.GONE);
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		Log.e(TAG, utteranceId + " onComplete: " + nextSegmentIndex);
		// Each finished "done" utterance advances the cursor and speaks the next segment. With
		// three segments, indexes 0, 1 and 2 are spoken in turn, then the index reaches 3 and
		// speakOut only dismisses the dialog.
		if (utteranceId.equalsIgnoreCase("done")) {
			AppUtil.LogMsg(TAG, "utterance done");
			nextSegmentIndex++;
			speakOut();
		}

	}

}
