/*
 * Exercises the Events and Notification screens reached from the home drawer: lists, detail pages,
 * answering an event and sharing a notification, with requests checked on the test server. The
 * helpers open a drawer entry, lay out the shared list so a row can be tapped, and read text views
 * by id. Event dates are built relative to today so the expected strings match on any run date.
 * One test restarts and stops the server mid-flow to check the event detail copes with requests
 * that fail.
 */
package in.android.ilios.sharekhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.fragment.EventListFragment;
import in.android.ilios.sharekhan.fragment.NotificationDetail;
import in.android.ilios.sharekhan.fragment.PushNotificationListFragment;
import lms.server.LmsServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsNotificationsTest extends LmsTestSupport {

	/** Picks the drawer entry and waits until its screen is in place. */
	static void open(HomeActivity home, int position, Class<?> screen) {
		// The position is the drawer entry index: 3 opens Events and 6 Notification in these
		// tests.
		home.selectItem(position);
		waitFor(() -> screen.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
	}

	/** The row's view of that id, once the list shows the given number of rows. */
	private static View row(HomeActivity home, int rows, int position, int id) {
		RecyclerView rv = (RecyclerView) home.findViewById(R.id.rvEvent);
		// Waiting for the exact row count avoids tapping before the server reply has filled the
		// adapter.
		waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
		// A RecyclerView has no view holders until it is measured and laid out, so it is laid out
		// at 1080x1920 to make findViewHolderForAdapterPosition return the row.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 1920);
		return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static String day(int offset) {
		// Formats a date offset days from today as dd-MM-yyyy, e.g. offset 12 gives the day twelve
		// days ahead.
		return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
	}

	@Test
	public void eventRowOpensDetailAndAnsweringHidesTheChoice() {
		HomeActivity home = login("asha", "secret1");
		open(home, 3, EventListFragment.class);
		assertEquals("Claims Workshop", ((TextView) row(home, 2, 0, R.id.tvTitle)).getText().toString());
		row(home, 2, 1, R.id.tvTitle).performClick();
		waitFor(() -> text(home, R.id.tvEventTitle).equals("Sales Meet"));
		// The detail shows start and end as the date followed by the time.
		assertEquals(day(12) + " 09:30", text(home, R.id.tvEventStartDate));
		assertEquals(day(13) + " 16:00", text(home, R.id.tvEventEndDate));
		assertEquals("Main Office", text(home, R.id.tvEventVenue));
		assertEquals("Yearly meeting of the sales team.", text(home, R.id.tvEventDescription));
		ImageView image = (ImageView) home.findViewById(R.id.imvEvent);
		// Drawables are compared by constant state because each getDrawable call makes a new
		// instance of the same resource.
		assertEquals(home.getResources().getDrawable(R.drawable.noimagefound).getConstantState(),
				image.getDrawable().getConstantState());
		View choice = home.findViewById(R.id.llEventSubmit);
		assertEquals(View.VISIBLE, choice.getVisibility());

		// Choosing No and confirming sends the answer; a second event_detail call follows and the
		// choice row is then hidden.
		click(home, R.id.rbtnEventNo);
		click(home, R.id.tvEventConfirmation);
		waitForCalls("event_detail", 2);
		waitFor(() -> choice.getVisibility() == View.GONE);
		JsonObject sent = JsonParser.parseString(server.lastBody("event_visitor_status")).getAsJsonObject();
		// The request body carries the event id and the lower-case answer.
		assertEquals("2", sent.get("event_id").getAsString());
		assertEquals("no", sent.get("status").getAsString());
	}

	@Test
	public void eventDetailOutlivesFailedRequests() throws Exception {
		HomeActivity home = login("asha", "secret1");
		open(home, 3, EventListFragment.class);
		View first = row(home, 2, 0, R.id.tvTitle);
		// The user leaves the event before its image fails to load (from a new server, so not cached).
		server.stop();
		// A fresh server instance means the image URL has not been loaded before, so its request
		// really fails.
		server = LmsServer.start();
		first.performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		ImageView image = (ImageView) home.findViewById(R.id.imvEvent);
		// The drawable shown before any load ends is kept to detect when it is replaced.
		Drawable placeholder = image.getDrawable();
		// The reply is read but not yet handed to the screen, which waits for the main looper.
		long end = System.currentTimeMillis() + 15000;
		// Polls for up to 15 s until the detail request has reached the server and no AsyncTask is
		// still running, so the reply is in hand before the screen goes away.
		while ((!server.methods().contains("event_detail")
				|| ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		server.stop();
		// Leaving the detail immediately, then the image drawable changing afterwards, shows the
		// late image result still reaches the view without breaking the app.
		home.getSupportFragmentManager().popBackStackImmediate();
		waitFor(() -> image.getDrawable() != placeholder);
		assertTrue(content(home) instanceof EventListFragment);

		// The answer does not reach the server: the wait ends and the choice stays to try again.
		server = LmsServer.start();
		open(home, 3, EventListFragment.class);
		row(home, 2, 1, R.id.tvTitle).performClick();
		waitFor(() -> text(home, R.id.tvEventTitle).equals("Sales Meet"));
		// The server stops after the detail has loaded, so only the confirmation request fails.
		server.stop();
		click(home, R.id.tvEventConfirmation);
		Fragment detail = content(home);
		// Once the progress spinner goes away, the choice row must still be shown so the user can
		// answer again.
		waitFor(() -> !spinner(detail));
		assertEquals(View.VISIBLE, home.findViewById(R.id.llEventSubmit).getVisibility());
	}

	@Test
	public void notificationRowOpensDetailAndShareOffersItsText() {
		HomeActivity home = login("asha", "secret1");
		open(home, 6, PushNotificationListFragment.class);
		row(home, 2, 0, R.id.tvTitle).performClick();
		waitFor(() -> text(home, R.id.tvTitle).equals("New track"));
		assertEquals("The Claims track is open.", text(home, R.id.tvDescription));
		assertEquals(View.VISIBLE, home.findViewById(R.id.imvNotificationDetail).getVisibility());
		// The detail request names the tapped notification by its id.
		assertTrue(server.lastBody("push_notification_detail").contains("\"notification_id\":\"1\""));

		click(home, R.id.imvShare);
		// Share starts a chooser that wraps an ACTION_SEND intent whose text is the title, a
		// newline, then the description.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("New track\nThe Claims track is open.", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void notificationWithoutImageOrSharingHidesBoth() {
		HomeActivity home = login("asha", "secret1");
		open(home, 6, PushNotificationListFragment.class);
		// Tapping the description of the second row opens its detail just as the title does.
		row(home, 2, 1, R.id.tvDescription).performClick();
		waitFor(() -> text(home, R.id.tvTitle).equals("Test reminder"));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NotificationDetail);
		assertEquals(View.GONE, home.findViewById(R.id.imvNotificationDetail).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.imvShare).getVisibility());
	}
}
