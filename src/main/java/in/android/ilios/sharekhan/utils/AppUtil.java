/*
 * Gathers static helpers. Cached objects are turned into JSON with one shared Gson and stored as
 * strings in the private "LMSPreferences" file under fixed keys, then read back by type. The
 * saved-video list is also kept in LMSApplication.mArrSavedVideo, and setSavedVideoCachedArrayList
 * and clearAppSharedPreference keep it in step with the stored copy. Every message-dialog overload
 * ends in one GenericFragmentDialog with a padded text body. The remaining helpers format times,
 * check connectivity and text, and open the Play Store.
 */
package in.android.ilios.sharekhan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.android.ilios.sharekhan.LMSBaseActivity;
import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.application.LMSApplication;
import in.android.ilios.sharekhan.datatype.CheckStatusResult;
import in.android.ilios.sharekhan.datatype.PreAssessmentResult;
import in.android.ilios.sharekhan.datatype.SavedVideoData;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static helpers of the app: its shared preferences and JSON caches, message dialogs and toasts,
 * logging, dates and media times, and a few device checks.
 */
public class AppUtil {

	/**
	 * This is the tag LogException and getDateCompare log under.
	 */
	private static final String TAG = "LMS";
	private static final String PREFS_NAME = "LMSPreferences";
	private static final String KEY_USER = "KEY_CACHED_USER";
	private static final String KEY_PRE_QUESTION = "KEY_CACHED_PRE_QUESTION";
	private static final String KEY_TRACK_RESULT = "KEY_CACHED_TRACK_RESULT";
	private static final String KEY_SAVED_VIDEO = "KEY_CACHED_SAVED_VIDEO";
	private static final Gson GSON = new Gson();

	// --------------------
	// LOGGING
	// --------------------

	public static void LogMsg(String tag, String msg) {
		// Adding "" turns a null msg into the text "null".
		Log.d(tag, "" + msg);
	}

