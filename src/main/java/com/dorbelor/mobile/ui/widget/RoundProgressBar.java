/*
 * Colours, stroke width, max and progress are read once from XML, with defaults. The setters
 * change a value and invalidate, and onDraw rebuilds the oval from the current size and padding
 * each pass.
 */
package com.dorbelor.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorbelor.mobile.R;

/**
 * A ring in roundColor with an arc in the progress colour from 12 o'clock, clockwise, covering
 * progress/max of the circle.
 */
public class RoundProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final int mRoundColor;
	/**
	 * The default stroke width is 5dp, converted to pixels with the screen density.
	 */
	private final float mRoundWidth;
	private int mProgressColor;
	private int mMax;
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFDDDDDD);
		mProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF4CAF50);
		mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth,
				5 * getResources().getDisplayMetrics().density);
		mMax = a.getInt(R.styleable.RoundProgressBar_max, 100);
		mProgress = a.getInt(R.styleable.RoundProgressBar_progress, 0);
		a.recycle();
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setCricleProgressColor(int color) {
		mProgressColor = color;
		invalidate();
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval is inset by half the stroke width, so the whole stroke stays inside the padded
		// area. Example: a width of 100, no padding and a 10px stroke give an oval from 5 to 95.
		float half = mRoundWidth / 2;
		mOval.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
				getHeight() - getPaddingBottom() - half);
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mRoundColor);
		canvas.drawOval(mOval, mPaint);
		// A max of zero or less, or a progress of zero or less, draws only the ring. This also
		// keeps the division below away from zero.
		if (mMax > 0 && mProgress > 0) {
			mPaint.setColor(mProgressColor);
			// Progress above max is clamped to a full circle. Example: progress 30 of max 120
			// sweeps 360*30/120 = 90 degrees from -90, which is 12 o'clock.
			canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
		}
	}
}
