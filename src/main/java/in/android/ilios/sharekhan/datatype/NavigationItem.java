package in.android.ilios.sharekhan.datatype;

/**
 * One drawer menu row: its label and icon resource.
 */
public class NavigationItem {
	/**
	 * No setter or constructor, so title stays null and icon 0 unless filled by reflection.
	 */
	private String title;
	private int icon;

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