	public static void LogError(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void LogException(Exception ex) {
		// A null exception message becomes "null" in the same way, and the stack trace is logged
		// with it.
		Log.e(TAG, "" + ex.getMessage(), ex);
	}

	// --------------------
	// SHARED PREFERENCES AND CACHES
	// --------------------

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file to this app.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void storeSharedPreference(String key, String value, Context context) {
		// commit() writes synchronously, so the calling thread waits until the value is on disk.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/** The stored string, or null when the key was never stored. */
	public static String getSharePreferenceString(String key, Context context) {
		return getPreferences(context).getString(key, null);
	}

	public static void clearAppSharedPreference() {
		// Uses the application instance as context, so callers need none.
		getPreferences(LMSApplication.getAppInstance()).edit().clear().commit();
		// The saved-video list lives in these preferences too; the in-memory copy follows it.
		LMSApplication.mArrSavedVideo = new ArrayList<SavedVideoData>();
	}

	private static void cacheObject(String key, Object value) {
		storeSharedPreference(key, getCustomGson().toJson(value), LMSApplication.getAppInstance());
	}

	private static <T> T getCachedObject(String key, Type type) {
		String json = getSharePreferenceString(key, LMSApplication.getAppInstance());
		// A key never stored gives null instead of a parse attempt.
		return json == null ? null : getCustomGson().<T>fromJson(json, type);
	}

	public static void cacheUser(User user) {
		cacheObject(KEY_USER, user);
	}

	public static User getCachedUser() {
		// A plain class is enough here; the list getters below need a TypeToken instead.
		return getCachedObject(KEY_USER, User.class);
	}

	public static void cachePreQuestion(ArrayList<CheckStatusResult.QuestionListData> questionList) {
		cacheObject(KEY_PRE_QUESTION, questionList);
	}

	public static ArrayList<CheckStatusResult.QuestionListData> getCachedQuestion() {
		// The anonymous TypeToken subclass keeps the element type that erasure would lose, so Gson
		// builds QuestionListData elements.
		return getCachedObject(KEY_PRE_QUESTION,
				new TypeToken<ArrayList<CheckStatusResult.QuestionListData>>() {}.getType());
	}

	public static void cacheTrackListResult(ArrayList<PreAssessmentResult.TrackListResult> trackList) {
		cacheObject(KEY_TRACK_RESULT, trackList);
	}

	public static ArrayList<PreAssessmentResult.TrackListResult> getCachedTrackListResult() {
		return getCachedObject(KEY_TRACK_RESULT,
				new TypeToken<ArrayList<PreAssessmentResult.TrackListResult>>() {}.getType());
	}

	/** Stores the saved-video list; LMSApplication.mArrSavedVideo becomes that list. */
	public static void setSavedVideoCachedArrayList(ArrayList<SavedVideoData> savedVideos) {
		cacheObject(KEY_SAVED_VIDEO, savedVideos);
		// The in-memory field gets the same list object that was just stored, not a fresh read.
		LMSApplication.mArrSavedVideo = savedVideos;
	}

	/** The saved-video list, or null when none was ever saved. */
	public static ArrayList<SavedVideoData> getSavedVideoCachedArrayList() {
		return getCachedObject(KEY_SAVED_VIDEO, new TypeToken<ArrayList<SavedVideoData>>() {}.getType());
	}

	public static void removeVideoFromPosition(int position) {
		// Reads the stored list, not the in-memory one. position must be within its range, and the
		// shortened list then replaces both copies.
		ArrayList<SavedVideoData> savedVideos = getSavedVideoCachedArrayList();
		savedVideos.remove(position);
		setSavedVideoCachedArrayList(savedVideos);
	}

	/** Writes every field, with or without @Expose. */
	public static Gson getCustomGson() {
		return GSON;
	}

	// --------------------
	// MESSAGES
	// --------------------

	public static void showMessageDialog(LMSBaseActivity activity, int dialogId, int titleId, String message) {
		showMessageDialog(activity, dialogId, titleId, message, R.string.ok);
	}

	public static void showMessageDialog(LMSBaseActivity activity, int dialogId, int titleId, String message,
			int yesId) {
		showMessageDialog(activity, dialogId, titleId, message, yesId, GenericFragmentDialog.INVALID_RESOURCE_ID);
	}

	public static void showMessageDialog(LMSBaseActivity activity, int dialogId, int titleId, String message,
			int yesId, int noId) {
		// The activity both hosts the dialog and receives its button clicks.
		showDialog(activity, activity, dialogId, titleId, message, yesId, noId);
	}

	public static void showMessageDialog(LMSBaseFragment fragment, int dialogId, int titleId, String message) {
		showMessageDialog(fragment, dialogId, titleId, message, R.string.ok);
	}

	public static void showMessageDialog(LMSBaseFragment fragment, int dialogId, int titleId, String message,
			int yesId) {
		showMessageDialog(fragment, dialogId, titleId, message, yesId, GenericFragmentDialog.INVALID_RESOURCE_ID);
	}

	public static void showMessageDialog(LMSBaseFragment fragment, int dialogId, int titleId, String message,
			int yesId, int noId) {
		// The fragment receives the clicks, and its host activity shows the dialog, so the
		// fragment must be attached.
		showDialog(fragment.getActivity(), fragment, dialogId, titleId, message, yesId, noId);
	}

	/** The dialog tells its button clicks, with dialogId, to listener. */
	private static void showDialog(FragmentActivity activity, GenericFragmentDialog.IGenericDialogListener listener,
			int dialogId, int titleId, String message, int yesId, int noId) {
		TextView body = new TextView(activity);
		body.setText(message);
		body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The padding is three times margin_5dp on every side of the message.
		int padding = activity.getResources().getDimensionPixelSize(R.dimen.margin_5dp) * 3;
		body.setPadding(padding, padding, padding, padding);
		GenericFragmentDialog dialog = new GenericFragmentDialog(activity, listener, dialogId,
				GenericFragmentDialog.INVALID_RESOURCE_ID, titleId, body, yesId, noId,
				GenericFragmentDialog.INVALID_RESOURCE_ID);
		// The tag includes dialogId, so different dialogs get different tags.
		dialog.show(activity.getSupportFragmentManager(), "dialog" + dialogId);
	}

	public static void showToastMsg(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// --------------------
	// DATES AND TIMES
	// --------------------

	public static String getCurrentTime() {
		// Formats in the device's default time zone and locale.
		return new SimpleDateFormat(AppConstants.DateFormat).format(new Date());
	}

	/**
	 * True once a saved video has expired, that is from its expiry date on (dates in
	 * AppConstants.OnlyDateFormat). An expiry date that can't be read counts as expired.
	 */
	public static boolean getDateCompare(String savedDate, String expiryDate) {
		SimpleDateFormat format = new SimpleDateFormat(AppConstants.OnlyDateFormat);
		LogMsg(TAG, "saved " + savedDate + ", expires " + expiryDate);
		try {
			// Formatting today and parsing it back drops the time of day, so the two values are
			// compared by date alone. On the expiry day itself today is not before the expiry, so
			// the method returns true.
			Date today = format.parse(format.format(new Date()));
			return !today.before(format.parse(expiryDate));
		} catch (ParseException e) {
			LogException(e);
			return true;
		}
	}

	/** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
	public static String milliSecondsToTimer(long milliseconds) {
		long seconds = milliseconds / 1000;
		long hours = seconds / 3600;
		// For example, 3,725,000 ms is 3725 s, giving 1 hour and "02:05", so "1:02:05". 65,000 ms
		// gives "01:05".
		String minutesSeconds = String.format("%02d:%02d", (seconds % 3600) / 60, seconds % 60);
		return hours > 0 ? hours + ":" + minutesSeconds : minutesSeconds;
	}

	/** A 0-100 progress as a position in milliseconds of totalDuration. */
	public static int progressToTimer(int progress, int totalDuration) {
		// The long product keeps large values from overflowing: 100 × 30,000,000 would pass the
		// int limit. Progress 50 of 7,200,000 ms gives 3,600,000.
		return (int) ((long) progress * totalDuration / 100);
	}

	/** The position as a 0-100 percentage of totalDuration. */
	public static int getProgressPercentage(long currentDuration, long totalDuration) {
		// A total of zero or less gives 0 rather than dividing by zero; 30,000 of 120,000 gives
		// 25.
		return totalDuration <= 0 ? 0 : (int) (currentDuration * 100 / totalDuration);
	}

	// --------------------
	// DEVICE AND APP
	// --------------------

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no manager or no active network the device counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean hasWhiteSpace(String text) {
		// Empty text gives false.
		for (int i = 0; i < text.length(); i++) {
			if (Character.isWhitespace(text.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isValidEmailAddress(String email) {
		// The whole string must match Android's built-in email pattern.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Colours the toolbar, already the activity's action bar, and gives it the up arrow (android.R.id.home). */
	public static void setToolbar(Toolbar toolbar, AppCompatActivity activity) {
		toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.top_header_bg));
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/** Opens the app's page in the Play Store app, or on the Play Store web site without it. */
	public static void openAppInPlaystore(Activity activity) {
		String packageName = activity.getPackageName();
		try {
			// The market: scheme opens the Play Store app. When no app handles it,
			// ActivityNotFoundException leads to the web address.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/** The app's version name, or "" when it can't be read. */
	public static String getApplicationVersion(Context context) {
		try {
			// Flag 0 asks for no extra package details, only what versionName needs.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogException(e);
			return "";
		}
	}

	/** Downloads an image; scaled to width x height when both are above 0; null when it can't be had. */
	public static Bitmap loadBitmapFromUrl(String url, int width, int height) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			// decodeStream gives null when the data is not an image, and that null is returned
			// without scaling.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			connection.disconnect();
			if (bitmap != null && width > 0 && height > 0) {
				// The image is scaled to exactly width × height, so its aspect ratio can change;
				// true turns on filtering.
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			return bitmap;
		} catch (IOException e) {
			LogException(e);
			return null;
		}
	}
}
