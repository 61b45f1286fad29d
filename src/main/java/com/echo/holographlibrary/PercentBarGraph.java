/*
 * Draws a single horizontal progress bar: a grey track with a green fill proportional to percent,
 * followed by the value as text with two decimals. setPercent stores the value and redraws. Space
 * for the text is reserved by measuring the widest expected label, " 100.00%".
 */
package com.echo.holographlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class PercentBarGraph extends View {
	/**
	 * Percent is not clamped, so values above 100 extend the fill past the grey track.
	 */
	float percent=10f;
	
	public PercentBarGraph(Context context) {
		super(context);
	}

	public PercentBarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentBarGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setPercent(float percent){
		this.percent=percent;
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas){
	       int width=getWidth(),height=getHeight();
	       Rect bound=new Rect();
	       Paint paint=new Paint();
	       paint.setAntiAlias(true);
	       paint.setTextSize(30);
	       paint.getTextBounds(" 100.00%", 0, 8, bound);
	       // The track width leaves room for the widest label plus 30 px. Example: width 500 with
	       // a 120 px label gives a bar width of 350, and 40% fills to x=145.
	       int barWidth=width-bound.width()-30;
	       paint.setStyle(Paint.Style.FILL);
	       paint.setColor(Color.parseColor("#EBEBEB"));
	       canvas.drawRect(new Rect(5, 5, barWidth+5, height-5), paint);
	       paint.setColor(Color.parseColor("#4BA904"));
	       canvas.drawRect(5, 5, barWidth*percent/100f+5, height-5, paint);
	       paint.setTextAlign(Paint.Align.RIGHT);
	       // The baseline at (text height + view height)/2 vertically centres the right-aligned
	       // label.
	       canvas.drawText(String.format("%.2f", percent)+"%", width-5, (bound.height()+height)/2, paint);
	}
}
