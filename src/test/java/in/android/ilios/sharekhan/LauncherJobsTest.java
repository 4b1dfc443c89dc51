/*
 * Drives the launcher screen under Robolectric against the per-test LMS server from
 * LmsTestSupport. It checks what each tab asks for and shows, that login input is checked locally
 * before any request goes out, and what a wrong, silent, non-JSON or correct login reply leads to.
 * Most tests open the launcher on its Login tab with launcher(), type into fields and click. They
 * then call waitFor or waitForCalls, which idle the main looper until the app's background replies
 * have been handled. The two socket tests use loginAt to send only the login to a raw loopback
 * ServerSocket that the test answers by hand. The forgotten-password test follows the recorded
 * intent into ForgetAnything and back to the launcher.
 */
package in.android.ilios.sharekhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import in.android.ilios.sharekhan.activity.ForgetAnything;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.activity.TextTabActivity;
import in.android.ilios.sharekhan.datatype.User;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest extends LmsTestSupport {

	@Test
	public void introductionTabShowsTheHomePage() {
		TextTabActivity launcher = launcher().get();
		// The WebView only has content after this reply has been read by the background task and
		// posted back to the main looper.
		waitForCalls("static_page_list", 1);
		assertTrue(server.lastBody("static_page_list").contains("\"type\":\"home\""));
		WebView page = (WebView) launcher.findViewById(R.id.wvHomeDesc);
		// getLastLoadDataWithBaseURL holds the last HTML given to loadDataWithBaseURL, and the
		// check matches only the opening of its body.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data
				.contains("<body><h2>Welcome to the Learning Centre</h2><p>Follow your training programs"));
	}

	@Test
	public void notificationsTabListsTheGeneralNotifications() {
		TextTabActivity launcher = launcher().get();
		waitForCalls("notification_list", 1);
		assertTrue(server.lastBody("notification_list").contains("\"type\":\"general\""));
		RecyclerView list = (RecyclerView) launcher.findViewById(R.id.rvNotification);
		assertEquals(2, list.getAdapter().getItemCount());
		// texts() joins every TextView in the row depth first, each followed by "|". So "New
		// programs|Two new programs open this month.|" means the row holds exactly two TextViews
		// with these texts in this order.
		assertEquals("New programs|Two new programs open this month.|", texts(list.getChildAt(0)));
		assertEquals("Maintenance|The portal is down on Sunday from 2 to 4 am.|", texts(list.getChildAt(1)));
	}

	@Test
	public void loginChecksUserNameFirstThenPasswordAndSendsNothingUntilBothPass() {
		TextTabActivity launcher = launcher().get();
		CheckBox show = (CheckBox) launcher.findViewById(R.id.chkPassword);
		EditText password = (EditText) launcher.findViewById(R.id.etPassword);
		// The show-password box stays hidden while the password field is empty.
		assertEquals(View.GONE, show.getVisibility());
		// Each row is user name, password and expected toast. The user name is checked first: an
		// empty name and "as ha" with a space both fail on the name. "asha" passes the name, so
		// "12345" then fails on the password.
		String[][] cases = { { "", "secret1", "Please Enter Username Correct" },
				{ "as ha", "12345", "Please Enter Username Correct" },
				{ "asha", "12345", "Please Enter Password Correct" } };
		for (String[] c : cases) {
			type(launcher, R.id.etEmail, c[0]);
			type(launcher, R.id.etPassword, c[1]);
			click(launcher, R.id.btnLogin);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// Waiting for the launcher's own two calls shows that background work has run. Only then
		// does the absence of "login" prove that no invalid attempt sent a request.
		waitFor(() -> server.methods().contains("notification_list") && server.methods().contains("static_page_list"));
		assertFalse(server.methods().contains("login"));
		// The last case left "12345" in the password field, so the box is now shown.
		assertEquals(View.VISIBLE, show.getVisibility());
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Checking the box shows the password as plain text, and unchecking masks it again.
		show.setChecked(true);
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		show.setChecked(false);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		type(launcher, R.id.etPassword, "");
		assertEquals(View.GONE, show.getVisibility());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageInDialog4() {
		TextTabActivity launcher = launcher().get();
		type(launcher, R.id.etEmail, "asha");
		type(launcher, R.id.etPassword, "secret9");
		click(launcher, R.id.btnLogin);
		// Message dialogs are found by the tag "dialog" plus their id; this failure uses id 4 and
		// shows the server's message text.
		waitFor(() -> messageDialog(launcher, 4) != null);
		assertEquals("Invalid user name or password", messageText(messageDialog(launcher, 4)));
		// A failed login caches no user, keeps the launcher open and starts no other screen.
		assertNull(AppUtil.getCachedUser());
		assertFalse(launcher.isFinishing());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void messageDialogShownWhenTheScreenIsRecreatedClosesWithoutACrash() {
		ActivityController<TextTabActivity> controller = launcher();
		type(controller.get(), R.id.etEmail, "asha");
		type(controller.get(), R.id.etPassword, "secret9");
		click(controller.get(), R.id.btnLogin);
		waitFor(() -> messageDialog(controller.get(), 4) != null);
		// recreate() destroys and rebuilds the activity while dialog4 is showing. The single idle
		// from waitFor(() -> true) lets pending work run before the check that the dialog fragment
		// was not restored under its tag.
		controller.recreate();
		waitFor(() -> true);
		assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialog4"));
	}

	@Test
	public void loginToAServerThatNeverAnswersEndsAtTheTimeout() throws Exception {
		// Port 0 picks a free port on the loopback address. The socket is never accepted, so the
		// app's connection is queued but never answered.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			TextTabActivity launcher = loginAt(silent);
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			// The test passes only if the app gives up and closes its progress dialog within
			// waitFor's 15-second limit.
			waitFor(() -> !progress.isShowing());
			assertFalse(launcher.isFinishing());
		}
	}

	@Test
	public void loginReplyThatIsNotJsonStillReleasesItsConnection() throws Exception {
		try (ServerSocket page = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			TextTabActivity launcher = loginAt(page);
			// Accepts the single login connection that loginAt sent here.
			try (Socket client = page.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
				int length = 0;
				// Reads header lines up to the blank line that ends them and keeps the
				// Content-Length value.
				for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
					if (line.toLowerCase().startsWith("content-length:")) {
						// substring(15) drops the 15 characters of "content-length:", so
						// "Content-Length: 42" gives 42.
						length = Integer.parseInt(line.substring(15).trim());
					}
				}
				// Skipping the body leaves the whole request consumed before the reply is written.
				in.skip(length);
				// The reply claims success but carries HTML; "<b>Error</b>" is exactly the 12
				// bytes that its Content-Length states.
				client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\n"
						+ "Content-Length: 12\r\n\r\n<b>Error</b>").getBytes("UTF-8"));
				// read() returns -1 only once the app closes its end. The 5-second timeout makes a
				// connection the app never releases throw instead of hanging the test.
				client.setSoTimeout(5000);
				assertEquals(-1, client.getInputStream().read());
			}
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertFalse(launcher.isFinishing());
		}
	}

	/** Sends a login from the launcher to the given socket, once the launcher's own calls are done. */
	private TextTabActivity loginAt(ServerSocket socket) {
		TextTabActivity launcher = launcher().get();
		// Waiting for notification_list lets the launcher's startup calls reach the test server
		// first. lms.server is switched to the given socket only after that, so the login is the
		// request that goes to the socket.
		waitForCalls("notification_list", 1);
		System.setProperty("lms.server", "http://127.0.0.1:" + socket.getLocalPort());
		type(launcher, R.id.etEmail, "asha");
		type(launcher, R.id.etPassword, "secret1");
		click(launcher, R.id.btnLogin);
		return launcher;
	}

	@Test
	public void rightLoginCachesTheUserStoresLauncherTimeAndOpensHome() {
		TextTabActivity launcher = launcher().get();
		type(launcher, R.id.etEmail, "asha");
		type(launcher, R.id.etPassword, "secret1");
		click(launcher, R.id.btnLogin);
		// On success the launcher finishes itself, which is the signal that the reply has been
		// handled.
		waitFor(launcher::isFinishing);
		assertTrue(server.lastBody("login").contains("\"user_name\":\"asha\""));
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		User user = AppUtil.getCachedUser();
		assertEquals("1", user.getId());
		assertEquals("1", user.getCompanyId());
		// The expected image address is built from server.url(), so it follows whatever address
		// the test server has in this run.
		assertEquals(server.url() + "/files/company1.png", user.getCompanyImage());
		assertEquals("1", user.getCalculatorStatus());
		// Only the first 10 characters, the yyyy-MM-dd part, of the stored LauncherTime are
		// compared, so the time of day does not matter.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				AppUtil.getSharePreferenceString("LauncherTime", launcher).substring(0, 10));
	}

	@Test
	public void forgotPasswordChecksTheEmailAndKnownEmailReturnsToTheLauncher() {
		TextTabActivity launcher = launcher().get();
		// Robolectric records the started intent rather than launching it, so the test builds
		// ForgetAnything from that intent itself.
		click(launcher, R.id.tvForgotAnything);
		Intent forgot = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ForgetAnything.class.getName(), forgot.getComponent().getClassName());
		ForgetAnything activity = Robolectric.buildActivity(ForgetAnything.class, forgot).setup().get();
		// "asha@" fails the local email check and shows dialog 14, and no forget_password request
		// is sent.
		type(activity, R.id.etForgotEmail, "asha@");
		click(activity, R.id.btnForgotSubmit);
		assertEquals("please enter valid email id", messageText(messageDialog(activity, 14)));
		press(messageDialog(activity, 14), R.id.button_yes);
		assertFalse(server.methods().contains("forget_password"));
		// For an unknown address, the server's refusal is shown in dialog 14, the progress dialog
		// is closed and the screen stays open.
		type(activity, R.id.etForgotEmail, "nobody@example.com");
		click(activity, R.id.btnForgotSubmit);
		waitFor(() -> messageDialog(activity, 14) != null);
		assertEquals("This email id is not registered", messageText(messageDialog(activity, 14)));
		assertFalse(activity._progressDialog.isShowing());
		press(messageDialog(activity, 14), R.id.button_yes);
		assertFalse(activity.isFinishing());
		// A known address shows dialog 13 with the reset message, and its yes button starts the
		// launcher again and finishes this screen.
		type(activity, R.id.etForgotEmail, "asha@example.com");
		click(activity, R.id.btnForgotSubmit);
		waitFor(() -> messageDialog(activity, 13) != null);
		assertTrue(server.lastBody("forget_password").contains("\"email\":\"asha@example.com\""));
		assertEquals("A link to reset your password has been sent to asha@example.com", messageText(messageDialog(activity, 13)));
		press(messageDialog(activity, 13), R.id.button_yes);
		assertEquals(TextTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Concatenates the text of every TextView under v depth first, each followed by "|". The
	 * children of a TextView are never visited, and a view that is neither a TextView nor a
	 * ViewGroup adds nothing.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}
}
