/*
 * Draws the pager's position as centred text, with the page number in its own paint, and can add
 * four paging buttons at the edges. setViewPager makes this view the pager's page-change listener.
 * onPageSelected keeps mCurrentPage in step, and every callback is passed on to the optional
 * listener given to setOnPageChangeListener. Touches are matched against button rectangles that
 * onDraw computes, so buttons respond only after a draw in which they were shown. setCurrentItem
 * and setViewPager(view, position) need a pager already set.
 */
package in.android.ilios.sharekhan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the page of a ViewPager as text: the template's "#i" becomes the current page number
 * (from 1) and "#N" the page count. Optional buttons at the sides go to the first, previous, next
 * and last page.
 */
public class NumericPageIndicator extends View implements PageIndicator {
	/**
	 * These are indexes into mButtonTexts and mButtonRects. START and PREVIOUS are laid out from
	 * the left edge, NEXT and END from the right.
	 */
	private static final int START = 0, PREVIOUS = 1, NEXT = 2, END = 3;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private String mTextTemplate = "#i / #N";
	private final String[] mButtonTexts = { "|<", "<", ">", ">|" };
	/**
	 * onDraw fills these in and buttonAt reads them. They stay empty until the first draw with
	 * buttons shown, so until then no touch lands on a button.
	 */
	private final RectF[] mButtonRects = { new RectF(), new RectF(), new RectF(), new RectF() };
	private boolean mShowButtons;
	/**
	 * Holds -1 while no button is held. It is set on ACTION_DOWN and reset on up or cancel, and
	 * onDraw shades the button it names.
	 */
	private int mPressedButton = -1;
	private int mPressedColor = Color.argb(128, 255, 255, 255);
	private int mTopPadding, mBottomPadding;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPressedPaint = new Paint();

