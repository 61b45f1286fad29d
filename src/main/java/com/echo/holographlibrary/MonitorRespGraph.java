/*
 * Draws a horizontal bar chart of Bar values measured in milliseconds. Each row shows a name on
 * the left and a gradient-filled bar scaled to the largest value. A row of evenly spaced
 * millisecond labels runs below the bars. When there are no bars, a "no data" drawable is centred
 * instead. measureHeight uses the same row geometry as onDraw, so wrap-content height fits every
 * row plus the label row.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.util.ABTextUtil;

import java.util.ArrayList;

public class MonitorRespGraph extends View {
	private static final String TAG = "MonitorRespGraph";
	private Context mContext = null;
	private ArrayList<Bar> points = new ArrayList<Bar>();
	private Bitmap fullImage;
	/**
	 * onDraw only renders bars when fullImage is null or this flag is set.
	 */
	private boolean shouldUpdate = false;

	private float contentSize = 10;
	public float linevertical = 10;
	private float txtrectvertical = 10;
	private float rectright = 50;
	private Paint paint = new Paint();

	private int nodataMargin = 10;
	private Drawable drawable = null;

	public MonitorRespGraph(Context context) {
		super(context);
		mContext = context;

		drawable = getResources().getDrawable(R.drawable.nodata);

		// Sizes are declared in sp/dp and converted to pixels once here. Every later layout
		// calculation uses pixels.
		contentSize = ABTextUtil.sp2px(mContext, contentSize);
		linevertical = ABTextUtil.dip2px(mContext, linevertical);
		txtrectvertical = ABTextUtil.dip2px(mContext, txtrectvertical);
		rectright = ABTextUtil.dip2px(mContext, rectright);
		nodataMargin = ABTextUtil.dip2px(mContext, nodataMargin);

		paint.setTextSize(contentSize);

	}

	public void addBar(Bar point) {
		points.add(point);
	}

	/**
	 * A non-null list replaces the reference rather than copying it, so later changes the caller
	 * makes to that list show up here. Passing null empties the current list.
	 */
	public void setBars(ArrayList<Bar> points1) {
		if (points1 == null)
			this.points.clear();
		else
			this.points = points1;
	}

	@Override
	public void onDraw(Canvas canvas) {
		paint.setColor(Color.BLACK);
		paint.setAlpha(0xff);
		paint.setTextSize(contentSize);
		paint.setAntiAlias(true);

		if ((points == null) || points.size() <= 0) {
			drawable.setBounds((getWidth() - drawable.getIntrinsicWidth()) / 2, nodataMargin, drawable
					.getIntrinsicWidth() + (getWidth() - drawable.getIntrinsicWidth()) / 2, drawable.getIntrinsicHeight() + nodataMargin);
			drawable.draw(canvas);
			return;
		} else if (fullImage == null || shouldUpdate) {
			canvas.drawColor(Color.TRANSPARENT);
			int start_y = (int) linevertical;


			float maxValue = 0;
			int txtLength = 0;

			for (Bar point : points) {
				if (point.getValue() > maxValue)
					maxValue = point.getValue();

				if (ABTextUtil.getFontlength(paint, point.getName()) > txtLength)
					txtLength = (int) ABTextUtil.getFontlength(paint, point.getName());
			}

			// An all-zero data set falls back to a scale of 100, which keeps aspect and the label
			// step finite.
			if (maxValue == 0)
				maxValue = 100;

			txtLength = (int) (txtLength + txtrectvertical);

			// The bar area is what remains after the widest name plus a gap and a right margin.
			// aspect converts a value into pixels of bar length.
			int maxBarLen = getWidth() - txtLength - (int) rectright;

			float aspect = (maxBarLen) / maxValue;

			CLog.e(TAG, "maxValue:" + maxValue + "---------maxBarLen:" + maxBarLen + "-------aspect:" + aspect);
			// Each row is two font heights tall. The bar is inset a quarter font height at top and
			// bottom, and the name's baseline sits half a font height above the row bottom.
			int barlength = (int) ABTextUtil.getFontHeight(paint);
			int rect_height = barlength * 2;
			Rect rect = new Rect();

			for (Bar point : points) {
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawText(point.getName(), 0, start_y + rect_height - barlength / 2, paint);
				rect.left = txtLength;
				rect.top = barlength / 4 + start_y;
				rect.bottom = start_y + rect_height - barlength / 4;
				rect.right = (int) (point.getValue() * aspect) + txtLength;
				paint.setColor(point.getColor());
				canvas.drawLine(txtLength, rect.top, txtLength, rect.bottom, paint);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				// The bar is filled with a left-to-right gradient from translucent white to the
				// bar colour. The shader is then cleared so the outline drawn next is solid.
				paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, Color.parseColor("#BFFFFFFF"), point.getColor(), Shader.TileMode.CLAMP));
				paint.setAlpha(0xff);
				canvas.drawRect(rect, paint);
				paint.setShader(null);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(rect, paint);
				paint.setStrokeWidth(0);
				start_y += (rect_height + linevertical);
			}

			String valueString = String.format("%dms", (int) maxValue);
			Rect bound = new Rect();
			paint.getTextBounds(valueString, 0, valueString.length(), bound);
			// Integer division counts how many labels, each as wide as the maxValue label plus 20
			// dp, fit in the bar area. The step is rounded up. Example: maxValue 350 with 4 splits
			// gives step 88, and the last label 352 is clamped to 350.
			int splitCount = (int) Math.floor(maxBarLen / (bound.width() + ABTextUtil.dip2px(mContext, 20)));
			int disvalue = (int) Math.ceil(maxValue / splitCount);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i <= splitCount; ++i) {
				int value = i * disvalue;
				if (value > maxValue) {
					value = (int) maxValue;
				}
				valueString = String.format("%dms", value);
				// Labels are centred under their scale positions, one font height below the last
				// row.
				canvas.drawText(valueString, value * aspect + txtLength, start_y + barlength, paint);
				CLog.e(TAG, "valueString:" + valueString + "------------value:" + value + "-----aspect:" + aspect + "------txtLength:" + txtLength);
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * Both branches return the spec size, so the view takes whatever width it is offered.
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = specSize;
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		if (specMode == MeasureSpec.EXACTLY)

		{
			result = specSize;
		} else {

			if ((points == null) || points.size() <= 0) {
				result = (drawable.getIntrinsicHeight() + nodataMargin * 2);
			} else {
				// The text size is set first so the measured font height matches what onDraw will
				// use.
				paint.setTextSize(contentSize);
				// This mirrors onDraw: a top gap, then n bar rows plus one label row, each two
				// font heights plus a gap, minus one font height. Example: gap 30, font 40, 3 bars
				// gives 30+110*4-40=430.
				result = (int) (linevertical + (((int) linevertical + 2 * (int) ABTextUtil.getFontHeight(paint)) * (points.size() + 1) - (int) ABTextUtil.getFontHeight(paint)));
			}
		}
		return result;
	}
}
