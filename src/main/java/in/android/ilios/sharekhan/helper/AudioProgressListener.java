package in.android.ilios.sharekhan.helper;

/**
 * Reports audio progress as an int together with a free-form action string.
 */
public interface AudioProgressListener {
	
	public void onAudioListener(int listener, String action);

}
