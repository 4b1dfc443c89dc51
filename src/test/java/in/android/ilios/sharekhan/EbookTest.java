/*
 * Drives a logged-in user through a chapter's ebook and its text-to-speech reader with
 * Robolectric, checking screens against what the test server receives. The private helpers open
 * the book, drive toolbar menu items and read the current page's HTML and the page indicator's
 * drawn text, so each test can assert on what is shown. The tests cover text size and the
 * remembered page, bookmarks, the scroll-to-bottom report, and speech. Calls to "ebook_track" add
 * up across reopenings within one test, which is why a second opening waits for a count of 2.
 */
package in.android.ilios.sharekhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;

import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.fragment.EbookFragment;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The ebook of a chapter (EbookFragment) and its text to speech. */
@RunWith(RobolectricTestRunner.class)
public class EbookTest extends LmsTestSupport {

	/** Taps Read on the chapter and returns the pager once the pages are in. */
	private ViewPager openEbook(HomeActivity home, View chapter, int calls) {
		// The Read link of the chapter row starts the load; calls is the running total of
		// ebook_track requests this test expects, so a reopen passes one more than before.
		chapter.findViewById(R.id.tvEbook).performClick();
		waitForCalls("ebook_track", calls);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EbookFragment);
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// The fragment can be in place before its adapter has built any page, so the pager is
		// returned only once it has a child to inspect.
		waitFor(() -> pager.getChildCount() > 0);
		return pager;
	}

	/**
	 * Asserts the item is visible before acting, so a hidden menu item fails here rather than
	 * silently doing nothing; the idle lets the action's dialog or page change run.
	 */
	private static void menu(HomeActivity home, int item) {
		Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
		assertTrue(toolbar.getMenu().findItem(item).isVisible());
		toolbar.getMenu().performIdentifierAction(item, 0);
		ChapterMediaTest.idle();
	}

	/** The page of the pager now shown. */
	private static ViewGroup page(ViewPager pager) {
		// Pager children sit side by side at multiples of the page width, so the one whose left
		// edge equals the pager's horizontal scroll is the page in view. For example, at scrollX
		// 640 with 320-wide pages, the child with left 640 (the third) is returned.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (ViewGroup) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static String pageHtml(ViewPager pager) {
		// Reads the HTML last handed to the page's WebView through loadDataWithBaseURL, as
		// recorded by Robolectric's shadow.
		return shadowOf((WebView) page(pager).findViewById(R.id.wvEbook)).getLastLoadDataWithBaseURL().data;
	}

	private static String indicator(HomeActivity home) {
		// The indicator draws its label rather than holding it as text, so it is drawn onto a
		// throwaway 320x60 canvas and the text calls the shadow canvas recorded are joined in
		// order.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 60, Bitmap.Config.ARGB_8888));
		home.findViewById(R.id.pageIndicator).draw(canvas);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			text.append(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		return text.toString();
	}

	@Test
	public void ebookShowsPagesSizesTextKeepsThePageAndLogsOnLeaving() {
		HomeActivity home = login("asha", "secret1");
		View chapter = ChapterMediaTest.openOngoingTrack(home, 0);
		ViewPager pager = openEbook(home, chapter, 1);
		// Three pages in the book; the first starts at the default 17px size.
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(pageHtml(pager).contains("<h3>Cover</h3>"));
		assertTrue(pageHtml(pager).contains("font-size:17px"));

		menu(home, R.id.action_settings);
		Dialog size = ShadowDialog.getLatestDialog();
		assertTrue(size.isShowing());
		SeekBar bar = (SeekBar) size.findViewById(R.id.sbEbook);
		// The size dialog opens at progress 5; setting 60 reads back as 68, and that 68 must
		// survive closing and reopening the dialog below, while the pages change to 22px once Done
		// is tapped.
		assertEquals(5, bar.getProgress());
		bar.setProgress(60);
		assertEquals(68, bar.getProgress());
		size.findViewById(R.id.tvEbookDone).performClick();
		ChapterMediaTest.idle();
		assertFalse(size.isShowing());
		assertTrue(pageHtml(pager).contains("font-size:22px"));
		menu(home, R.id.action_settings);
		assertEquals(68, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sbEbook)).getProgress());
		// Back closes the reopened dialog without applying anything.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvBack).performClick();

		// Jumping without animation to index 1 makes the indicator read "Page: 2 of 3", because it
		// counts from 1.
		pager.setCurrentItem(1, false);
		ChapterMediaTest.idle();
		assertTrue(indicator(home), indicator(home).contains("Page: 2 of 3"));
		assertTrue(pageHtml(pager).contains("<h3>Limits</h3>"));
		menu(home, R.id.action_bookmark);
		// A back press needs both the down and the up event before the activity acts on it.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Leaving the book sends a user_log of type ebook naming track 101 of program 1.
		JsonObject log = ChapterMediaTest.waitForBody(server, "user_log", "ebook");
		assertEquals("101", ChapterMediaTest.s(log, "track_id"));
		assertEquals("1", ChapterMediaTest.s(log, "program_id"));
		waitFor(() -> !(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EbookFragment));

		View again = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		waitFor(() -> ChapterMediaTest.vis(again, R.id.tvEbook) == View.VISIBLE);
		// The second opening is the second ebook_track call; the book comes back on index 1, the
		// page shown when it was left.
		ViewPager reopened = openEbook(home, again, 2);
		assertEquals(1, reopened.getCurrentItem());
		assertTrue(indicator(home).contains("Page: 2 of 3"));
	}

	@Test
	public void bookmarkSavesThePageShownAfterAReopenOrANewSize() {
		HomeActivity home = login("asha", "secret1");
		ViewPager pager = openEbook(home, ChapterMediaTest.openOngoingTrack(home, 0), 1);
		pager.setCurrentItem(2, false);
		ChapterMediaTest.idle();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor(() -> !(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EbookFragment));
		View chapter = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		waitFor(() -> ChapterMediaTest.vis(chapter, R.id.tvEbook) == View.VISIBLE);
		// No bookmark yet: the book opens on its first page, and that is the page kept.
		ViewPager reopened = openEbook(home, chapter, 2);
		// The page left at index 2 is not restored here, which shows that without a bookmark
		// leaving alone does not store the page.
		assertEquals(0, reopened.getCurrentItem());
		menu(home, R.id.action_bookmark);
		assertEquals("0", AppUtil.getSharePreferenceString("vpCurrentPage101", home));

		// A new text size shows the book from its first page again.
		reopened.setCurrentItem(2, false);
		ChapterMediaTest.idle();
		menu(home, R.id.action_settings);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvEbookDone).performClick();
		ChapterMediaTest.idle();
		// Done with the size unchanged still returns the pager to index 0, and the bookmark taken
		// after that stores "0" under the key for track 101.
		assertEquals(0, reopened.getCurrentItem());
		menu(home, R.id.action_bookmark);
		assertEquals("0", AppUtil.getSharePreferenceString("vpCurrentPage101", home));
	}

	@Test
	public void onlyAScrollToTheBottomReportsThePage() {
		HomeActivity home = login("asha", "secret1");
		ViewPager pager = openEbook(home, ChapterMediaTest.openOngoingTrack(home, 0), 1);
		// The page itself is the scrolling container that holds the WebView.
		ViewGroup scroll = page(pager);
		WebView web = (WebView) scroll.findViewById(R.id.wvEbook);
		// The host's renderer gives the page its height.
		web.setBottom(2000);
		// A finger held down on the WebView while the page is scrolled to the bottom and back,
		// then a cancelled touch and a final scroll to the bottom, must together lead to a single
		// update_media_process call, as the count below checks.
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		scroll.scrollTo(0, 2000);
		scroll.scrollTo(0, 0);
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		scroll.scrollTo(0, 2000);
		JsonObject report = ChapterMediaTest.waitForBody(server, "update_media_process", "ebook");
		// On the first page of three the report reads current_length 1 and total_length 3, with
		// the track id as type_id.
		assertEquals("1", ChapterMediaTest.s(report, "current_length"));
		assertEquals("3", ChapterMediaTest.s(report, "total_length"));
		assertEquals("101", ChapterMediaTest.s(report, "type_id"));
		assertEquals(1, server.methods().stream().filter("update_media_process"::equals).count());
	}

	@Test
	public void textToSpeechSpeaksEachSegmentInTurnStopsOnCloseAndReadsAgainClosingWhileSpeaking() {
		// Marking UK English available lets the reader set that language once the engine reports
		// ready.
		ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
		HomeActivity home = login("asha", "secret1");
		View chapter = ChapterMediaTest.openOngoingTrack(home, 0);
		TextToSpeech first = null;
		// The reader is opened twice from the same chapter row; each opening is one more ebook
		// call and must build a new TextToSpeech engine, which assertNotSame checks against the
		// previous one.
		for (int reading = 1; reading <= 2; reading++) {
			chapter.findViewById(R.id.tvTextToSpeech).performClick();
			waitForCalls("ebook", reading);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
			if (first != null) {
				assertNotSame(first, engine);
			}
			first = engine;
			// The shadow engine never starts by itself, so its init listener is called by hand
			// with SUCCESS.
			shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
			assertEquals(Locale.UK, shadowOf(engine).getCurrentLanguage());
			dialog.findViewById(R.id.imvSpeaker).performClick();
			if (reading == 1) {
				// Only the first reading is allowed to run to the end: idling lets each finished
				// utterance start the next, giving the three page texts in page order.
				ChapterMediaTest.idle();
				assertEquals(Arrays.asList("Cover A health policy pays for hospital stays.",
						"Limits Each policy has a sum insured.",
						"Waiting Some illnesses are covered after a waiting period."), shadowOf(engine).getSpokenTextList());
				// A tap once all is read has nothing to speak, and its loading dialog closes.
				dialog.findViewById(R.id.imvSpeaker).performClick();
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
			dialog.findViewById(R.id.imvCloseTTS).performClick();
			// The second reading is closed while its first segment is spoken: the engine reports that
			// utterance after the close, and nothing more is spoken.
			ChapterMediaTest.idle();
			if (reading == 2) {
				assertEquals(Arrays.asList("Cover A health policy pays for hospital stays."), shadowOf(engine).getSpokenTextList());
			}
			// Closing the dialog must both stop and shut down that reading's engine.
			assertFalse(dialog.isShowing());
			assertTrue(shadowOf(engine).isStopped());
			assertTrue(shadowOf(engine).isShutdown());
		}
	}
}
