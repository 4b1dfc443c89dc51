/*
 * Exercises the chapter screen and its media against the test server. The tests open a track of
 * the ongoing program from the drawer and switch the chapter's e-book, audio and video panels.
 * They play audio in a dialog, play video in VideoActivity and view a PDF in MyPdfViewActivity.
 * The static helpers open a chapter, tap a list's first row, run the main looper, and parse the
 * latest request body of a server method, which the tests use to check progress reports and user
 * logs. Playback runs on Robolectric shadows, so lengths come from ShadowMediaPlayer's media info
 * and time moves only when the looper is idled.
 */
package in.android.ilios.sharekhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.activity.MyPdfViewActivity;
import in.android.ilios.sharekhan.activity.VideoActivity;
import in.android.ilios.sharekhan.fragment.ChapterDetailFragment;
import lms.server.LmsServer;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Chapter detail, its audio player, VideoActivity from a video row, and the PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class ChapterMediaTest extends LmsTestSupport {

	/** Opens a track of the ongoing program from the drawer (child 0 is track 101, 1 is track 102). */
	static View openOngoingTrack(HomeActivity home, int child) {
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.lvExp);
		// The adapter is filled only after a server reply, so the wait covers both its creation
		// and its first group.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		list.expandGroup(0);
		// Flat positions count the expanded group's header as 0, so child n sits at 1 + n.
		list.performItemClick(null, 1 + child, 0);
		waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChapterDetailFragment);
		View chapter = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		// The fragment appears before its data; a non-empty chapter name shows the reply has been
		// applied.
		waitFor(() -> ((TextView) chapter.findViewById(R.id.tvChapterName)).length() > 0);
		return chapter;
	}

	/** Taps the button of a row of the chapter's audio or video list. */
	static void tapRow(View chapter, int list, int button) {
		RecyclerView rv = (RecyclerView) chapter.findViewById(list);
		waitFor(() -> rv.getChildCount() > 0);
		// Only the first row is ever tapped, so every caller targets the first audio or video
		// item.
		rv.getChildAt(0).findViewById(button).performClick();
		// Runs queued main-thread work so that the dialog or activity start the tap causes has
		// happened before the caller looks.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(int seconds) {
		// Moves the main looper's clock ahead and runs what falls due, which is how the playback
		// timers advance in these tests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The last request of that method whose body has the given type, once it has come. */
	static JsonObject waitForBody(LmsServer server, String method, String type) {
		// Only the latest body of the method is checked, and the type is matched in the raw JSON
		// text. A matching request that was followed by another of a different type is not found.
		waitFor(() -> server.lastBody(method) != null && server.lastBody(method).contains("\"type\":\"" + type + "\""));
		return JsonParser.parseString(server.lastBody(method)).getAsJsonObject();
	}

	static int vis(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** What the host's decoder gives for a media file of that length: a prepared player. */
	static MediaPlayer preparedPlayer(String url, int duration) throws Exception {
		// The provider is static, so every player given a data source after this reports the same
		// length, not only this one.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(duration, -1));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(url);
		// The synchronous prepare leaves the player prepared, so a prepared listener handed it can
		// read its length.
		mp.prepare();
		return mp;
	}

	@Test
	public void chapterShowsItsTextAndPanelsWithLists() {
		// Child 0 of the ongoing program is track 101, whose chapter has e-book, audio and video
		// items.
		View chapter = openOngoingTrack(login("asha", "secret1"), 0);
		assertEquals("Policy Cover", text(chapter, R.id.tvChapterName));
		assertEquals("What the policy pays for.", text(chapter, R.id.tvChapterDetail));
		assertEquals(View.VISIBLE, vis(chapter, R.id.llEbook));
		assertEquals(View.VISIBLE, vis(chapter, R.id.tvEbook));
		assertEquals(View.VISIBLE, vis(chapter, R.id.tvTextToSpeech));
		// Choosing the audio radio hides the e-book and video panels; idle lets the switch take
		// effect.
		chapter.findViewById(R.id.radioAudio).performClick();
		idle();
		assertEquals(View.VISIBLE, vis(chapter, R.id.llAudio));
		assertEquals(View.GONE, vis(chapter, R.id.llEbook));
		assertEquals(View.GONE, vis(chapter, R.id.llVideo));
		RecyclerView audio = (RecyclerView) chapter.findViewById(R.id.rvListAudio);
		assertEquals("Cover in brief", text(audio.getChildAt(0), R.id.tvAudioItem));
		chapter.findViewById(R.id.radioVideo).performClick();
		idle();
		assertEquals(View.VISIBLE, vis(chapter, R.id.llVideo));
		assertEquals(View.GONE, vis(chapter, R.id.llAudio));
		RecyclerView video = (RecyclerView) chapter.findViewById(R.id.rvListVideo);
		assertEquals("Cover explained", text(video.getChildAt(0), R.id.tvVideoListItem));
	}

	@Test
	public void chapterWithoutAReplyHidesItsSpinner() {
		HomeActivity home = login("asha", "secret1");
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.lvExp);
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		// Stopping the server after the drawer is filled leaves the chapter's own request without
		// a reply.
		server.stop();
		list.expandGroup(0);
		list.performItemClick(null, 1, 0);
		waitFor(() -> content(home) instanceof ChapterDetailFragment);
		Fragment chapter = content(home);
		// With no reply, the chapter must still hide its spinner and leave the name empty.
		waitFor(() -> !spinner(chapter));
		assertEquals("", text(chapter.getView(), R.id.tvChapterName));
	}

	/**
	 * Runs at 640dp screen height. The second program is opened from the grid and its first track
	 * from program detail, a chapter whose lists stay empty.
	 */
	@Test
	@Config(qualifiers = "h640dp")
	public void chapterWithoutListsFromProgramDetailShowsNoRows() {
		HomeActivity home = login("asha", "secret1");
		home.selectItem(1);
		// The grid needs at least two rows before row 1 can be tapped.
		waitFor(() -> home.findViewById(R.id.my_recycler_view) != null
				&& ((RecyclerView) home.findViewById(R.id.my_recycler_view)).getChildCount() > 1);
		((RecyclerView) home.findViewById(R.id.my_recycler_view)).getChildAt(1).findViewById(R.id.tvProgramName).performClick();
		waitForCalls("program_detail", 1);
		RecyclerView tracks = (RecyclerView) home.findViewById(R.id.rvTrackList);
		waitFor(() -> tracks.getChildCount() > 0);
		tracks.getChildAt(0).findViewById(R.id.tvChapFailName).performClick();
		waitForCalls("track_detail_update", 1);
		View chapter = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		assertEquals("First Contact", text(chapter, R.id.tvChapterName));
		assertEquals(View.GONE, vis(chapter, R.id.tvTextToSpeech));
		chapter.findViewById(R.id.radioAudio).performClick();
		idle();
		// With no lists in the reply, the recycler views never receive adapters at all, rather
		// than empty ones.
		assertNull(((RecyclerView) chapter.findViewById(R.id.rvListAudio)).getAdapter());
		assertNull(((RecyclerView) chapter.findViewById(R.id.rvListVideo)).getAdapter());
	}

	@Test
	public void audioPlayerPlaysPausesSeeksReportsAndLogs() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Recording every player created lets the test reach the one the audio dialog makes.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Every player reports 125000 ms, which the dialog shows as 02:05.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(125000, -1));
		View chapter = openOngoingTrack(login("asha", "secret1"), 0);
		chapter.findViewById(R.id.radioAudio).performClick();
		tapRow(chapter, R.id.rvListAudio, R.id.tvAudioItemButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView run = (TextView) dialog.findViewById(R.id.tvProgress);
		TextView length = (TextView) dialog.findViewById(R.id.tvLength);
		View play = dialog.findViewById(R.id.imbPlay);
		View pause = dialog.findViewById(R.id.imbPause);
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekbar);
		// The most recently created player is taken to be the dialog's.
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(server.url() + "/files/lesson.wav"), shadowOf(player).getDataSource());
		// Marking the dialog's player prepared is what fills in the length text.
		shadowOf(player).invokePreparedListener();
		assertEquals("02:05", length.getText().toString());
		play.performClick();
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, pause.getVisibility());
		// After 61 seconds of looper time the position reads one minute; 60000 of 125000 ms is 48
		// percent, the bar's progress.
		idleFor(61);
		assertEquals("01:00", run.getText().toString());
		assertEquals(48, bar.getProgress());
		// At the minute mark a report goes out with the position in milliseconds, the full length
		// and the audio item's id.
		JsonObject minute = waitForBody(server, "update_media_process", "audio");
		assertEquals(60, Integer.parseInt(s(minute, "current_length")) / 1000);
		assertEquals("125000", s(minute, "total_length"));
		assertEquals("1001", s(minute, "type_id"));
		pause.performClick();
		assertFalse(player.isPlaying());
		assertEquals(View.VISIBLE, play.getVisibility());
		// While paused, looper time passes without moving the position.
		idleFor(10);
		assertEquals("01:00", run.getText().toString());
		play.performClick();
		// Progress 80 of 100 is 100000 ms, shown as 01:40 once the drag ends.
		bar.setProgress(80);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		drag.onStopTrackingTouch(bar);
		assertEquals("01:40", run.getText().toString());
		// Thirty more seconds runs past the 125000 ms end. The final report then carries the full
		// length, and the play button comes back.
		idleFor(30);
		waitFor(() -> server.lastBody("update_media_process").contains("\"current_length\":\"125000\""));
		assertEquals(View.VISIBLE, play.getVisibility());
		// Closing the dialog sends a user log naming the audio item, the track and the program.
		dialog.findViewById(R.id.imvClose).performClick();
		JsonObject log = waitForBody(server, "user_log", "audio");
		assertEquals("1001", s(log, "audio_id"));
		assertEquals("101", s(log, "track_id"));
		assertEquals("1", s(log, "program_id"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void videoRowOpensVideoThatReportsProgressAndLogsOnClose() throws Exception {
		HomeActivity home = login("asha", "secret1");
		View chapter = openOngoingTrack(home, 0);
		chapter.findViewById(R.id.radioVideo).performClick();
		tapRow(chapter, R.id.rvListVideo, R.id.tvVideoListItemButton);
		// The tap only asks HomeActivity to start VideoActivity, so the recorded intent is built
		// into an activity here.
		Intent next = shadowOf(home).getNextStartedActivity();
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, video.findViewById(R.id.imvOfflineVideo).getVisibility());
		// After a second of looper time the video view holds the server's mp4 address, and the
		// placeholder still covers it.
		idleFor(1);
		VideoView view = (VideoView) video.findViewById(R.id.myvideoview);
		ShadowVideoView shadow = shadowOf(view);
		String url = server.url() + "/files/lesson.mp4";
		assertEquals(url, shadow.getVideoURIString());
		assertEquals(View.VISIBLE, video.findViewById(R.id.placeholder).getVisibility());
		// Handing the prepared listener a 150000 ms player hides the placeholder.
		shadow.getOnPreparedListener().onPrepared(preparedPlayer(url, 150000));
		idle();
		assertEquals(View.GONE, video.findViewById(R.id.placeholder).getVisibility());
		// Seeking to the one-minute mark and letting a second pass sends a report of exactly 60000
		// ms.
		view.seekTo(60000);
		idleFor(1);
		JsonObject minute = waitForBody(server, "update_media_process", "video");
		assertEquals("60000", s(minute, "current_length"));
		assertEquals("150000", s(minute, "total_length"));
		assertEquals("2001", s(minute, "type_id"));
		// The reply to a report lets the video go on playing, so the next minute is reported too.
		waitForCalls("update_media_process", 1);
		view.seekTo(61000);
		idleFor(1);
		// Paused and played on, a second at a time off the whole second: the next minute is reported.
		view.pause();
		idleFor(1);
		view.start();
		// These positions straddle 120000 ms without landing on it, and the test waits for a
		// report at 120430.
		view.seekTo(119430);
		idleFor(1);
		view.seekTo(120430);
		idleFor(1);
		waitFor(() -> server.lastBody("update_media_process").contains("\"current_length\":\"120430\""));
		// Seeking to the end sends a report at the full 150000 ms.
		view.seekTo(150000);
		idleFor(1);
		waitFor(() -> server.lastBody("update_media_process").contains("\"current_length\":\"150000\""));
		// Closing sends the video user log and finishes the activity.
		video.findViewById(R.id.imvClose).performClick();
		JsonObject log = waitForBody(server, "user_log", "video");
		assertEquals("2001", s(log, "video_id"));
		assertEquals("101", s(log, "track_id"));
		assertTrue(video.isFinishing());
	}

	@Test
	public void pdfChapterOpensViewerAndBackLogs() throws Exception {
		HomeActivity home = login("asha", "secret1");
		// Child 1 is track 102, a PDF chapter that hides text to speech.
		View chapter = openOngoingTrack(home, 1);
		assertEquals(View.GONE, vis(chapter, R.id.tvTextToSpeech));
		chapter.findViewById(R.id.tvEbook).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		String url = server.url() + "/files/guide.pdf";
		MyPdfViewActivity pdf = Robolectric.buildActivity(MyPdfViewActivity.class, next).setup().get();
		// The viewer loads the file through the docs viewer address with the file URL
		// form-encoded, and no warning toast appears.
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "UTF-8"), loadedUrl(pdf));
		assertNull(ShadowToast.getTextOfLatestToast());
		// Back sends a pdf user log for track 102 of program 1 and finishes the activity.
		pdf.onBackPressed();
		JsonObject log = waitForBody(server, "user_log", "pdf");
		assertEquals("102", s(log, "track_id"));
		assertEquals("1", s(log, "program_id"));
		assertTrue(pdf.isFinishing());
	}

	@Test
	public void pdfUrlWithASpaceWarnsAndGoesWholeToTheViewer() throws Exception {
		login("asha", "secret1");
		String url = server.url() + "/files/claims guide.pdf";
		// The intent is built directly with the extras the viewer reads, so no chapter screen is
		// involved.
		Intent intent = new Intent().putExtra("PDF_URL", url)
				.putExtra("track_id", "102").putExtra("ProgramId", "1");
		MyPdfViewActivity pdf = Robolectric.buildActivity(MyPdfViewActivity.class, intent).setup().get();
		assertEquals("May be your PDF name contains space. Please check.", ShadowToast.getTextOfLatestToast());
		// URLEncoder turns the space into a plus, and the expected address has %20 in its place.
		// The whole name, space included, therefore reaches the viewer.
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "UTF-8").replace("+", "%20"),
				loadedUrl(pdf));
	}

	/** The address the PDF viewer's web view was given. */
	private static String loadedUrl(MyPdfViewActivity pdf) {
		// The web view is taken as the first child of the activity's content view.
		return shadowOf((WebView) ((android.view.ViewGroup) pdf.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
	}
}
