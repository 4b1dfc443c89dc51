/*
 * Logs in, opens a track's video, saves it for offline use and works the drawer's Saved Videos
 * list against the test server. The server provides the video file and records the
 * get_offline_video and remove_offline_video calls. saved() builds list rows whose dates are day
 * offsets from today. openSavedVideos places these rows in AppUtil's saved-video cache before
 * opening the list, so each list test starts from a known set. The ChapterMediaTest helpers reach
 * the video screens, read row texts and wait for request bodies.
 */
package in.android.ilios.sharekhan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.activity.VideoActivity;
import in.android.ilios.sharekhan.datatype.SavedVideoData;
import in.android.ilios.sharekhan.utils.AppConstants;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Save for offline in VideoActivity, and the drawer's Saved Videos dialog. */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoTest extends LmsTestSupport {

	/**
	 * Gives today plus offset days in AppConstants.OnlyDateFormat; day(30) is thirty days ahead,
	 * and Calendar.add carries over month and year ends.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat(AppConstants.OnlyDateFormat).format(c.getTime());
	}

	/**
	 * savedOn and expiresOn are day offsets for day(). The path is "/cache/" plus the title plus
	 * ".mp4", and the program id is always "1".
	 */
	private static SavedVideoData saved(String title, String videoId, String trackId, int savedOn, int expiresOn) {
		SavedVideoData v = new SavedVideoData();
		v.setVideoTitle(title);
		v.setVideoPath("/cache/" + title + ".mp4");
		v.setVideo_id(videoId);
		v.setTrack_id(trackId);
		v.setProgram_id("1");
		v.setVideoSavedDate(day(savedOn));
		v.setVideoExpiryDate(day(expiresOn));
		return v;
	}

	/** Keeps these videos as saved earlier, then opens Saved Videos from the drawer. */
	private RecyclerView openSavedVideos(HomeActivity home, SavedVideoData... videos) {
		// The rows are copied into a new ArrayList, so the list the app edits is separate from the
		// varargs array.
		AppUtil.setSavedVideoCachedArrayList(new ArrayList<SavedVideoData>(Arrays.asList(videos)));
		// Drawer item 5 opens the Saved Videos dialog.
		home.selectItem(5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rvSavedList);
		// Waiting until every adapter row has a child view makes getChildAt(row) line up with the
		// rows passed in.
		waitFor(() -> rv.getChildCount() == rv.getAdapter().getItemCount());
		return rv;
	}

	private static String title(RecyclerView rv, int row) {
		return ChapterMediaTest.text(rv.getChildAt(row), R.id.tvChapFailName);
	}

	@Test
	public void saveForOfflineDownloadsKeepsItAndTellsTheServer() throws Exception {
		HomeActivity home = login("asha", "secret1");
		// Opens the first ongoing track, switches to videos and taps the first row's button, which
		// records a VideoActivity intent that the test builds itself.
		View chapter = ChapterMediaTest.openOngoingTrack(home, 0);
		chapter.findViewById(R.id.radioVideo).performClick();
		ChapterMediaTest.tapRow(chapter, R.id.rvListVideo, R.id.tvVideoListItemButton);
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ChapterMediaTest.idleFor(1);
		String url = server.url() + "/files/lesson.mp4";
		// Firing the prepared listener by hand stands in for playback starting. The 90000 given
		// here comes back later as current_length in the progress report.
		shadowOf((VideoView) video.findViewById(R.id.myvideoview)).getOnPreparedListener()
				.onPrepared(ChapterMediaTest.preparedPlayer(url, 90000));
		video.findViewById(R.id.imvOfflineVideo).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The saved-video cache stays null until the download finishes, so its appearance marks
		// the end of the save.
		waitFor(() -> AppUtil.getSavedVideoCachedArrayList() != null);
		assertFalse(progress.isShowing());
		assertEquals("Saved", ChapterMediaTest.text(progress.getWindow().getDecorView(), R.id.tvProgressTxt));
		SavedVideoData saved = AppUtil.getSavedVideoCachedArrayList().get(0);
		// The file is named from the title with its space turned into an underscore: "Cover
		// explained" becomes Cover_explained.mp4 in the external cache directory.
		File file = new File(video.getExternalCacheDir(), "Cover_explained.mp4");
		assertEquals(file.getPath(), saved.getVideoPath());
		// The saved copy must match the server's lesson.mp4 byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/lms-server/lms/server/files/lesson.mp4").toPath()),
				Files.readAllBytes(file.toPath()));
		assertEquals("Cover explained", saved.getVideoTitle());
		assertEquals("2001", saved.getVideo_id());
		assertEquals("101", saved.getTrack_id());
		assertEquals("1", saved.getProgram_id());
		assertEquals(day(0), saved.getVideoSavedDate());
		// Expiry is set thirty days after the day of saving, and the same two dates are sent to
		// the server.
		assertEquals(day(30), saved.getVideoExpiryDate());
		waitForCalls("get_offline_video", 1);
		JsonObject sent = JsonParser.parseString(server.lastBody("get_offline_video")).getAsJsonObject();
		assertEquals("2001", ChapterMediaTest.s(sent, "video_id"));
		assertEquals(day(0), ChapterMediaTest.s(sent, "download_date"));
		assertEquals(day(30), ChapterMediaTest.s(sent, "expiry_date"));
		waitFor(() -> "The video is saved in Saved Videos".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject progressReport = ChapterMediaTest.waitForBody(server, "update_media_process", "video");
		assertEquals("90000", ChapterMediaTest.s(progressReport, "current_length"));

		// A second save of the same video is refused with a toast. The 300 ms sleep and one idle
		// give any stray download or request time to appear before the list size and the call
		// count are checked.
		video.findViewById(R.id.imvOfflineVideo).performClick();
		assertEquals("Already in Saved Videos", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(1, AppUtil.getSavedVideoCachedArrayList().size());
		assertEquals(1, server.methods().stream().filter("get_offline_video"::equals).count());
	}

	@Test
	public void savedVideosDropsEveryExpiredOneAndPlaysOneWithoutSaving() {
		HomeActivity home = login("asha", "secret1");
		// Offsets -10 and 0 are both dropped, so a video expiring today counts as expired. The two
		// survivors keep their order, and the cache shrinks to match.
		RecyclerView rv = openSavedVideos(home, saved("Long gone", "2001", "101", -40, -10),
				saved("Ends today", "2002", "102", -30, 0), saved("Cover explained", "2001", "101", 0, 30),
				saved("A claim step by step", "2002", "102", -29, 1));
		assertEquals("Cover explained", title(rv, 0));
		assertEquals("A claim step by step", title(rv, 1));
		assertEquals(2, AppUtil.getSavedVideoCachedArrayList().size());
		// Playing a saved row uses its stored path and hides the save button.
		rv.getChildAt(1).findViewById(R.id.tvChapFailName).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
		ChapterMediaTest.idleFor(1);
		assertEquals(View.GONE, video.findViewById(R.id.imvOfflineVideo).getVisibility());
		assertEquals("/cache/A claim step by step.mp4",
				shadowOf((VideoView) video.findViewById(R.id.myvideoview)).getVideoURIString());
	}

	@Test
	public void removingNeedsAConnectionAndTellsTheServer() {
		HomeActivity home = login("asha", "secret1");
		RecyclerView rv = openSavedVideos(home, saved("Cover explained", "2001", "101", 0, 30),
				saved("A claim step by step", "2002", "102", 0, 30));
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the removal is refused with a toast and the cache is untouched.
		// Restoring the saved NetworkInfo lets the same tap go through.
		shadowOf(cm).setActiveNetworkInfo(null);
		rv.getChildAt(0).findViewById(R.id.imvRemove).performClick();
		assertEquals("Connect to internet if you want to enable this feature", ShadowToast.getTextOfLatestToast());
		assertEquals(2, AppUtil.getSavedVideoCachedArrayList().size());
		shadowOf(cm).setActiveNetworkInfo(online);
		rv.getChildAt(0).findViewById(R.id.imvRemove).performClick();
		// The request names the first row's video and track ids, and both the cache and the list
		// keep only the other video.
		waitForCalls("remove_offline_video", 1);
		JsonObject sent = JsonParser.parseString(server.lastBody("remove_offline_video")).getAsJsonObject();
		assertEquals("2001", ChapterMediaTest.s(sent, "video_id"));
		assertEquals("101", ChapterMediaTest.s(sent, "track_id"));
		assertEquals(1, AppUtil.getSavedVideoCachedArrayList().size());
		waitFor(() -> rv.getChildCount() == 1);
		assertEquals("A claim step by step", title(rv, 0));
	}
}
