/*
 * Callback interface declaring two no-argument void hooks that an implementing class supplies.
 */
package in.android.ilios.sharekhan.helper;

public interface ActionSettingsListener {
	public void onSettingListener();
	public void onBookMark();
}
