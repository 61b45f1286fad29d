package com.dorbelor.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A thin light-grey horizontal divider between rows; 1dp high unless the layout gives a height. */
public class HorizontalDividShallowLine extends View {
	private static final int LINE_COLOR = 0xFFE0E0E0;

	public HorizontalDividShallowLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(LINE_COLOR);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int line = Math.max(1, (int) getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(line, heightMeasureSpec));
	}
}
