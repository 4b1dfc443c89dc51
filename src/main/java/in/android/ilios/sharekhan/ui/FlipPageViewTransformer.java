package in.android.ilios.sharekhan.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns pages like a card about their vertical axis: the page stays in place and rotates away
 * while the next one rotates in; each page shows only for the half turn facing the reader.
 */
public class FlipPageViewTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		// Cancels the pager's slide so the page stays put and only rotates.
		page.setTranslationX(-position * page.getWidth());
		// A large camera distance keeps the perspective mild while it turns.
		page.setCameraDistance(12000 * page.getResources().getDisplayMetrics().density);
		page.setRotationY(180 * position);
		// At plus or minus 0.5 the page is edge-on at 90 degrees, so only the half facing the
		// reader shows.
		page.setVisibility(position > -0.5f && position < 0.5f ? View.VISIBLE : View.INVISIBLE);
	}
}
