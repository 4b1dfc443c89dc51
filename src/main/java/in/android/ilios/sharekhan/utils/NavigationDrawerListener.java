package in.android.ilios.sharekhan.utils;

/**
 * Callback of the navigation drawer's host.
 */
public interface NavigationDrawerListener {
	/**
	 * No arguments are passed, so the host is not told which item was chosen.
	 */
	public void onNavListener();
}
