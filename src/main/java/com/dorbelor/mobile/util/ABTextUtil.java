/*
 * Static helpers that turn dp and sp into pixels, and measure text drawn with a Paint.
 */
package com.dorbelor.mobile.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * 尺寸换算与文字度量。
 */
public class ABTextUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: 3dp at a density of
		// 1.5 is 4.5 + 0.5, which gives 5 instead of 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		// This uses the system resources, so no Context is needed.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	/** 文字高度：descent - ascent */
	public static float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative above the baseline, so the difference is the full line height.
		return fm.descent - fm.ascent;
	}

	/** 文字宽度 */
	public static float getFontlength(Paint paint, String text) {
		return paint.measureText(text);
	}
}
