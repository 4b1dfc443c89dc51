package in.android.ilios.sharekhan.helper;

/**
 * Reports audio progress: the current position and the track length, in ms (the length as a string).
 */
public interface AudioProgressListener {
	
	public void onAudioListener(int currentTime, String totalDuration);

}
