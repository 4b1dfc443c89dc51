/*
 * Exercises a program's pre and post assessment tests end to end. This covers starting a test
 * through its gate dialog, answering against a countdown on each question, skipping, aborting,
 * submitting, and the result screens that follow. Answers are checked three ways: the rows stored
 * in the app's QuestionManager database, the type and question_id:answer pairs in the last
 * submitted body, and which result fragment and track rows appear. The drawer is locked while a
 * test runs and unlocked afterwards. Helpers from DashboardProgramsTest navigate programs and
 * dialogs by id.
 */
package in.android.ilios.sharekhan;

import static in.android.ilios.sharekhan.DashboardProgramsTest.allPrograms;
import static in.android.ilios.sharekhan.DashboardProgramsTest.detail;
import static in.android.ilios.sharekhan.DashboardProgramsTest.dialog;
import static in.android.ilios.sharekhan.DashboardProgramsTest.dialogButton;
import static in.android.ilios.sharekhan.DashboardProgramsTest.dialogText;
import static in.android.ilios.sharekhan.DashboardProgramsTest.row;
import static in.android.ilios.sharekhan.DashboardProgramsTest.rowText;
import static in.android.ilios.sharekhan.DashboardProgramsTest.tap;
import static in.android.ilios.sharekhan.DashboardProgramsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.fragment.ChapterDetailFragment;
import in.android.ilios.sharekhan.fragment.DashBoardFragment;
import in.android.ilios.sharekhan.fragment.FinalResult;
import in.android.ilios.sharekhan.fragment.PreAssessmentFragment;
import in.android.ilios.sharekhan.fragment.PreAssessmentResultFragment;
import in.android.ilios.sharekhan.fragment.TestResultFragment;
import in.android.ilios.sharekhan.utils.AppUtil;
import lms.server.LmsServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest extends LmsTestSupport {

	private static int lockMode(HomeActivity a) {
		// The left drawer's lock mode, which the tests use to tell whether a test is in progress.
		return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.LEFT);
	}

	/** "id:answer" of each question the app sent last for that method, in order. */
	private String sent(String method) {
		JsonObject body = JsonParser.parseString(server.lastBody(method)).getAsJsonObject();
		// The string starts with the body's type, complete or abort, then one space and id:answer
		// for each result entry. For example: complete 1011:0 1012:3 1021:0 1022:2, where 0 marks
		// a question left unanswered.
		StringBuilder b = new StringBuilder(body.get("type").getAsString());
		for (JsonElement e : body.getAsJsonArray("result")) {
			b.append(' ').append(e.getAsJsonObject().get("question_id").getAsString()).append(':')
					.append(e.getAsJsonObject().get("answer").getAsString());
		}
		return b.toString();
	}

	/** The pre test of program 1, from All Programs through the gate's dialog. */
	private static void startPreTest(HomeActivity a) {
		allPrograms(a);
		// Row 0 of All Programs is program 1; its pre test is gated by dialog 8, whose yes button
		// starts the test.
		tap(row(a, R.id.my_recycler_view, 0, R.id.tvProgramName));
		waitFor(() -> dialog(a, 8) != null);
		dialogButton(a, 8, R.id.button_yes);
		assertTrue(content(a) instanceof PreAssessmentFragment);
	}

	/** The post test of the program at that grid position, from its detail's Take Test. */
	private static void startPostTest(HomeActivity a, int position) {
		allPrograms(a);
		tap(row(a, R.id.my_recycler_view, position, R.id.tvProgramName));
		detail(a);
		tap(a.findViewById(R.id.tvTakeTestButton));
		waitFor(() -> dialog(a, 8) != null);
		dialogButton(a, 8, R.id.button_yes);
		assertTrue(content(a) instanceof PreAssessmentFragment);
	}

	/** Picks the options given (1 to 4), with Next after each, the last one being Submit. */
	private static void answer(HomeActivity a, int... options) {
		int[] ids = { R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4 };
		for (int o : options) {
			// Options are 1-based, so option 3 taps tvAnswer3.
			tap(a.findViewById(ids[o - 1]));
			tap(a.findViewById(R.id.tvPreTestNext));
		}
	}

	private static void idleFor(int seconds) {
		// Advances the main looper's clock without any real waiting, which is what drives the
		// question countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void preTestStoresQuestionsCountsDownAndListsFailedTracks() {
		HomeActivity a = login("asha", "secret1");
		startPreTest(a);
		assertEquals("Pre Assessment Test", text(a, R.id.tvTestType));
		assertEquals("Health Insurance Basics", text(a, R.id.tvProgramName));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvPreTestAbort).getVisibility());
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode(a));
		// Before any answer is given, each of the four questions is stored with answer 0, in the
		// order they will be asked.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("QuestionManager").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("SELECT question_id, answer FROM questionaire ORDER BY rowid", null)) {
			StringBuilder rows = new StringBuilder();
			while (c.moveToNext()) {
				rows.append(c.getInt(0)).append(':').append(c.getInt(1)).append(' ');
			}
			assertEquals("1011:0 1012:0 1021:0 1022:0 ", rows.toString());
		}
		assertEquals("What does a health policy pay for?", text(a, R.id.tvQuestion));
		assertEquals("Hospital stays", text(a, R.id.tvAnswer2));
		idleFor(2);
		// Two simulated seconds in, the clock reads 00:27 or 00:28, which allows for where the
		// tick falls.
		assertTrue(text(a, R.id.tvTimer), text(a, R.id.tvTimer).matches("00:2[78]"));

		// Next without an answer refuses and the clock runs on; its end moves on with no answer.
		tap(a.findViewById(R.id.tvPreTestNext));
		assertEquals("Please Select any one Answer", ShadowToast.getTextOfLatestToast());
		assertEquals("What does a health policy pay for?", text(a, R.id.tvQuestion));
		// 2 + 29 = 31 simulated seconds run past the question's clock, so the test moves on and
		// 1011 is sent as 0.
		idleFor(29);
		assertEquals("What is the most a policy pays called?", text(a, R.id.tvQuestion));
		answer(a, 3);
		// Skip asks first (dialog 10), then moves on with no answer.
		assertEquals("When should a planned stay be told to the insurer?", text(a, R.id.tvQuestion));
		tap(a.findViewById(R.id.tvPreTestSkip));
		assertEquals("Do you really want to skip?", dialogText(a, 10));
		dialogButton(a, 10, R.id.button_yes);
		assertEquals("Which paper proves the hospital bill?", text(a, R.id.tvQuestion));
		// On the last question Skip is hidden and Next reads Submit.
		assertEquals(View.GONE, a.findViewById(R.id.tvPreTestSkip).getVisibility());
		assertEquals(a.getString(R.string.submit), text(a, R.id.tvPreTestNext));
		answer(a, 2);
		waitFor(() -> content(a) instanceof PreAssessmentResultFragment);
		// Only 1012 (option 3) and 1022 (option 2) were answered; the timed-out question and the
		// skipped one go out as 0.
		assertEquals("complete 1011:0 1012:3 1021:0 1022:2", sent("pre_test_student_answers"));
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode(a));
		assertEquals("Thank You for taking the Test", dialogText(a, 5));

		// Policy Cover (one of two right) passed, Claims (none right) failed.
		assertEquals("Policy Cover", rowText(a, R.id.rvTrackResultList, 0, R.id.tvTrackResultName));
		assertEquals(R.drawable.trackresult_rightquestion, shadowOf(((ImageView) row(a, R.id.rvTrackResultList, 0,
				R.id.imvTrackResultStatus)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.trackresult_wrongquestion, shadowOf(((ImageView) row(a, R.id.rvTrackResultList, 1,
				R.id.imvTrackResultStatus)).getDrawable()).getCreatedFromResId());
		// A passed track keeps its row in rvTrackList but hides the name, so only failed tracks
		// show.
		assertEquals(View.GONE, row(a, R.id.rvTrackList, 0, R.id.tvChapFailName).getVisibility());
		TextView failed = (TextView) row(a, R.id.rvTrackList, 1, R.id.tvChapFailName);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertEquals("Claims", failed.getText().toString());
		// A passed row opens nothing; a failed one opens its chapter in the test's program.
		tap(row(a, R.id.rvTrackResultList, 0, R.id.tvTrackResultName));
		assertTrue(content(a) instanceof PreAssessmentResultFragment);
		tap(failed);
		Fragment chapter = content(a);
		assertTrue(chapter instanceof ChapterDetailFragment);
		// The chapter opens with the failed track's id 102 and the id of the program the test
		// belonged to.
		assertEquals("102", chapter.getArguments().getString("TrackId"));
		assertEquals("1", chapter.getArguments().getString("ProgramId"));
	}

	@Test
	public void trackResultRowsKeepTheirStateWhenRecycled() {
		HomeActivity a = login("asha", "secret1");
		startPreTest(a);
		// Options 1, 1, 1, 4 flip the previous test's outcome for both tracks.
		answer(a, 1, 1, 1, 4);
		waitFor(() -> content(a) instanceof PreAssessmentResultFragment);
		// Policy Cover (none right) failed, Claims passed.
		assertEquals(View.GONE, row(a, R.id.rvTrackList, 1, R.id.tvChapFailName).getVisibility());
		RecyclerView chapters = (RecyclerView) a.findViewById(R.id.rvTrackList);
		RecyclerView.ViewHolder failed = chapters.findViewHolderForAdapterPosition(0);
		RecyclerView.ViewHolder passed = chapters.findViewHolderForAdapterPosition(1);
		// Rebound the way the list reuses rows: each holder takes the other track.
		chapters.getAdapter().bindViewHolder(passed, 0);
		chapters.getAdapter().bindViewHolder(failed, 1);
		// Visibility and click listener follow the bound track, not the holder. The holder first
		// used for the passed track now shows a failed one, and the other holder loses its
		// listener as well as its visibility.
		assertEquals(View.VISIBLE, passed.itemView.findViewById(R.id.tvChapFailName).getVisibility());
		assertEquals(View.GONE, failed.itemView.findViewById(R.id.tvChapFailName).getVisibility());
		assertFalse(failed.itemView.findViewById(R.id.tvChapFailName).hasOnClickListeners());
		RecyclerView results = (RecyclerView) a.findViewById(R.id.rvTrackResultList);
		RecyclerView.ViewHolder first = results.findViewHolderForAdapterPosition(0);
		// Binding a passed track into a holder that had a listener must clear that listener;
		// binding the failed track back restores it, and the tap then opens track 101.
		results.getAdapter().bindViewHolder(first, 1);
		assertFalse(first.itemView.findViewById(R.id.tvTrackResultName).hasOnClickListeners());
		results.getAdapter().bindViewHolder(first, 0);
		tap(row(a, R.id.rvTrackResultList, 0, R.id.tvTrackResultName));
		assertEquals("101", content(a).getArguments().getString("TrackId"));
		assertEquals("1", content(a).getArguments().getString("ProgramId"));
	}

	@Test
	public void abortIsForThePreTestOnlyAndHiddenAfterTwo() {
		HomeActivity a = login("asha", "secret1");
		// left is the number of attempts the alert reports after each abort: 2, then 1.
		for (int left = 2; left >= 1; left--) {
			startPreTest(a);
			answer(a, 2);
			tap(a.findViewById(R.id.tvPreTestAbort));
			assertEquals("Do you really want to abort?", dialogText(a, 11));
			dialogButton(a, 11, R.id.button_yes);
			waitFor(() -> dialog(a, 12) != null);
			// An abort still submits, with type abort, sending the one answered question and 0 for
			// the rest.
			assertEquals("abort 1011:2 1012:0 1021:0 1022:0", sent("pre_test_student_answers"));
			assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode(a));
			assertEquals("Alert! You have only " + left + " more attempts left", dialogText(a, 12));
			dialogButton(a, 12, R.id.button_yes);
			assertTrue(content(a) instanceof DashBoardFragment);
		}
		startPreTest(a);
		// After two aborts the stored count is 2 and Abort is no longer offered.
		assertEquals("2", AppUtil.getSharePreferenceString("total_abort", a));
		assertEquals(View.GONE, a.findViewById(R.id.tvPreTestAbort).getVisibility());

		// The post test never offers Abort, whatever the count.
		startPostTest(a, 1);
		assertEquals("Post Assessment Test", text(a, R.id.tvTestType));
		assertEquals(View.GONE, a.findViewById(R.id.tvPreTestAbort).getVisibility());
	}

	@Test
	public void postTestResultsAndAFourthAttemptIsRefused() {
		HomeActivity a = login("asha", "secret1");
		for (int i = 0; i < 3; i++) {
			startPostTest(a, 1);
			assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode(a));
			// The first two attempts pick 1 then 3 and pass every track; the third picks 2 then 1
			// and fails the only track.
			answer(a, i < 2 ? 1 : 2, i < 2 ? 3 : 1);
			waitFor(() -> !(content(a) instanceof PreAssessmentFragment));
			assertEquals(i < 2 ? "complete 2011:1 2012:3" : "complete 2011:2 2012:1", sent("post_test_student_answers"));
			// All passed: the final result; the one track failed: the track results.
			assertTrue(i < 2 ? content(a) instanceof FinalResult : content(a) instanceof PreAssessmentResultFragment);
			if (i == 0) {
				// The final result's dashboard button returns to the dashboard; the next attempt
				// starts from All Programs either way.
				tap(a.findViewById(R.id.btnGoToDashboard));
				assertTrue(content(a) instanceof DashBoardFragment);
			}
		}

		allPrograms(a);
		tap(row(a, R.id.my_recycler_view, 1, R.id.tvProgramName));
		detail(a);
		tap(a.findViewById(R.id.tvTakeTestButton));
		// The fourth Take Test is refused with a toast, and the post_test count shows that no
		// fourth test was fetched.
		waitFor(() -> "You are not allowed to take test more than 3 times".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, server.methods().stream().filter("post_test"::equals).count());
	}

	@Test
	public void failedSubmitHidesItsSpinnerAndSubmitCanSendAgain() throws Exception {
		HomeActivity a = login("asha", "secret1");
		startPostTest(a, 1);
		Fragment test = content(a);
		tap(a.findViewById(R.id.tvAnswer1));
		tap(a.findViewById(R.id.tvPreTestNext));
		tap(a.findViewById(R.id.tvAnswer3));
		server.stop();
		// The submit is the request that fails here, after both answers are chosen.
		tap(a.findViewById(R.id.tvPreTestNext));
		waitFor(() -> dialog(a, 6) != null);
		assertEquals("Something went wrong", dialogText(a, 6));
		// When error dialog 6 shows, the spinner is already gone, so the screen can be used again.
		assertFalse(spinner(test));
		dialogButton(a, 6, R.id.button_yes);

		server = LmsServer.start();
		// Once a fresh server is up, Submit sends the same answers again.
		tap(a.findViewById(R.id.tvPreTestNext));
		waitFor(() -> !(content(a) instanceof PreAssessmentFragment));
		assertEquals("complete 2011:1 2012:3", sent("post_test_student_answers"));
		assertTrue(content(a) instanceof FinalResult);
	}

	@Test
	public void questionTimerEndsWithItsScreen() {
		HomeActivity a = login("asha", "secret1");
		startPreTest(a);
		View old = content(a).getView();
		// A turn of the device builds the activity and its screens anew.
		a.recreate();
		idleFor(31);
		// After 31 seconds the old screen's question has not advanced, so its timer stopped when
		// that screen went away rather than firing against it.
		assertEquals("What does a health policy pay for?", ((TextView) old.findViewById(R.id.tvQuestion)).getText().toString());
	}

	@Test
	public void testResultsShowPreResultAndEachPostAttempt() {
		HomeActivity a = login("asha", "secret1");
		a.selectItem(2);
		waitFor(() -> text(a, R.id.tvProgramName).length() > 0);
		// With no pre test taken, the screen says so and hides the pre assessment section.
		assertEquals("You have not taken the pre assessment test", text(a, R.id.tvProgramName));
		assertEquals(View.GONE, a.findViewById(R.id.llPreassessment).getVisibility());

		startPreTest(a);
		// Options 2, 3, 1, 4 get every pre test question right, hence 100 on the arc below.
		answer(a, 2, 3, 1, 4);
		waitFor(() -> content(a) instanceof FinalResult);
		startPostTest(a, 0);
		// The post test of the program at position 0, answered 2, 1, 1, 1, scores 50% and is
		// listed as its only attempt.
		answer(a, 2, 1, 1, 1);
		waitFor(() -> content(a) instanceof FinalResult);

		a.selectItem(2);
		waitFor(() -> content(a) instanceof TestResultFragment && text(a, R.id.tvProgramName).length() > 0);
		// The results request names program 1, the program whose tests were taken.
		assertTrue(server.lastBody("test_results").contains("\"program_id\":\"1\""));
		assertEquals("Health Insurance Basics", text(a, R.id.tvProgramName));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llPostAssessment).getVisibility());
		// The arc's progress is read from its private mProgress field.
		assertEquals(100, (int) ReflectionHelpers.getField(a.findViewById(R.id.arcPreAssessmentPercentage), "mProgress"));
		RecyclerView attempts = (RecyclerView) a.findViewById(R.id.rvPostAttempts);
		assertEquals(1, attempts.getAdapter().getItemCount());
		assertEquals("Attempt 1", rowText(a, R.id.rvPostAttempts, 0, R.id.tvAttempt1));
		assertEquals("50%", rowText(a, R.id.rvPostAttempts, 0, R.id.tvAttemptPerc));
	}
}
