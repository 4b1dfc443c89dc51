/*
 * Checks the dashboard, the All Programs grid, program detail and the test gates in front of
 * programs, all in HomeActivity against the test server's fixed data for two users. Helpers open
 * the grid from the drawer and wait until the dashboard or a program detail shows data. They lay
 * out a recycler view so a row's view can be fetched by adapter position, and they reach the
 * generic dialogs by tag. Assertions cover both what is shown and which server methods were called
 * with which ids, so call counts depend on each test's own taps.
 */
package in.android.ilios.sharekhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.fragment.ChapterDetailFragment;
import in.android.ilios.sharekhan.fragment.DashBoardFragment;
import in.android.ilios.sharekhan.fragment.EventDetailFragment;
import in.android.ilios.sharekhan.fragment.HomeFragment;
import in.android.ilios.sharekhan.fragment.PreAssessmentFragment;
import in.android.ilios.sharekhan.fragment.ProgramDetailFragment;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DashboardProgramsTest extends LmsTestSupport {

	private static String day(int offset) {
		// Formats today plus offset days as day, month and four-digit year; for example, -10 gives
		// the date ten days back.
		return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
	}

	static String text(HomeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The view of that id in the row at that position, the list laid out first. */
	static View row(HomeActivity a, int listId, int position, int id) {
		RecyclerView rv = (RecyclerView) a.findViewById(listId);
		// Measuring and laying out at 1000 by 4000 pixels binds rows for the positions used. A
		// position outside the laid-out area has no view holder, and the lookup then fails.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1000, 4000);
		return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	static String rowText(HomeActivity a, int listId, int position, int id) {
		return ((TextView) row(a, listId, position, id)).getText().toString();
	}

	static void tap(View v) {
		v.performClick();
		// Each tap runs queued main-thread work, so any dialog or fragment change it causes is in
		// place on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static GenericFragmentDialog dialog(HomeActivity a, int id) {
		// Dialogs are found under the tag dialog plus their id, for example dialog7 for the
		// offline one.
		return (GenericFragmentDialog) a.getSupportFragmentManager().findFragmentByTag("dialog" + id);
	}

	static String dialogText(HomeActivity a, int id) {
		// The message is the first child of the dialog's body layout.
		return ((TextView) ((ViewGroup) dialog(a, id).getView().findViewById(R.id.dialog_body)).getChildAt(0))
				.getText().toString();
	}

	static void dialogButton(HomeActivity a, int id, int button) {
		tap(dialog(a, id).getView().findViewById(button));
	}

	/** Opens All Programs from the drawer and waits for its grid. */
	static HomeActivity allPrograms(HomeActivity a) {
		a.selectItem(1);
		// The grid's adapter is set only once the program list has arrived, so the wait covers the
		// request too.
		waitFor(() -> content(a) instanceof HomeFragment && a.findViewById(R.id.my_recycler_view) != null
				&& ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getAdapter() != null);
		return a;
	}

	/** Waits for the program detail that the app opens to show its data. */
	static void detail(HomeActivity a) {
		// The days-left text fills in after program detail replies, which shows the data is on
		// screen.
		waitFor(() -> content(a) instanceof ProgramDetailFragment && content(a).getView() != null
				&& text(a, R.id.tvDaysLeft).length() > 0);
	}

	static void dashboard(HomeActivity a, int panel) {
		waitFor(() -> content(a) instanceof DashBoardFragment && a.findViewById(panel) != null
				&& a.findViewById(panel).getVisibility() == View.VISIBLE);
	}

	@Test
	public void dashboardShowsRunningProgramAndOpensItsDetail() {
		HomeActivity a = login("asha", "secret1");
		dashboard(a, R.id.llWithTest);
		assertEquals(View.GONE, a.findViewById(R.id.llNoTest).getVisibility());
		assertEquals("Health Insurance Basics", text(a, R.id.tvRunning_program));
		// Program 1 started 10 days ago and runs 30 days: day 11 of 30, 19 left.
		assertEquals("19 Days Remaining", text(a, R.id.tvDaysLeft));
		assertEquals(day(-10), text(a, R.id.tvStartDate));
		assertEquals(day(19), text(a, R.id.tvEndDate));
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekBarProgram);
		// The bar's max is the program's length in days, and its progress is the current day.
		assertEquals(30, bar.getMax());
		assertEquals(11, bar.getProgress());
		// The arc's progress is read from its private field by reflection, and it is 0 here.
		assertEquals(0, (int) ReflectionHelpers.getField(a.findViewById(R.id.arcStudyMaterialPercentage), "mProgress"));

		tap(a.findViewById(R.id.tvRunning_program));
		detail(a);
		Fragment detail = content(a);
		assertTrue(detail instanceof ProgramDetailFragment);
		// The detail receives the program id as its argument and sends it in its program_detail
		// request.
		assertEquals("1", detail.getArguments().getString("ProgramIdPosition"));
		assertTrue(server.lastBody("program_detail").contains("\"program_id\":\"1\""));
		assertEquals("Health Insurance Basics", text(a, R.id.tvProgramName));
	}

	@Test
	public void dashboardEventsOpenTheirDetail() {
		HomeActivity a = login("asha", "secret1");
		dashboard(a, R.id.llWithTest);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rvEvent).getVisibility());
		// The server gives two events here; tapping row 1's date opens event 2's detail.
		assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvEvent)).getAdapter().getItemCount());
		assertEquals("Claims Workshop", rowText(a, R.id.rvEvent, 0, R.id.tvTitle));
		assertEquals("Main Office", rowText(a, R.id.rvEvent, 1, R.id.tvAddress));
		tap(row(a, R.id.rvEvent, 1, R.id.tvDate));
		waitForCalls("event_detail", 1);
		assertTrue(content(a) instanceof EventDetailFragment);
		assertEquals("2", content(a).getArguments().getString("EventId"));
		assertTrue(server.lastBody("event_detail").contains("\"event_id\":\"2\""));
	}

	@Test
	public void withoutProgramGetStartedOpensAllPrograms() {
		// The second user has no running program, so the no-test panel shows instead.
		HomeActivity a = login("ravi", "secret2");
		dashboard(a, R.id.llNoTest);
		assertEquals(View.GONE, a.findViewById(R.id.llWithTest).getVisibility());
		assertEquals("Store Opening", rowText(a, R.id.rvEvent, 0, R.id.tvTitle));
		tap(a.findViewById(R.id.btnGetStarted));
		waitFor(() -> content(a) instanceof HomeFragment && a.findViewById(R.id.my_recycler_view) != null
				&& ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getAdapter() != null);
		RecyclerView grid = (RecyclerView) a.findViewById(R.id.my_recycler_view);
		// The grid then lists this user's single program.
		assertEquals(1, grid.getAdapter().getItemCount());
		assertEquals("Retail Sales", rowText(a, R.id.my_recycler_view, 0, R.id.tvProgramName));
	}

	@Test
	public void allProgramsGridColoursAndPullToRefresh() {
		HomeActivity a = allPrograms(login("asha", "secret1"));
		String[] names = { "Health Insurance Basics", "Customer Care", "Claims Advanced" };
		// The first program's box is blue and the other two are yellow.
		int[] boxes = { R.drawable.program_box_blue, R.drawable.program_box_yellow, R.drawable.program_box_yellow };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], rowText(a, R.id.my_recycler_view, i, R.id.tvProgramName));
			ImageView box = (ImageView) row(a, R.id.my_recycler_view, i, R.id.imvProgramImageBg);
			assertEquals(boxes[i], shadowOf(box.getDrawable()).getCreatedFromResId());
		}
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshLayout);
		// setRefreshing only shows the spinner and does not call the listener, so the listener is
		// read from its private field and called directly.
		swipe.setRefreshing(true);
		// The host's part of a pull: the layout tells its listener.
		RecyclerView.Adapter<?> first = ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getAdapter();
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		// A new adapter marks the refreshed list. By then programs_list has been called twice,
		// once on opening and once on refresh.
		waitFor(() -> ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getAdapter() != first);
		assertEquals(2, server.methods().stream().filter("programs_list"::equals).count());
		// The refresh reply turns the spinner off.
		assertFalse(swipe.isRefreshing());
		assertEquals(3, ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
	}

	@Test
	public void offlineProgramsOfferTheExitAndItExits() {
		HomeActivity a = login("asha", "secret1");
		// With no active network and a stopped server, the programs request cannot succeed.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		server.stop();
		a.selectItem(1);
		waitFor(() -> dialog(a, 7) != null);
		assertEquals("Please Check Your Internet", dialogText(a, 7));
		// Declining the retry brings up the exit question, and agreeing to it finishes the
		// activity.
		dialogButton(a, 7, R.id.button_no);
		assertEquals("Do You Want To exit?", dialogText(a, 9));
		dialogButton(a, 9, R.id.button_yes);
		assertTrue(content(a) instanceof HomeFragment);
		assertTrue(a.isFinishing());
	}

	@Test
	public void preTestGateAsksBeforeTheTestAndLetsThroughAfterIt() {
		HomeActivity a = allPrograms(login("asha", "secret1"));
		// Program 2 has no pre test: its detail opens at once.
		tap(row(a, R.id.my_recycler_view, 1, R.id.imvProgramImage));
		detail(a);
		// Program 2 has no pre test, so check_test_status is not called for it.
		assertFalse(server.methods().contains("check_test_status"));
		assertEquals("Customer Care", text(a, R.id.tvProgramName));

		allPrograms(a);
		tap(row(a, R.id.my_recycler_view, 0, R.id.tvProgramName));
		// Tapping program 1 asks the server for its test status and caches four questions before
		// the dialog appears.
		waitFor(() -> dialog(a, 8) != null);
		assertTrue(server.lastBody("check_test_status").contains("\"program_id\":\"1\""));
		assertEquals("You have to take test first. Continue?", dialogText(a, 8));
		assertEquals(4, AppUtil.getCachedQuestion().size());
		assertEquals("0", AppUtil.getSharePreferenceString("total_abort", a));
		// Answering No keeps the grid.
		dialogButton(a, 8, R.id.button_no);
		assertTrue(content(a) instanceof HomeFragment);

		tap(row(a, R.id.my_recycler_view, 0, R.id.tvProgramName));
		waitFor(() -> dialog(a, 8) != null);
		// Yes opens the test, where each question is answered with its first option and moved on
		// from, four times.
		dialogButton(a, 8, R.id.button_yes);
		assertTrue(content(a) instanceof PreAssessmentFragment);
		for (int i = 0; i < 4; i++) {
			tap(a.findViewById(R.id.tvAnswer1));
			tap(a.findViewById(R.id.tvPreTestNext));
		}
		// The answers are posted once and the test screen goes away.
		waitForCalls("pre_test_student_answers", 1);
		waitFor(() -> !(content(a) instanceof PreAssessmentFragment));

		// With the pre test taken, the gate answers "track" and the detail opens.
		allPrograms(a);
		tap(row(a, R.id.my_recycler_view, 0, R.id.imvProgramImage));
		detail(a);
		// There are three status checks in all: the two earlier taps on program 1 and this one,
		// which opens the detail with no dialog.
		assertEquals(3, server.methods().stream().filter("check_test_status"::equals).count());
		assertNull(dialog(a, 8));
		assertEquals("1", content(a).getArguments().getString("ProgramIdPosition"));
	}

	@Test
	public void programDetailTracksOpenChapterAndClosedProgramShowsMessage() {
		HomeActivity a = allPrograms(login("asha", "secret1"));
		tap(row(a, R.id.my_recycler_view, 1, R.id.tvProgramName));
		detail(a);
		// Opening a program's detail reports it to the server as the ongoing one, and the
		// dashboard shows it next.
		waitForCalls("update_ongoing_program", 1);
		assertTrue(server.lastBody("update_ongoing_program").contains("\"program_id\":\"2\""));
		// Program 2 runs two days from today: one left.
		assertEquals("1 Day Remaining", text(a, R.id.tvDaysLeft));
		assertEquals(day(0), text(a, R.id.tvStartDate));
		assertEquals(day(1), text(a, R.id.tvEndDate));
		assertEquals("Talking with customers.", text(a, R.id.tvProgramDetail).trim());
		// Progress is 1 for a program that starts today.
		assertEquals(1, ((SeekBar) a.findViewById(R.id.seekBarProgramDetail)).getProgress());
		assertEquals("First Contact", rowText(a, R.id.rvTrackList, 0, R.id.tvChapFailName));

		// The dashboard now runs program 2.
		a.selectItem(0);
		dashboard(a, R.id.llWithTest);
		assertEquals("Customer Care", text(a, R.id.tvRunning_program));
		assertEquals("1 Day Remaining", text(a, R.id.tvDaysLeft));

		allPrograms(a);
		tap(row(a, R.id.my_recycler_view, 2, R.id.tvProgramName));
		detail(a);
		// Program 3 starts in five days, so its tracks are hidden and their opening date is shown
		// instead.
		assertEquals("The tracks open on " + day(5), text(a, R.id.tvChapterAllow));
		assertEquals(View.GONE, a.findViewById(R.id.rvTrackList).getVisibility());

		allPrograms(a);
		tap(row(a, R.id.my_recycler_view, 1, R.id.tvProgramName));
		detail(a);
		// The first track row opens its chapter with the track and program ids as arguments.
		tap(row(a, R.id.rvTrackList, 0, R.id.tvChapFailName));
		Fragment chapter = content(a);
		assertTrue(chapter instanceof ChapterDetailFragment);
		assertEquals("201", chapter.getArguments().getString("TrackId"));
		assertEquals("2", chapter.getArguments().getString("ProgramId"));
	}

	@Test
	public void takeTestOffersThePostTest() {
		HomeActivity a = allPrograms(login("asha", "secret1"));
		tap(row(a, R.id.my_recycler_view, 1, R.id.tvProgramName));
		detail(a);
		// Take Test calls count_post_test once and caches the post test's questions before
		// offering the test in dialog 8.
		tap(a.findViewById(R.id.tvTakeTestButton));
		waitFor(() -> dialog(a, 8) != null);
		assertEquals(1, server.methods().stream().filter("count_post_test"::equals).count());
		assertEquals("Start Post Assessment Test. Continue?", dialogText(a, 8));
		assertEquals("2011", AppUtil.getCachedQuestion().get(0).getQuestionId());
		// Yes opens the same assessment screen, labelled for the post test, at program 2's first
		// question.
		dialogButton(a, 8, R.id.button_yes);
		assertTrue(content(a) instanceof PreAssessmentFragment);
		assertEquals("Post Assessment Test", text(a, R.id.tvTestType));
		assertEquals("Customer Care", text(a, R.id.tvProgramName));
		assertEquals("How should you greet a customer?", text(a, R.id.tvQuestion));
	}
}
