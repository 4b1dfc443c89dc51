/*
 * Runs on every scroll change: when the last child's bottom, plus the bottom padding, is within
 * the visible window, the one registered listener is called, so it can be called again and again
 * while the view stays at the bottom.
 */
package in.android.ilios.sharekhan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when a scroll brings the bottom of its content into view.
 */
public class InteractiveScrollView extends ScrollView {
	OnBottomReachedListener mListener;

	public InteractiveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// ScrollView holds a single child, so this is the content, or null while the view is
		// empty.
		View content = getChildAt(getChildCount() - 1);
		// For example, with content bottom 1000, padding 0 and height 400, the listener fires on
		// each scroll once scrollY is 600 or more.
		if (mListener != null && content != null
				&& content.getBottom() + getPaddingBottom() <= getHeight() + getScrollY()) {
			mListener.onBottomReached();
		}
	}

	public void setOnBottomReachedListener(OnBottomReachedListener listener) {
		mListener = listener;
	}

	public interface OnBottomReachedListener {
		public void onBottomReached();
	}
}
