package in.android.ilios.sharekhan.application;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.SavedVideoData;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.util.ArrayList;

/**
 * The app: its single analytics tracker, the image loader set up once, and the list of saved
 * videos, loaded from the saved-video cache at start and kept the same as it by AppUtil.
 */
public class LMSApplication extends Application {

	private static LMSApplication mInstance;
	/**
	 * Shared app-wide. onCreate replaces it with a new list object, so a reference taken before
	 * that does not see later changes.
	 */
	public static ArrayList<SavedVideoData> mArrSavedVideo = new ArrayList<SavedVideoData>();
	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getAppInstance returns this for anything called during the rest of
		// onCreate.
		mInstance = this;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// The image loader is set up once here, before any screen shows an image. By default,
		// images are cached in memory and on disk.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
		ArrayList<SavedVideoData> savedVideos = AppUtil.getSavedVideoCachedArrayList();
		// A missing cache gives an empty list, so the list is never null once onCreate has run.
		mArrSavedVideo = savedVideos != null ? savedVideos : new ArrayList<SavedVideoData>();
	}

	public static LMSApplication getAppInstance() {
		return mInstance;
	}

	/** The app's one analytics tracker, made on first use. */
	synchronized public Tracker getDefaultTracker() {
		// Synchronized, so two first calls at once still make only one tracker.
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
		}
		return mTracker;
	}
}
