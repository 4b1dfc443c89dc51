package in.android.ilios.sharekhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import in.android.ilios.sharekhan.activity.TextTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends LmsTestSupport {

	@Test
	public void launcherShowsThreeTabsAndLoginFields() {
		TextTabActivity activity = launcher().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Introduction", pager.getAdapter().getPageTitle(0).toString());
		assertEquals("Login", pager.getAdapter().getPageTitle(1).toString());
		assertEquals("Notifications", pager.getAdapter().getPageTitle(2).toString());
		assertNotNull((EditText) activity.findViewById(R.id.etEmail));
		assertNotNull((EditText) activity.findViewById(R.id.etPassword));
		assertNotNull((Button) activity.findViewById(R.id.btnLogin));
	}
}
