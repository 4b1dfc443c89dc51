package in.android.ilios.sharekhan.ui;

/**
 * Implemented by progress bars that show an exact value.
 */
public interface Determinate {
	/**
	 * Set progress of determinate progress bars.
	 */
	public void setProgress(int progress);

	/**
	 * Set max value of determinate progress bars.
	 */
	public void setMax(int max);
}
