/*
 * Checks the home screen shell with Robolectric: the drawer labels each user gets, what each label
 * opens, the analytics screen names sent, the app version and Play Services dialogs, logout, exit
 * and the ongoing tracks list in the drawer. SCREENS maps a drawer label to the fragment it must
 * show and the server method it must call, and walkDrawer uses it to tap every label in turn.
 * Screen names are read back from the analytics library's verbose log, which logHits enables
 * before each test. settle, frames and tap move background tasks and the main looper along so
 * assertions see finished work.
 */
package in.android.ilios.sharekhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import in.android.ilios.sharekhan.activity.AskACoachActivity;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.activity.TextTabActivity;
import in.android.ilios.sharekhan.fragment.CalculatorFragmentInitial;
import in.android.ilios.sharekhan.fragment.ChangePasswordFragment;
import in.android.ilios.sharekhan.fragment.ChapterDetailFragment;
import in.android.ilios.sharekhan.fragment.DashBoardFragment;
import in.android.ilios.sharekhan.fragment.EventListFragment;
import in.android.ilios.sharekhan.fragment.FeedFragmentTwo;
import in.android.ilios.sharekhan.fragment.HomeFragment;
import in.android.ilios.sharekhan.fragment.PushNotificationListFragment;
import in.android.ilios.sharekhan.fragment.TestResultFragment;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeShellTest extends LmsTestSupport {
	/**
	 * Each value is {label, fragment class, server method or null}; null means that screen has no
	 * request to wait for. Labels missing from the map are handled case by case in walkDrawer.
	 */
	private static final Map<String, Object[]> SCREENS = new HashMap<String, Object[]>();

	static {
		Object[][] screens = { { "Dashboard", DashBoardFragment.class, "dashboard" },
				{ "All Programs", HomeFragment.class, "programs_list" }, { "Test Results", TestResultFragment.class, "test_results" },
				{ "Events", EventListFragment.class, "events_list" }, { "Calculator", CalculatorFragmentInitial.class, null },
				{ "Notification", PushNotificationListFragment.class, "push_notification_list" },
				{ "Change Password", ChangePasswordFragment.class, null }, { "Happy Sheet", FeedFragmentTwo.class, null } };
		for (Object[] screen : screens) {
			SCREENS.put((String) screen[0], screen);
		}
	}

	@Before
	public void logHits() {
		// Without verbose logging for that tag the hits are not logged and screenNames would find
		// none.
		ShadowLog.setLoggable("GAv4", Log.VERBOSE);
	}

	@Test
	public void calculatorUserGetsElevenLabelsEachOpeningItsScreenAndNamingIt() {
		HomeActivity home = login("asha", "secret1");
		// The calculator user gets eleven labels, including Calculator.
		assertEquals(Arrays.asList("Dashboard", "All Programs", "Test Results", "Events", "Calculator", "Saved Videos",
				"Notification", "Change Password", "Happy Sheet", "Ask A Coach", "Log Out"), labels(home));
		ImageView logo = (ImageView) home.findViewById(R.id.imvToolBarImage);
		// The layout's 96 px placeholder is a bitmap too, so wait for the 64 px company image to replace it.
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64);
		waitForCalls("update_app_version", 1);
		// With the server's app version matching, no update message dialog is shown.
		assertNull(messageDialog(home, 16));
		walkDrawer(home);
	}

	@Test
	public void otherUserGetsTenLabelsWithoutCalculatorEachOpeningItsScreen() {
		HomeActivity home = login("ravi", "secret2");
		assertEquals(Arrays.asList("Dashboard", "All Programs", "Test Results", "Events", "Saved Videos", "Notification",
				"Change Password", "Happy Sheet", "Ask A Coach", "Log Out"), labels(home));
		walkDrawer(home);
	}

	@Test
	public void withoutPlayServicesTheirErrorDialogShowsAndHomeGoesOnWithoutRegistration() {
		HomeActivity home = login("ravi", "secret2");
		// The title is taken from the Play Services resources so the match does not depend on its
		// wording.
		String title = home.getString(com.google.android.gms.R.string.common_google_play_services_install_title);
		boolean shown = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Any shown alert with that title counts, whatever other dialogs also appeared.
			shown |= d instanceof AlertDialog && title.equals(shadowOf((AlertDialog) d).getTitle().toString());
		}
		assertTrue(shown);
		// No service is started, yet the activity goes on running.
		assertNull(shadowOf(home).getNextStartedService());
		assertFalse(home.isFinishing());
	}

	@Test
	public void anotherVersionOnTheServerOffersTheUpdateWhoseYesOpensThePlayStore() {
		// Setting another version on the server makes the update check offer an update.
		server.setAppVersion("1.1");
		HomeActivity home = login("ravi", "secret2");
		waitForCalls("update_app_version", 1);
		assertEquals("Update Available! Do you want to update now?", messageText(messageDialog(home, 16)));
		press(messageDialog(home, 16), R.id.button_yes);
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=in.android.ilios.sharekhan", store.getDataString());
	}

	@Test
	public void openingTheDrawerLoadsTheOngoingTracksAndATrackOpensItsChapter() {
		HomeActivity home = login("asha", "secret1");
		// One menu_ongoing_program call happens at login; opening the drawer makes a second.
		waitForCalls("menu_ongoing_program", 1);
		openDrawer(home);
		waitForCalls("menu_ongoing_program", 2);
		settle();
		ExpandableListView tracks = (ExpandableListView) home.findViewById(R.id.lvExp);
		assertEquals("Health Insurance Basics", tracks.getExpandableListAdapter().getGroup(0));
		assertEquals(2, tracks.getExpandableListAdapter().getChildrenCount(0));
		// Flat positions count group headers and children together: after group 0 is expanded, 0
		// is its header, 1 its first child and 2 its second child, the Claims track with id 102.
		tap(home, tracks, 0);
		assertTrue(tracks.isGroupExpanded(0));
		View row = tap(home, tracks, 2);
		assertEquals("Claims", ((TextView) row.findViewById(R.id.tvDrawerTrackName)).getText().toString());
		Fragment chapter = content(home);
		assertTrue(chapter instanceof ChapterDetailFragment);
		assertEquals("102", chapter.getArguments().getString("TrackId"));
		assertEquals("1", chapter.getArguments().getString("ProgramId"));
		waitForCalls("track_detail_update", 1);
		// Opening the chapter sends track_detail_update for the same track id.
		assertTrue(server.lastBody("track_detail_update").contains("\"track_id\":\"102\""));
		settle();
	}

	@Test
	public void logOutSendsLogAndLogoutClearsPreferencesAndOpensTheLauncher() {
		HomeActivity home = login("asha", "secret1");
		// The launcher time is read before logout, since logout clears it and the user_log must
		// carry it as start_time.
		String since = AppUtil.getSharePreferenceString("LauncherTime", home);
		clickLabel(home, "Log Out");
		press(messageDialog(home, 8), R.id.button_yes);
		waitForCalls("logout", 1);
		waitForCalls("user_log", 1);
		assertTrue(server.lastBody("logout").contains("\"user_id\":\"1\""));
		String log = server.lastBody("user_log");
		assertTrue(log.contains("\"type\":\"app\"") && log.contains("\"company_id\":\"1\"")
				&& log.contains("\"start_time\":\"" + since + "\""));
		assertNull(AppUtil.getCachedUser());
		assertNull(AppUtil.getSharePreferenceString("LauncherTime", home));
		assertEquals(TextTabActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void backOnTheCalculatorUsersDashboardAsksToExitAndYesLogsAndFinishes() {
		HomeActivity home = login("asha", "secret1");
		settle();
		// Leaving All Programs with back returns to Dashboard rather than finishing the activity.
		clickLabel(home, "All Programs");
		home.onBackPressed();
		settle();
		assertTrue(content(home) instanceof DashBoardFragment);
		assertFalse(home.isFinishing());
		clickLabel(home, "Dashboard");
		// On Dashboard, back shows an exit question and the dashboard stays until it is answered.
		home.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to Exit?", shadowOf(exit).getMessage().toString());
		assertTrue(content(home) instanceof DashBoardFragment);
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's handler runs through the main looper, so it is idled before
		// checking that the activity finishes.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		waitForCalls("user_log", 1);
		assertTrue(server.lastBody("user_log").contains("\"type\":\"app\""));
	}

	/** Taps every label but Log Out's and checks what it opens and the screen name sent; Log Out asks first. */
	private void walkDrawer(HomeActivity home) {
		// The first screen name is Dashboard; counting names from here isolates those sent while
		// walking.
		waitFor(() -> screenNames().contains("Dashboard"));
		settle();
		int sent = screenNames().size();
		List<String> labels = labels(home);
		for (String label : labels) {
			clickLabel(home, label);
			Object[] screen = SCREENS.get(label);
			if (screen != null) {
				// The label is passed as the message so a failure names the drawer entry.
				assertSame(label, screen[1], content(home).getClass());
				// Screens with a server method are not done until that request has been made.
				waitFor(() -> screen[2] == null || server.methods().contains(screen[2]));
			} else if (label.equals("Saved Videos")) {
				Dialog saved = ShadowDialog.getLatestDialog();
				assertTrue(saved.isShowing() && saved.findViewById(R.id.rvSavedList) != null);
				saved.dismiss();
			} else if (label.equals("Ask A Coach")) {
				assertEquals(AskACoachActivity.class.getName(),
						shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			} else {
				// Any label left over is Log Out, which asks first; answering No keeps the user
				// signed in.
				assertEquals("Do you want to Log out?", messageText(messageDialog(home, 8)));
				press(messageDialog(home, 8), R.id.button_no);
			}
		}
		assertFalse(home.isFinishing());
		// Every label but the last, Log Out, must send its own label as the screen name, in drawer
		// order, after the ones counted before the walk.
		List<String> named = labels.subList(0, labels.size() - 1);
		waitFor(() -> screenNames().size() >= sent + named.size());
		assertEquals(named, screenNames().subList(sent, screenNames().size()));
	}

	private void clickLabel(HomeActivity home, String label) {
		ListView list = (ListView) home.findViewById(R.id.navdrawerList);
		// Labels are clicked by their current index, since the two users have different lists.
		shadowOf(list).performItemClick(labels(home).indexOf(label));
		settle();
	}

	private static List<String> labels(HomeActivity home) {
		ListView list = (ListView) home.findViewById(R.id.navdrawerList);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			labels.add((String) list.getItemAtPosition(i));
		}
		return labels;
	}

	/** The screen names the app's Tracker sent, in order, as the analytics library logs its hits. */
	private static List<String> screenNames() {
		List<String> names = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
			if (item.msg.startsWith("Hit delivery requested: ")) {
				// Keeps the value of the cd parameter up to the next comma, e.g. "cd=Events,
				// t=screenview" gives "Events".
				names.add(item.msg.replaceFirst(".*\\bcd=([^,]*),.*", "$1"));
			}
		}
		return names;
	}

	/** Waits until every ServiceTask started so far has finished and delivered its result. */
	private static void settle() {
		// The serial executor runs tasks in order, so the latch task runs only after every earlier
		// queued task. The always-true wait lets results posted back be handled, and a second
		// round catches tasks those results started.
		for (int round = 0; round < 2; round++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			waitFor(() -> done.getCount() == 0);
			waitFor(() -> true);
		}
	}

	/** The user taps the toolbar's menu button; the host draws frames while the drawer slides open. */
	private static void openDrawer(HomeActivity home) {
		Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			// The drawer toggle is the toolbar's ImageButton child.
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		View nav = home.findViewById(R.id.navdrawer);
		frames(home, () -> drawer.isDrawerOpen(nav));
		assertTrue(drawer.isDrawerOpen(nav));
	}

	private static void frames(HomeActivity home, java.util.function.BooleanSupplier until) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// Advances the main looper 16 ms at a time and draws the whole window each step, stopping
		// early once the condition holds, at most 100 frames.
		for (int i = 0; i < 100 && !until.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			home.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Taps the row at a flat position of a list shown in the drawer. */
	private static View tap(HomeActivity home, ListView list, int position) {
		// Rows exist as list children only once frames have been drawn, so frames are run until
		// the child at that position is present.
		frames(home, () -> list.getChildCount() > position);
		View row = list.getChildAt(position);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// The click's work is posted to the main looper, so it is idled before the row is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return row;
	}
}
