/*
 * Custom view that draws a grey 270-degree track, a green arc over it in proportion to mProgress,
 * and the percentage in its centre. setProgress clamps the value and redraws. onMeasure asks for a
 * 100 dp square by default, and onDraw fits the arc into the largest centred square inside the
 * padding.
 */
package in.android.ilios.sharekhan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open 270 degree arc filled along its length by the progress (0 to 100), with the percentage
 * written in its middle.
 */
public class ArcProgress extends View {
	private static final float ARC_ANGLE = 270f;
	private int mProgress = 0;
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeCap(Paint.Cap.ROUND);
		// The stroke is 8 dp, turned into pixels by the display density.
		mArcPaint.setStrokeWidth(8 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setFakeBoldText(true);
		mTextPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
	}

	public void setProgress(int progress) {
		// Clamped to the range 0 to 100: for example 130 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the 100 dp default unless the parent gives an exact size or a smaller
		// maximum.
		int def = (int) (100 * getResources().getDisplayMetrics().density);
		int width = resolveSize(def, widthMeasureSpec);
		int height = resolveSize(def, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = mArcPaint.getStrokeWidth();
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		// Inset by half the stroke on each side, so the thick line stays inside the square and is
		// not clipped.
		mRect.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);
		// The start is 270 - 135 = 135 degrees. Android measures angles clockwise from the 3
		// o'clock position, so the arc begins at the lower left, sweeps over the top to the lower
		// right and leaves a 90-degree gap at the bottom.
		float start = 270 - ARC_ANGLE / 2;
		mArcPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawArc(mRect, start, ARC_ANGLE, false, mArcPaint);
		if (mProgress > 0) {
			mArcPaint.setColor(Color.rgb(0x79, 0xAA, 0x6B));
			// For example, 40% gives a sweep of 270 * 40 / 100 = 108 degrees.
			canvas.drawArc(mRect, start, ARC_ANGLE * mProgress / 100f, false, mArcPaint);
		}
		// The text height is a quarter of the square's side.
		mTextPaint.setTextSize(size / 4);
		// Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// far enough to centre the glyphs on the arc's middle.
		float y = mRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(mProgress + "%", mRect.centerX(), y, mTextPaint);
	}
}
