/*
 * Orders graph lines by their peak y value, highest first.
 */
package com.dorbelor.mobile.util;

import java.util.Comparator;

import com.echo.holographlibrary.Line;

/**
 * 折线按最大值降序排列：TextLineGraph 按此顺序填充各线下方区域，最高的线须先画，否则会盖住较低的线；
 * 排在第一的线还提供横坐标文字（如响应时间图只有“最大”线带时间）。最大值相同的线保持加入顺序。
 */
public class LineComparator implements Comparator<Line> {
	@Override
	public int compare(Line a, Line b) {
		// Passing b before a reverses Float.compare, so larger maxima sort first.
		return Float.compare(b.getMaxYValue(), a.getMaxYValue());
	}
}