	public NumericPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are given in dp and turned into pixels; at density 2 the text is 32 px and each
		// padding is 16 px.
		float density = getResources().getDisplayMetrics().density;
		setTextSize(16 * density);
		mTopPadding = mBottomPadding = (int) (8 * density);
		mTextPaint.setColor(Color.WHITE);
		mNumberPaint.setColor(Color.WHITE);
	}

	public void setTextTemplate(String template) {
		mTextTemplate = template;
		invalidate();
	}

	public void setStartButtonText(String text) {
		mButtonTexts[START] = text;
		invalidate();
	}

	public void setPreviousButtonText(String text) {
		mButtonTexts[PREVIOUS] = text;
		invalidate();
	}

	public void setNextButtonText(String text) {
		mButtonTexts[NEXT] = text;
		invalidate();
	}

	public void setEndButtonText(String text) {
		mButtonTexts[END] = text;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	public void setPageNumberTextColor(int color) {
		mNumberPaint.setColor(color);
		invalidate();
	}

	public void setPageNumberTextBold(boolean bold) {
		mNumberPaint.setFakeBoldText(bold);
		invalidate();
	}

	/**
	 * Both paints share one size, and the height in onMeasure comes from it, so the view needs a
	 * new layout as well as a redraw.
	 */
	public void setTextSize(float size) {
		mTextPaint.setTextSize(size);
		mNumberPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setTopPadding(int padding) {
		mTopPadding = padding;
		requestLayout();
	}

	public void setBottomPadding(int padding) {
		mBottomPadding = padding;
		requestLayout();
	}

	public void setPressedButtonColor(int color) {
		mPressedColor = color;
		invalidate();
	}

	public void setShowChangePageButtons(boolean show) {
		mShowButtons = show;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Removes this view from the previous pager's listeners first, so the old pager stops
		// changing mCurrentPage. The new view must not be null.
		if (mViewPager != null)
			mViewPager.removeOnPageChangeListener(this);
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// mCurrentPage is set here directly, so the text follows the call even before any page
		// callback.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// The page count that "#N" shows is read again in onDraw, and here the current page is
		// read again from the pager.
		if (mViewPager != null)
			mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}

	private int getPageCount() {
		// Gives 0 without a pager or an adapter, so "#N" then shows 0.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// The height is the text's ascent-to-descent span, rounded up, plus both paddings. For
		// example, ascent -14.8 and descent 3.9 give 19 px plus the paddings. The width takes the
		// default size for the parent's spec.
		int height = (int) Math.ceil(fm.descent - fm.ascent) + mTopPadding + mBottomPadding;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// ascent() is negative, so the baseline sits the text's ascent below the top padding.
		float baseline = mTopPadding - mTextPaint.ascent();
		// For example, with template "#i / #N" on page index 2 of 5, "#N" gives "#i / 5", at is 0,
		// before is "", number is "3" and after is " / 5".
		String text = mTextTemplate.replace("#N", String.valueOf(getPageCount()));
		String number = String.valueOf(mCurrentPage + 1);
		int at = text.indexOf("#i");
		String before = at < 0 ? text : text.substring(0, at);
		String after = at < 0 ? "" : text.substring(at + 2);
		// Without "#i" the whole text is drawn in the text paint and no number is shown.
		if (at < 0)
			number = "";
		float width = mTextPaint.measureText(before) + mNumberPaint.measureText(number) + mTextPaint.measureText(after);
		// The three parts are measured together so they can be centred as one line across the full
		// view width.
		float x = (getWidth() - width) / 2;
		canvas.drawText(before, x, baseline, mTextPaint);
		x += mTextPaint.measureText(before);
		canvas.drawText(number, x, baseline, mNumberPaint);
		x += mNumberPaint.measureText(number);
		canvas.drawText(after, x, baseline, mTextPaint);
		if (!mShowButtons)
			return;
		// Each button is its text width plus one text size; the text is centred in it, so half of
		// that gap falls on each side.
		float gap = mTextPaint.getTextSize();
		float left = 0, right = getWidth();
		// START and then PREVIOUS go inward from the left edge, and END and then NEXT go inward
		// from the right edge, so the four never share an edge.
		for (int i = START; i <= PREVIOUS; i++) {
			float w = mTextPaint.measureText(mButtonTexts[i]) + gap;
			mButtonRects[i].set(left, 0, left + w, getHeight());
			left += w;
		}
		for (int i = END; i >= NEXT; i--) {
			float w = mTextPaint.measureText(mButtonTexts[i]) + gap;
			mButtonRects[i].set(right - w, 0, right, getHeight());
			right -= w;
		}
		mPressedPaint.setColor(mPressedColor);
		for (int i = START; i <= END; i++) {
			// Only the held button gets the pressed background, drawn before its text so the text
			// stays on top.
			if (i == mPressedButton)
				canvas.drawRect(mButtonRects[i], mPressedPaint);
			canvas.drawText(mButtonTexts[i],
					mButtonRects[i].centerX() - mTextPaint.measureText(mButtonTexts[i]) / 2, baseline, mTextPaint);
		}
	}

	private int buttonAt(float x, float y) {
		if (mShowButtons)
			for (int i = START; i <= END; i++)
				if (mButtonRects[i].contains(x, y))
					return i;
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressedButton = buttonAt(event.getX(), event.getY());
			invalidate();
			// The ACTION_DOWN is taken only over a button, which lets this view receive the UP or
			// CANCEL that follows. A touch anywhere else is left unhandled.
			return mPressedButton >= 0;
		case MotionEvent.ACTION_UP:
			int button = buttonAt(event.getX(), event.getY());
			// The pager moves only when the finger is lifted over the same button it went down on.
			if (button >= 0 && button == mPressedButton && mViewPager != null)
				goTo(button);
			mPressedButton = -1;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPressedButton = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void goTo(int button) {
		// The target page is clamped to the adapter's range. With 5 pages and current page 4, NEXT
		// gives min(4, 5) = 4, and PREVIOUS on page 0 stays at 0.
		int last = getPageCount() - 1;
		int page = mViewPager.getCurrentItem();
		if (button == START)
			page = 0;
		else if (button == PREVIOUS)
			page = Math.max(0, page - 1);
		else if (button == NEXT)
			page = Math.min(last, page + 1);
		else
			page = Math.max(0, last);
		mViewPager.setCurrentItem(page);
	}
}
