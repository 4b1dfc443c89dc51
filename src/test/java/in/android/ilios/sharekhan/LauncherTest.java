/*
 * Checks on a 360dp by 640dp xxhdpi phone that the launcher's pager has three pages titled
 * Introduction, Login and Notifications. It also checks that each tab label fits on one line and
 * that the login fields and button exist.
 */
package in.android.ilios.sharekhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import in.android.ilios.sharekhan.activity.TextTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends LmsTestSupport {

	/** On a 360dp-wide phone, with the host measuring real text. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void launcherShowsThreeTabsAndLoginFields() {
		TextTabActivity activity = launcher().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Introduction", pager.getAdapter().getPageTitle(0).toString());
		assertEquals("Login", pager.getAdapter().getPageTitle(1).toString());
		assertEquals("Notifications", pager.getAdapter().getPageTitle(2).toString());
		// The tab strip's first child holds one TextView per tab. getLineCount needs real text
		// measuring, which the NATIVE graphics mode provides.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
		for (int i = 0; i < 3; i++) {
			assertEquals(1, ((TextView) tabs.getChildAt(i)).getLineCount());
		}
		// The casts fail with ClassCastException if an id names a different kind of view.
		assertNotNull((EditText) activity.findViewById(R.id.etEmail));
		assertNotNull((EditText) activity.findViewById(R.id.etPassword));
		assertNotNull((Button) activity.findViewById(R.id.btnLogin));
	}
}
