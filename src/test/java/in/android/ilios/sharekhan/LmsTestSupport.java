package in.android.ilios.sharekhan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.activity.TextTabActivity;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;
import lms.server.LmsServer;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test base: a fresh LMS server stand-in for each test (the lms.server setting points the app at it),
 * the phone-state permission granted (it stands for the installer's grant of the manifest's
 * permissions to an app that targets SDK 22), and helpers that wait for the app's background calls
 * while idling the main looper.
 */
public abstract class LmsTestSupport {
	/**
	 * Replaced before every test, so calls and bodies never carry over between tests.
	 */
	protected LmsServer server;

	@Before
	public void startServer() throws Exception {
		server = LmsServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Without this grant, calls that need READ_PHONE_STATE would be refused.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds (background calls finish on their own). */
	public static void waitFor(BooleanSupplier condition) {
		// 15-second limit. The condition is checked after each idle, so one that is already true
		// returns after a single idle.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				// The pause lets background threads make progress between idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the server stand-in has answered the given method n times in all. */
	public void waitForCalls(String method, int n) {
		// Counts every answer to the method in this test, including earlier ones.
		waitFor(() -> server.methods().stream().filter(method::equals).count() >= n);
		// The reply still has to be read by the app's background task and posted to the main looper.
		long until = System.currentTimeMillis() + 500;
		// The 500 ms cap ends the wait even if other tasks keep the pool busy. The idle inside
		// waitFor then runs whatever the task posted.
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
				|| System.currentTimeMillis() > until);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull(v);
		v.performClick();
		// Idles so toasts and dialogs posted by the click are visible right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen shown in the activity's content frame. */
	public static Fragment content(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Whether the screen's own progress dialog is showing. */
	public static boolean spinner(Fragment screen) {
		return ((LMSBaseFragment) screen)._progressDialog.isShowing();
	}

	/** The message dialog that AppUtil.showMessageDialog shows under this id, or null when none shows. */
	public static GenericFragmentDialog messageDialog(FragmentActivity activity, int id) {
		GenericFragmentDialog d = (GenericFragmentDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog" + id);
		// A fragment found under the tag but dismissed, or whose dialog isn't created yet, also
		// gives null.
		return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
	}

	public static String messageText(GenericFragmentDialog d) {
		// The message text is the first child of dialog_body.
		return ((TextView) ((ViewGroup) d.getView().findViewById(R.id.dialog_body)).getChildAt(0)).getText().toString();
	}

	public static void press(GenericFragmentDialog d, int button) {
		d.getView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the launcher and shows its Login tab. */
	public static ActivityController<TextTabActivity> launcher() {
		ActivityController<TextTabActivity> c = Robolectric.buildActivity(TextTabActivity.class).setup();
		((android.support.v4.view.ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Logs in through the Login tab and starts the HomeActivity it opens. */
	public HomeActivity login(String user, String password) {
		TextTabActivity launcher = launcher().get();
		type(launcher, R.id.etEmail, user);
		type(launcher, R.id.etPassword, password);
		click(launcher, R.id.btnLogin);
		waitFor(launcher::isFinishing);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		// Builds HomeActivity from the intent the launcher started, as the system would.
		return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
	}
}
