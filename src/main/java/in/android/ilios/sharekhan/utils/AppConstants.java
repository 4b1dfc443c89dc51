package in.android.ilios.sharekhan.utils;

/**
 * Date formats shared by the screens: DateFormat for log times, OnlyDateFormat for dates alone.
 */
public class AppConstants {
	/**
	 * These are SimpleDateFormat patterns; HH is the 24-hour clock.
	 */
	public static final String DateFormat = "yyyy-MM-dd HH:mm:ss";
	public static final String OnlyDateFormat = "yyyy-MM-dd";
}
