/*
 * Feeds push-message JSON to MyGcmListenerService and follows the notification it posts to the
 * screen its tap opens. receive() hands the JSON under "message" to a new service instance and
 * picks the posted notification by title. tapOf() reads the intent saved in its PendingIntent, and
 * open() starts HomeActivity with it and waits for its queued background work. The message type
 * chooses the target, path supplies its ids, and share_status decides whether the tap also offers
 * sharing.
 */
package in.android.ilios.sharekhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import in.android.ilios.sharekhan.activity.AskACoachActivity;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.fragment.EventDetailFragment;
import in.android.ilios.sharekhan.fragment.NotificationDetail;
import in.android.ilios.sharekhan.fragment.ProgramDetailFragment;
import in.android.ilios.sharekhan.gcm.MyGcmListenerService;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends LmsTestSupport {

	@Test
	public void messagePostsANotificationWhoseTapOpensTheEventItNames() {
		login("asha", "secret1");
		// The image address points at a file on the test server, and the notification's large icon
		// is set from it.
		Notification n = receive("{\"title\":\"Claims Workshop\",\"description\":\"Come to Hall A\",\"image\":\""
				+ server.url() + "/files/notice.png\",\"share_status\":\"0\",\"type\":\"event\",\"path\":{\"event_id\":\"1\"}}");
		assertEquals("Claims Workshop", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come to Hall A", n.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(n.getLargeIcon());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
		// share_status "0" makes the tap intent carry DO "DEFAULT".
		assertEquals("DEFAULT", tap.getStringExtra("DO"));
		HomeActivity home = open(tap);
		Fragment shown = content(home);
		// Type event opens EventDetailFragment with path's event_id as EventId, which then asks
		// the server for event_detail with that id.
		assertTrue(shown instanceof EventDetailFragment);
		assertEquals("1", shown.getArguments().getString("EventId"));
		waitFor(() -> server.methods().contains("event_detail"));
		assertTrue(server.lastBody("event_detail").contains("\"event_id\":\"1\""));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void eachOtherKindOfMessageOpensWhatItNames() {
		login("asha", "secret1");
		// For type program, path's program_id and name become the fragment's two arguments.
		HomeActivity home = open(tapOf(receive(message("program", "0", "{\"program_id\":\"2\",\"name\":\"Customer Care\"}"))));
		assertTrue(content(home) instanceof ProgramDetailFragment);
		assertEquals("2", content(home).getArguments().getString("ProgramIdPosition"));
		assertEquals("Customer Care", content(home).getArguments().getString("ProgramNamePosition"));
		// Type company opens NotificationDetail with path's notification_id.
		home = open(tapOf(receive(message("company", "0", "{\"notification_id\":\"2\"}"))));
		assertTrue(content(home) instanceof NotificationDetail);
		assertEquals("2", content(home).getArguments().getString("NotificationId"));
		// Type ask_a_coach starts AskACoachActivity instead of showing a fragment.
		home = open(tapOf(receive(message("ask_a_coach", "0", "{}"))));
		assertEquals(AskACoachActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Type daily_alert shows the message dialog tagged dialog15, whose text is the message
		// title.
		home = open(tapOf(receive(message("daily_alert", "0", "{}"))));
		GenericFragmentDialog alert = (GenericFragmentDialog) home.getSupportFragmentManager().findFragmentByTag("dialog15");
		assertTrue(alert.getDialog().isShowing());
		assertEquals("Title daily_alert",
				((TextView) ((ViewGroup) alert.getView().findViewById(R.id.dialog_body)).getChildAt(0)).getText().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void sharedMessageOpensWhatItNamesAndOffersTheShareChooser() {
		login("asha", "secret1");
		Intent tap = tapOf(receive(message("company", "1", "{\"notification_id\":\"1\"}")));
		// share_status "1" gives DO "SHARE". Opening then shows the same screen and also starts a
		// chooser around a plain-text ACTION_SEND, whose text is the title, a newline and the
		// description.
		assertEquals("SHARE", tap.getStringExtra("DO"));
		HomeActivity home = open(tap);
		assertTrue(content(home) instanceof NotificationDetail);
		assertEquals("1", content(home).getArguments().getString("NotificationId"));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Learning App", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Title company\nText of company", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void messageWithNoOrEmptyTextIsDroppedWithoutANotification() {
		// A bundle without "message" and one with an empty message both post no notification.
		MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
		service.onMessageReceived("sender", new Bundle());
		Bundle empty = new Bundle();
		empty.putString("message", "");
		service.onMessageReceived("sender", empty);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	/**
	 * path is inserted as it is, so it must already be JSON object text. message("company", "1",
	 * "{}") gives the title "Title company" and the description "Text of company".
	 */
	private static String message(String type, String share, String path) {
		return "{\"title\":\"Title " + type + "\",\"description\":\"Text of " + type + "\",\"share_status\":\"" + share
				+ "\",\"type\":\"" + type + "\",\"path\":" + path + "}";
	}

	/** The push host hands the message to the app's listener service; returns the notification it posts. */
	private static Notification receive(String json) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle data = new Bundle();
		data.putString("message", json);
		Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("sender", data);
		// The notification manager keeps everything posted in this test, so the match is made by
		// the title inside the JSON, and earlier messages with other titles are passed over.
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (json.contains("\"title\":\"" + n.extras.getString(Notification.EXTRA_TITLE) + "\"")) {
				return n;
			}
		}
		throw new AssertionError("no notification for " + json);
	}

	private static Intent tapOf(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** The user taps the notification: HomeActivity starts with its intent and its first calls finish. */
	private static HomeActivity open(Intent tap) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so the latch task finishes only
		// after the tasks queued before it. A second round, after idling the main looper, also
		// covers tasks queued by the first round's results.
		for (int round = 0; round < 2; round++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			waitFor(() -> done.getCount() == 0);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return home;
	}
}
