/*
 * Opens the launcher with native graphics and waits until its introduction WebView has received
 * HTML, so the dump includes the home page. It then prints the visible texts through print and the
 * last body of each method in server.methods(). Finally it measures, lays out and draws the decor
 * view into a 1080 by 1920 bitmap before saving it as a PNG.
 */
package in.android.ilios.sharekhan;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import in.android.ilios.sharekhan.activity.TextTabActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not part of the test run: starts the server stand-in, launches
 * TextTabActivity with the lms.server setting pointing at it, prints the texts on the screen and
 * the requests the stand-in received, and writes target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart extends LmsTestSupport {

	@Test
	public void start() throws Exception {
		System.out.println("LMS server stand-in at " + server.url());
		TextTabActivity activity = org.robolectric.Robolectric.buildActivity(TextTabActivity.class).setup().get();
		WebView intro = (WebView) activity.findViewById(R.id.wvHomeDesc);
		waitFor(() -> shadowOf(intro).getLastLoadDataWithBaseURL() != null);
		View root = activity.getWindow().getDecorView();
		System.out.println("--- screen texts ---");
		print(root);
		System.out.println("--- requests received ---");
		// server.methods() can hold a method more than once, and each entry prints that method's
		// last body.
		for (String method : server.methods()) {
			System.out.println(method + " " + server.lastBody(method));
		}
		// Without an exact measure and layout first, the decor view would draw at no size; the
		// bitmap is made the same 1080 by 1920 pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/launcher.png");
	}

	private static void print(View view) {
		// A hidden view is skipped together with everything under it.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof WebView) {
			org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
			// The greedy pattern has no DOTALL flag, so it removes text from the first "<style" to
			// the last "</style>" only within a single line.
			System.out.println("[web page] " + (page == null ? "" : page.data.replaceAll("<style.*</style>", "")));
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
