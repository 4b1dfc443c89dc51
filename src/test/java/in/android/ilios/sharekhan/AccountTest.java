/*
 * Drives the logged-in home screen with Robolectric against a local LMS server to check account
 * features: changing the password, the multi-step Happy Sheet feedback form and Ask a Coach. Each
 * test logs in and opens a screen by drawer position. It then fills and taps views by id and
 * checks two things: what the app shows (the screen, toasts, and dialogs found by fragment tag)
 * and the JSON bodies the server received. Stopping the server and starting a fresh one partway
 * through a test covers the paths where a send fails.
 */
package in.android.ilios.sharekhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.android.ilios.sharekhan.activity.AskACoachActivity;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.fragment.ChangePasswordFragment;
import in.android.ilios.sharekhan.fragment.DashBoardFragment;
import in.android.ilios.sharekhan.fragment.FeedFragmentFifth;
import in.android.ilios.sharekhan.fragment.FeedFragmentForth;
import in.android.ilios.sharekhan.fragment.FeedFragmentThird;
import in.android.ilios.sharekhan.fragment.FeedFragmentTwo;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;
import lms.server.LmsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends LmsTestSupport {

	/**
	 * Waits until the home activity's content fragment is of the given class, for steps whose
	 * screen change does not happen at once.
	 */
	private static void waitForScreen(HomeActivity home, Class<?> type) {
		waitFor(() -> type.isInstance(content(home)));
	}

	private static GenericFragmentDialog dialog(HomeActivity home, int id) {
		// Dialogs are found by the tag "dialog" followed by their id, so id 1 finds the fragment
		// tagged dialog1; null means that dialog is not showing.
		return (GenericFragmentDialog) home.getSupportFragmentManager().findFragmentByTag("dialog" + id);
	}

	/** Waits for dialog id, checks its message and taps its yes button. */
	private static void answerDialog(HomeActivity home, int id, String message) {
		// The dialog fragment can exist before its view is built, so both must be present before
		// the body is read.
		waitFor(() -> dialog(home, id) != null && dialog(home, id).getView() != null);
		ViewGroup body = (ViewGroup) dialog(home, id).getView().findViewById(R.id.dialog_body);
		// The message is taken to be the first child of the dialog body.
		assertEquals(message, ((TextView) body.getChildAt(0)).getText().toString());
		dialog(home, id).getView().findViewById(R.id.button_yes).performClick();
	}

	/** Gives a pause in which a request, had one been sent, would reach the server. */
	private static void settle() throws InterruptedException {
		waitFor(() -> true);
		// Half a second of real time between two waits is the window in which any request would be
		// recorded; later checks that a method is absent depend on this window.
		Thread.sleep(500);
		waitFor(() -> true);
	}

	private JsonObject feedbackSent() {
		// Waits until the server has recorded a feedback call, then parses the latest feedback
		// body so its fields can be read by name.
		waitForCalls("feedback", 1);
		return JsonParser.parseString(server.lastBody("feedback")).getAsJsonObject();
	}

	private static void fillPasswords(HomeActivity home, String old, String next, String confirm) {
		type(home, R.id.etOldPassword, old);
		type(home, R.id.etNewPassword, next);
		type(home, R.id.etConfirmPassword, confirm);
		// All three fields are typed before the button is tapped, so each call is one full submit
		// of the form.
		click(home, R.id.btnChangePassword);
	}

	@Test
	public void changePasswordLeadsToDashboardAndNewPasswordLogsIn() {
		HomeActivity home = login("asha", "secret1");
		// Drawer position 7 opens the change password screen.
		EventsNotificationsTest.open(home, 7, ChangePasswordFragment.class);
		fillPasswords(home, "secret1", "newpass9", "newpass9");
		answerDialog(home, 1, "Your password has been changed");
		waitForScreen(home, DashBoardFragment.class);
		JsonObject sent = JsonParser.parseString(server.lastBody("change_password")).getAsJsonObject();
		assertEquals("secret1", sent.get("old_password").getAsString());
		assertEquals("newpass9", sent.get("new_password").getAsString());
		// A second login with the new password succeeding shows the server stored the change, not
		// only accepted it.
		assertNotNull(login("asha", "newpass9"));
	}

	@Test
	public void changePasswordChecksFieldsAndShowsServerRefusal() throws Exception {
		HomeActivity home = login("asha", "secret1");
		EventsNotificationsTest.open(home, 7, ChangePasswordFragment.class);
		// A new password containing a space is refused by the app itself, with no request and no
		// toast; the mismatch case below does show a toast.
		fillPasswords(home, "secret1", "new pass", "new pass");
		settle();
		assertFalse(server.methods().contains("change_password"));
		assertEquals(0, ShadowToast.shownToastCount());

		fillPasswords(home, "secret1", "newpass9", "newpass8");
		assertEquals("New Password and Confirm Password do not match. Please check.", ShadowToast.getTextOfLatestToast());
		settle();
		assertFalse(server.methods().contains("change_password"));

		// A wrong old password passes the app's own checks and is refused by the server, shown as
		// dialog 4, while the form stays on screen.
		fillPasswords(home, "wrong1", "newpass9", "newpass9");
		answerDialog(home, 4, "The old password is wrong");
		waitFor(() -> true);
		assertTrue(content(home) instanceof ChangePasswordFragment);
	}

	@Test
	public void happySheetKeepsEachStepAndSendsAllFromStepFive() throws Exception {
		HomeActivity home = login("asha", "secret1");
		// Drawer position 8 opens the Happy Sheet at its second step.
		EventsNotificationsTest.open(home, 8, FeedFragmentTwo.class);
		// The bars snap to five stops, rated 1 to 5.
		((SeekBar) home.findViewById(R.id.sbModule1)).setProgress(100);
		((SeekBar) home.findViewById(R.id.sbFaciliator2)).setProgress(40);
		((SeekBar) home.findViewById(R.id.sbOverall)).setProgress(60);
		click(home, R.id.btnNext2);
		waitForScreen(home, FeedFragmentThird.class);
		// Ticking chk7 brings up etOtherCheck, and its text is sent as other_specify with
		// other_status 1.
		click(home, R.id.chk2);
		click(home, R.id.chk7);
		type(home, R.id.etOtherCheck, "Role play");
		type(home, R.id.etListOfSkills, "Listening");
		type(home, R.id.etListOfSituation, "Claims desk");
		click(home, R.id.btnNext3);
		waitForScreen(home, FeedFragmentForth.class);
		type(home, R.id.etModule, "Clear");
		type(home, R.id.etFacilitator, "Helpful");
		type(home, R.id.etFacility, "Quiet");
		click(home, R.id.rbtnRecommendYes);
		click(home, R.id.btnNext4);
		waitForScreen(home, FeedFragmentFifth.class);
		type(home, R.id.etFrndName1, "Mira");
		type(home, R.id.etFrndEmail1, "mira@example.com");
		type(home, R.id.etFrndContact1, "98450");
		type(home, R.id.etFrndName2, "Dev");
		// The first send does not reach the server: the form stays and offers to try again.
		server.stop();
		click(home, R.id.btnSubmitFeed);
		// A failure at step five uses dialog 14; a failure at step four uses 13, the same id as
		// the thank-you dialog.
		answerDialog(home, 14, "Try Again");
		assertTrue(content(home) instanceof FeedFragmentFifth);
		// A fresh server replaces the stopped one, and the answers already entered are still on
		// the form, as the body checked below shows.
		server = LmsServer.start();
		click(home, R.id.btnSubmitFeed);

		JsonObject sent = feedbackSent();
		// Traced values: sbModule2 was never moved and sends 1, while the bars set to 100, 40 and
		// 60 send 5, 3 and 4. Ticked chk2 gives check2 1 and unticked chk1 gives 0. Reference 2
		// has a name but no email, so its email goes out as an empty string.
		String[][] expected = { { "user_id", "1" }, { "module1", "5" }, { "module2", "1" }, { "facilitator2", "3" },
				{ "overall", "4" }, { "check1", "0" }, { "check2", "1" }, { "other_status", "1" },
				{ "other_specify", "Role play" }, { "list_of_skills", "Listening" },
				{ "real_life_situation_skills", "Claims desk" }, { "module", "Clear" }, { "facilitator", "Helpful" },
				{ "facility", "Quiet" }, { "recommend_program", "1" }, { "reference1_name", "Mira" },
				{ "reference1_email", "mira@example.com" }, { "reference1_contact", "98450" },
				{ "reference2_name", "Dev" }, { "reference2_email", "" } };
		for (String[] pair : expected) {
			// The key also serves as the failure message, naming the field that differs.
			assertEquals(pair[0], pair[1], sent.get(pair[0]).getAsString());
		}
		answerDialog(home, 13, "Thank you for your feedback");
		waitForScreen(home, DashBoardFragment.class);
	}

	@Test
	public void happySheetStepsStopOnMissingAnswersAndNoSendsFromStepFour() throws Exception {
		HomeActivity home = login("asha", "secret1");
		EventsNotificationsTest.open(home, 8, FeedFragmentTwo.class);
		// Step two passes with all its bars untouched.
		click(home, R.id.btnNext2);
		waitForScreen(home, FeedFragmentThird.class);
		// Ticking chk7 while its field is empty blocks the step with an error on that field;
		// unticking it hides the field and lets the step pass.
		click(home, R.id.chk7);
		click(home, R.id.btnNext3);
		settle();
		assertEquals("Should not be empty", ((EditText) home.findViewById(R.id.etOtherCheck)).getError().toString());
		assertTrue(content(home) instanceof FeedFragmentThird);
		click(home, R.id.chk7);
		assertEquals(View.GONE, home.findViewById(R.id.etOtherCheck).getVisibility());
		click(home, R.id.btnNext3);
		waitForScreen(home, FeedFragmentForth.class);
		click(home, R.id.rbtnRecommendYes);
		click(home, R.id.btnNext4);
		waitForScreen(home, FeedFragmentFifth.class);
		type(home, R.id.etFrndName1, "Mira");
		// A reference name without an email is refused with an error on the first email field, and
		// nothing is sent.
		click(home, R.id.btnSubmitFeed);
		settle();
		assertEquals("Should fill one reference email", ((EditText) home.findViewById(R.id.etFrndEmail1)).getError().toString());
		assertFalse(server.methods().contains("feedback"));

		toStepFour(home);
		click(home, R.id.rbtnRecommendNo);
		// Answering No turns step four's Next into Submit, which sends straight away and skips
		// step five.
		assertEquals("Submit", ((TextView) home.findViewById(R.id.btnNext4)).getText().toString());
		click(home, R.id.btnNext4);
		JsonObject sent = feedbackSent();
		assertEquals("0", sent.get("recommend_program").getAsString());
		assertEquals("0", sent.get("other_status").getAsString());
		// Anything never entered goes out as a default: 0 for flags, an empty string for text and
		// 1 for an untouched bar.
		assertEquals("", sent.get("other_specify").getAsString());
		assertEquals("", sent.get("reference1_name").getAsString());
		assertEquals("1", sent.get("module1").getAsString());
		answerDialog(home, 13, "Thank you for your feedback");
		waitForScreen(home, DashBoardFragment.class);

		// A send from step four that does not reach the server says so.
		server.stop();
		toStepFour(home);
		click(home, R.id.rbtnRecommendNo);
		click(home, R.id.btnNext4);
		answerDialog(home, 13, "Try Again");
	}

	/** Opens the Happy Sheet and passes steps two and three as they are. */
	private static void toStepFour(HomeActivity home) {
		EventsNotificationsTest.open(home, 8, FeedFragmentTwo.class);
		click(home, R.id.btnNext2);
		waitForScreen(home, FeedFragmentThird.class);
		click(home, R.id.btnNext3);
		waitForScreen(home, FeedFragmentForth.class);
	}

	@Test
	public void askACoachListsQueriesAndSendsANewOne() throws Exception {
		HomeActivity home = login("asha", "secret1");
		// Position 9 starts a separate activity rather than a fragment, so the test builds it from
		// the intent the home activity started.
		home.selectItem(9);
		AskACoachActivity coach = Robolectric.buildActivity(AskACoachActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		RecyclerView list = (RecyclerView) coach.findViewById(R.id.rvAskACoach);
		// The server starts with one earlier query that already has the coach's answer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
		assertEquals("Where do I find the claims guide?", text(list, 0, R.id.tvUser));
		assertEquals("It is the PDF of the Claims track.", text(list, 0, R.id.tvCoach));

		// With the query field empty, Send makes no request.
		click(coach, R.id.btnSend);
		settle();
		assertFalse(server.methods().contains("send_user_query"));

		// Non-ASCII text checks that the query comes back from the server unchanged.
		type(coach, R.id.etAskQuery, "How long is the waiting period? (प्रतीक्षा अवधि ₹)");
		click(coach, R.id.btnSend);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		assertEquals("Your query has been sent to the coach", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) coach.findViewById(R.id.etAskQuery)).getText().toString());
		assertEquals("How long is the waiting period? (प्रतीक्षा अवधि ₹)", text(list, 1, R.id.tvUser));
		// The new query has no reply yet, so its coach part is hidden.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.llCoach).getVisibility());
	}

	private static View row(RecyclerView list, int position) {
		// Measured and laid out at a fixed phone size so the RecyclerView creates its holders;
		// without a layout pass it has no holder for any position.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(RecyclerView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}
}
