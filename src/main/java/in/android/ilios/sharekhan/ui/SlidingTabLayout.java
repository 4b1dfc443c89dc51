/*
 * Holds one TabStrip, a LinearLayout of TextView tabs. setViewPager rebuilds the tabs from the
 * adapter and attaches mPageListener. Scroll callbacks pass the page and offset to the strip,
 * which draws a bar moving between the current tab and the next, and scroll this view to follow.
 * Selection marks only the chosen tab as selected, which picks its text colour. Tabs are built
 * only in setViewPager, so a changed adapter needs another call.
 */
package in.android.ilios.sharekhan.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page titled by the adapter's getPageTitle, a tap shows
 * its page, and a bar under the selected tab follows the pages as they scroll.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Gives the indicator colour per page; without one the strip uses its fixed colour.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// For example, position 1 with offset 0.5 puts the bar halfway between tab 1 and tab
			// 2.
			mTabStrip.onScrolled(position, positionOffset);
			View tab = mTabStrip.getChildAt(position);
			if (tab != null)
				smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
		}

		@Override
		public void onPageSelected(int position) {
			// The offset is reset to 0 so the bar rests fully on the selected tab.
			mTabStrip.onScrolled(position, 0);
			for (int i = 0; i < mTabStrip.getChildCount(); i++)
				mTabStrip.getChildAt(i).setSelected(i == position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setHorizontalScrollBarEnabled(false);
		// fillViewport stretches the strip to at least this view's width, and the weighted tabs
		// then share any space left over.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.mColorizer = tabColorizer;
		mTabStrip.invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		// Old tabs are removed first, even when the new pager is null or has no adapter, which
		// leaves an empty strip.
		mTabStrip.removeAllViews();
		if (mViewPager != null)
			mViewPager.removeOnPageChangeListener(mPageListener);
		mViewPager = viewPager;
		if (viewPager == null || viewPager.getAdapter() == null)
			return;
		viewPager.addOnPageChangeListener(mPageListener);
		PagerAdapter adapter = viewPager.getAdapter();
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (14 * density);
		// The first matching state wins, so selected tabs use the first colour and all others the
		// second.
		ColorStateList textColors = new ColorStateList(
				new int[][] { { android.R.attr.state_selected }, {} }, new int[] { Color.WHITE, 0xB3FFFFFF });
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setAllCaps(true);
			tab.setTextColor(textColors);
			tab.setPadding(pad, pad, pad, pad);
			tab.setSelected(i == viewPager.getCurrentItem());
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the mViewPager field at click time.
					mViewPager.setCurrentItem(position);
				}
			});
			// Weight 1 with WRAP_CONTENT width splits the extra width evenly among all tabs.
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
		}
		// Places the bar on the current tab before any scroll callback arrives.
		mTabStrip.onScrolled(viewPager.getCurrentItem(), 0);
	}

	/** The row of tabs; draws the indicator bar under the selected one. */
	private static class TabStrip extends LinearLayout {
		TabColorizer mColorizer;
		private int mSelectedPosition;
		private float mSelectionOffset;
		private final Paint mPaint = new Paint();
		private final int mThickness;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default, and the bar is drawn there.
			setWillNotDraw(false);
			// The bar is 3 dp tall.
			mThickness = (int) (3 * getResources().getDisplayMetrics().density);
		}

		void onScrolled(int position, float offset) {
			mSelectedPosition = position;
			mSelectionOffset = offset;
			invalidate();
		}

		private int color(int position) {
			return mColorizer != null ? mColorizer.getIndicatorColor(position) : 0xFFF5A623;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// getChildAt gives null when there are no tabs or the position is out of range, and
			// then nothing is drawn.
			View selected = getChildAt(mSelectedPosition);
			if (selected == null)
				return;
			float left = selected.getLeft(), right = selected.getRight();
			int color = color(mSelectedPosition);
			View next = getChildAt(mSelectedPosition + 1);
			// The bar's edges move linearly toward the next tab. With tab 1 at 100–200, tab 2 at
			// 200–320 and offset 0.25, the bar runs from 125 to 230. Past halfway it takes the
			// next page's colour.
			if (mSelectionOffset > 0f && next != null) {
				left += mSelectionOffset * (next.getLeft() - left);
				right += mSelectionOffset * (next.getRight() - right);
				if (mSelectionOffset > 0.5f)
					color = color(mSelectedPosition + 1);
			}
			mPaint.setColor(color);
			canvas.drawRect(left, getHeight() - mThickness, right, getHeight(), mPaint);
		}
	}
}
