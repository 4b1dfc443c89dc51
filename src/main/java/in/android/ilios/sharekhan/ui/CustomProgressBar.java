/*
 * Custom view that draws a grey full ring and, over it, an arc from the top in the progress
 * colour, in proportion to mCurProgress of mMaxProgress. setCurProgress runs a ValueAnimator from
 * 0 to the target value, and each frame stores the value and redraws. The maximum and the colour
 * can be changed at any time, and each change redraws.
 */
package in.android.ilios.sharekhan.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top in the progress colour, up to the current progress of the
 * maximum; setCurProgress animates the fill from empty.
 */
public class CustomProgressBar extends View {
	private int mMaxProgress = 100;
	/**
	 * A float, so the animation frames give a smooth fill between whole numbers.
	 */
	private float mCurProgress = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mProgressColor = Color.rgb(0x1F, 0x5F, 0xA8);
	private final RectF mRect = new RectF();
	private ValueAnimator mAnimator;

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 5 dp, turned into pixels by the display density.
		mPaint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
	}

	public void setMaxProgress(int maxProgress) {
		// Not checked here. onDraw draws no fill when the maximum is zero or negative, which also
		// avoids dividing by zero.
		mMaxProgress = maxProgress;
		invalidate();
	}

	public void setProgressColor(int color) {
		mProgressColor = color;
		invalidate();
	}

	public void setCurProgress(int progress, long duration) {
		// Cancelling the old animator stops two animations from writing mCurProgress at once.
		if (mAnimator != null)
			mAnimator.cancel();
		// Always starts from 0. For example, progress 75 with a duration of 1000 fills from empty
		// to 75 over one second.
		mAnimator = ValueAnimator.ofFloat(0, progress);
		mAnimator.setDuration(duration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mCurProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = mPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		// Inset by half the stroke, so the ring stays inside the largest centred square.
		mRect.set(left + half, top + half, left + size - half, top + size - half);
		mPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawArc(mRect, 0, 360, false, mPaint);
		if (mMaxProgress > 0 && mCurProgress > 0) {
			mPaint.setColor(mProgressColor);
			// Starts at -90, the top, and caps at a full ring. For example, 50 of 200 gives 360 *
			// 50 / 200 = 90 degrees.
			canvas.drawArc(mRect, -90, 360 * Math.min(mCurProgress, mMaxProgress) / mMaxProgress, false, mPaint);
		}
	}
}
