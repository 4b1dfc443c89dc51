/*
 * A shared media controller. getInstance() returns the single object, init() puts in a new
 * MediaPlayer, and the setters attach the views it drives. Preparing runs asynchronously: a play
 * tap before onPrepared only sets mStartWhenPrepared, and onPrepared then acts on it. While the
 * track plays, mUpdateTask keeps reposting itself on the main-thread handler to refresh the views,
 * and pausing, touching the seek bar, completion and release all remove it. The play, pause, seek
 * bar and both text views must be set before a tap or a prepare callback, because showPosition and
 * showPlaying use them directly.
 */
package in.android.ilios.sharekhan.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import in.android.ilios.sharekhan.utils.AppUtil;

import java.io.IOException;

/**
 * The one audio player of the app. init(context, uri) prepares the track; the play and pause views
 * start and pause it, the seek bar follows it and seeks in it, the two text views show the run time
 * and the length, and each second the listener gets the position and the length (both in ms).
 */
public class AudioPlayer implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private static AudioPlayer mInstance;
	private MediaPlayer mPlayer;
	/**
	 * mPrepared is true only from onPrepared until the next release. mStartWhenPrepared records a
	 * play tap that came before that point.
	 */
	private boolean mPrepared, mStartWhenPrepared;
	private View mPlayView, mPauseView;
	private SeekBar mSeekBar;
	private TextView mRuntimeView, mTotalTimeView;
	private AudioProgressListener mAudioProgressListener;
	/**
	 * Tied to the main looper, so mUpdateTask always updates the views on the UI thread, whatever
	 * thread posts it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * For example, at 2350 ms the next run is 1000 - 350 = 650 ms later, close to 3000 ms.
	 */
	private final Runnable mUpdateTask = new Runnable() {
		public void run() {
			int total = mPlayer.getDuration();
			int current = mPlayer.getCurrentPosition();
			showPosition(current, total);
			if (mAudioProgressListener != null) {
				// The length goes to the listener as text, for example 180000 becomes "180000".
				mAudioProgressListener.onAudioListener(current, "" + total);
			}
			// Next at the coming whole second of the track, so late runs don't add up.
			mHandler.postDelayed(this, 1000 - current % 1000);
		}
	};

	/**
	 * Created lazily on the first call. synchronized keeps two threads from each making an
	 * instance.
	 */
	public static synchronized AudioPlayer getInstance() {
		if (mInstance == null) {
			mInstance = new AudioPlayer();
		}
		return mInstance;
	}

	/** Releases any earlier track and prepares this one. */
	public AudioPlayer init(Context context, Uri uri) {
		// Releasing first frees the old player and cancels its pending update, so only one player
		// exists at a time.
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		try {
			mPlayer.setDataSource(context, uri);
			// Returns at once. onPrepared comes later through the looper of the calling thread, or
			// through the main looper if that thread has none.
			mPlayer.prepareAsync();
		} catch (IOException e) {
			// On failure the player never prepares, so play taps only set mStartWhenPrepared and
			// the track never starts.
			AppUtil.LogException(e);
		}
		return this;
	}

	/**
	 * Shows the play view, the not-playing state, as soon as it is attached.
	 */
	public AudioPlayer setPlayView(View playView) {
		mPlayView = playView;
		mPlayView.setOnClickListener(this);
		mPlayView.setVisibility(View.VISIBLE);
		return this;
	}

	public AudioPlayer setPauseView(View pauseView) {
		mPauseView = pauseView;
		mPauseView.setOnClickListener(this);
		mPauseView.setVisibility(View.GONE);
		return this;
	}

	public AudioPlayer setSeekBar(SeekBar seekBar) {
		mSeekBar = seekBar;
		// A range of 0 to 100 makes the progress a percentage of the length, which matches
		// getProgressPercentage and progressToTimer.
		mSeekBar.setMax(100);
		mSeekBar.setProgress(0);
		mSeekBar.setOnSeekBarChangeListener(this);
		return this;
	}

	public AudioPlayer setRuntimeView(TextView runtimeView) {
		mRuntimeView = runtimeView;
		mRuntimeView.setText(AppUtil.milliSecondsToTimer(0));
		return this;
	}

	public AudioPlayer setTotalTimeView(TextView totalTimeView) {
		mTotalTimeView = totalTimeView;
		mTotalTimeView.setText(AppUtil.milliSecondsToTimer(0));
		return this;
	}

	/**
	 * May be null. Every call site checks for that before calling the listener.
	 */
	public void setAudioProgressListener(AudioProgressListener audioProgressListener) {
		mAudioProgressListener = audioProgressListener;
	}

	/** Stops and frees the track; the listener stays for the next one. */
	public void release() {
		mHandler.removeCallbacks(mUpdateTask);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
		// Clearing this flag too means init(), which calls release(), drops a play tap queued for
		// the previous track.
		mStartWhenPrepared = false;
	}

	@Override
	public void onClick(View v) {
		if (v == mPlayView) {
			if (mPrepared) {
				play();
			} else {
				// Queued until onPrepared, which starts playback if this is still true.
				mStartWhenPrepared = true;
			}
		} else if (v == mPauseView && mPlayer != null) {
			mStartWhenPrepared = false;
			// pause() is only called on a started player, because MediaPlayer rejects a pause in
			// most other states.
			if (mPrepared && mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			mHandler.removeCallbacks(mUpdateTask);
			// The views switch back to play even if nothing was playing, for example after a
			// queued tap is cancelled.
			showPlaying(false);
		}
	}

	private void play() {
		mPlayer.start();
		showPlaying(true);
		// Removing before posting ensures only one chain of mUpdateTask runs, even after repeated
		// play taps.
		mHandler.removeCallbacks(mUpdateTask);
		mHandler.post(mUpdateTask);
	}

	private void showPlaying(boolean playing) {
		mPlayView.setVisibility(playing ? View.GONE : View.VISIBLE);
		mPauseView.setVisibility(playing ? View.VISIBLE : View.GONE);
	}

	private void showPosition(int current, int total) {
		mRuntimeView.setText(AppUtil.milliSecondsToTimer(current));
		mTotalTimeView.setText(AppUtil.milliSecondsToTimer(total));
		mSeekBar.setProgress(AppUtil.getProgressPercentage(current, total));
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		// Shows 0 and the full length before any playback, for example 00:00 and 03:00 for a track
		// of 180000 ms.
		showPosition(0, mp.getDuration());
		if (mStartWhenPrepared) {
			play();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mHandler.removeCallbacks(mUpdateTask);
		int total = mp.getDuration();
		// Sets the views to the full length, for example 180000 of 180000 ms, so the bar ends at
		// 100.
		showPosition(total, total);
		showPlaying(false);
		if (mAudioProgressListener != null) {
			// The position equals the length here, which is how a listener can tell the track has
			// ended.
			mAudioProgressListener.onAudioListener(total, "" + total);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the updates so mUpdateTask does not move the thumb back while the user drags it.
		mHandler.removeCallbacks(mUpdateTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mPlayer == null || !mPrepared) {
			return;
		}
		int total = mPlayer.getDuration();
		// Turns the 0 to 100 bar value back into milliseconds of the total length.
		int position = AppUtil.progressToTimer(seekBar.getProgress(), total);
		mPlayer.seekTo(position);
		mRuntimeView.setText(AppUtil.milliSecondsToTimer(position));
		// Updates resume only while playing, so a paused track stays without a running update
		// task.
		if (mPlayer.isPlaying()) {
			mHandler.postDelayed(mUpdateTask, 1000);
		}
	}
}
