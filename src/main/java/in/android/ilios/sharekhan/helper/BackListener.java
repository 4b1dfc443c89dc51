/*
 * Callback interface with one no-argument void hook, onBack, for an implementing class to supply.
 */
package in.android.ilios.sharekhan.helper;

public interface BackListener {
	public void onBack();
}
