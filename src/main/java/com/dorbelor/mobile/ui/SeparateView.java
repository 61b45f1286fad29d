/*
 * Draws a gray vertical line through the horizontal centre and a circle on it, with a radius of a
 * third of the width for type 1 and a fifth otherwise; setType redraws.
 */
package com.dorbelor.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SeparateView extends View {
	Paint paint = null;
	int type = 0 ;
	int height = 0;
	public SeparateView(Context context) {
		super(context);
	}

	public SeparateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeparateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setType(int type){
		this.type  = type;
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas ca) {
		ca.drawColor(Color.TRANSPARENT);
		if(paint == null){
			paint = new Paint();
			paint.setColor(Color.GRAY);
			paint.setTextSize(20.0f);
			paint.setAntiAlias(true);
			
			Rect bounds = new Rect();
			paint.getTextBounds("测", 0, 1, bounds);
			// Computed once, on first draw, as one glyph's height at text size 20 plus twice the
			// top padding times density. For glyph height 15, padding 4 and density 2: 15 + 8*2 =
			// 31, so the circle centre sits at 31/2 + 2 = 17.
			height = bounds.height() + (int)(getResources().getDisplayMetrics().density * getPaddingTop() + 0.5f) * 2;
		}
		
		ca.drawLine(getWidth()/2, 0, getWidth()/2, getHeight(), paint);
		float radion = 0;
		if(type == 1){
			radion = getWidth()/3.0f;
		}else{
			radion = getWidth()/5.0f;
		}
		ca.drawCircle(getWidth()/2,height/2 + 2 ,radion, paint);
	}
}
