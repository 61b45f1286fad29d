/*
 * Draws a list of millisecond values as one horizontal stacked bar with a labelled tick axis,
 * followed by a legend of four coloured rows, each value, and a total line. setDataList and
 * setTotal store the data and schedule a redraw. onDraw then picks a tick step from the sum of the
 * non-negative values and the sum of the negative ones, and writes tick labels from the most
 * negative multiple up to the positive end. Bars are stacked rightward from the zero tick for
 * non-negative values and leftward for negative ones. onMeasure reserves height for the chart plus
 * enough body-text lines to fit the legend.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.util.ABTextUtil;
import com.dorbelor.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HttpTimeGraph extends View {
	private static final String TAG = "HttpTimeGraph";

	/**
	 * Legend labels, one row each in onDraw; the length of this array fixes the number of legend
	 * rows, and colorid must match it index for index.
	 */
	private String txt[] = { "DNS解析", "建立连接", "服务器计算", "内容下载" };
	/**
	 * Bar and legend colours, indexed by list position. Field initializers run after the View
	 * super constructor, so getResources() is usable here. If the list has more entries than this
	 * array, onDraw throws inside its try and that frame's drawing stops.
	 */
	private int colorid[] = { getResources().getColor(R.color.monitor_http_dnstime_color), getResources().getColor(R.color.monitor_http_conntime_color), getResources().getColor(R.color.monitor_http_pretime_color), getResources().getColor(R.color.monitor_http_startime_color) };

	private Paint paint = new Paint();

	private int mAscent;

	// 文字颜色
	private int txtColor = Color.BLACK;

	private int lineColor = getResources().getColor(R.color.monitor_http_line_color);

	private List<Double> dblist = new ArrayList<Double>();
	private Double total = 0.0;

	private String title = "HTTP响应时间详情图";

	private String y_tip = "响应时间";

	// 字体大小
	private float titleSize = 16;
	private float contentSize = 14;

	private float viewWidth;
	private float viewHeight;

	// 圆角大小
	private float rectAngle = 1;
	private float rectTxtOffset = 2;

	/**
	 * chartH is converted to pixels by init; chartW is overwritten on every draw as 90% of the
	 * view width.
	 */
	private float chartH = 80;
	private float chartW = 200;
	/**
	 * minDegree is the base tick step and maxCount the most tick intervals allowed; onDraw
	 * multiplies the step until the interval count fits.
	 */
	private float minDegree = 10;
	private float maxCount = 5;

	private float titleVertical = 0;

	private float strokeWidth = 6;

	private Context mContext;

	public HttpTimeGraph(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public HttpTimeGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Converts the sp and dp defaults to pixels in place. Each constructor calls it once; a second
	 * call would scale the values again.
	 */
	private void init() {
		titleSize = ABTextUtil.sp2px(mContext, titleSize);
		contentSize = ABTextUtil.sp2px(mContext, contentSize);
		rectAngle = ABTextUtil.dip2px(mContext, rectAngle);
		rectTxtOffset = ABTextUtil.dip2px(mContext, rectTxtOffset);
		chartH = ABTextUtil.dip2px(mContext, chartH);
	}

	/**
	 * Empties the previously held list in place, then keeps the caller's list object itself. As a
	 * result, a list handed in earlier is cleared, and passing the same instance again clears it
	 * before it is kept.
	 */
	public void setDataList(List<Double> list) {
		if (dblist != null && dblist.size() > 0) {
			dblist.removeAll(dblist);
		}
		this.dblist = list;
		postInvalidate();
	}

	/**
	 * The total shown on the last legend line is not derived from the list, so callers set it
	 * separately.
	 */
	public void setTotal(Double value) {
		total = value;
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {

		// 画柱状图的 X，Y坐标
		float ylocation;
		float xlocation;

		try {
			CLog.e(TAG, "重绘-------");
			canvas.drawColor(Color.TRANSPARENT);
			paint.setAntiAlias(true);

			viewWidth = getWidth();
			viewHeight = getHeight();

			// 标题头部分
			paint.setColor(txtColor);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(titleSize);
			// Only the title font's height is used here, as the top offset of the chart area.
			titleVertical = ABTextUtil.getFontHeight(paint);
			ylocation = titleVertical;

			// 画图表部分

			// 文字的大小
			paint.setTextSize(contentSize);
			paint.setStyle(Style.FILL);
			paint.setStrokeWidth(0.f);
			paint.setTextAlign(Align.LEFT);
			paint.setTypeface(Typeface.DEFAULT);

			// 图表的宽度
			chartW = viewWidth * 0.90f;

			// 图表的x坐标
			xlocation = viewWidth * (1 - 0.90f) / 2;
			// txt_h, the body font height, is the spacing unit for tick labels and legend rows
			// below the axis.
			float txt_h = ABTextUtil.getFontHeight(paint);

			paint.setColor(txtColor);

			float txt_w = 0;
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(lineColor);
			// Draws the vertical axis at xlocation and the baseline at the chart bottom, starting
			// half a stroke left so the two strokes meet at the corner. For a 1000 px view,
			// xlocation is about 50 and the baseline ends near 953.
			canvas.drawLine(xlocation, ylocation, xlocation, ylocation + chartH, paint);
			canvas.drawLine(xlocation - paint.getStrokeWidth() / 2, ylocation + chartH, xlocation + chartW - txt_w + paint.getStrokeWidth() / 2, ylocation + chartH, paint);

			double mind = 0;
			double maxd = 0;
			double sumd = 0;
			double sumr = 0;

			// 找出list中的最大值与最小值
			if (dblist.size() > 0) {
				// The split sums, not the extremes, set the axis span, because bars are stacked
				// end to end.
				for (int i = 0; i < dblist.size(); i++) {
					if (mind > dblist.get(i)) {
						mind = dblist.get(i);
					}

					if (maxd < dblist.get(i)) {
						maxd = dblist.get(i);
					}

					if (dblist.get(i) >= 0) {
						sumd += dblist.get(i);
					} else {
						sumr += dblist.get(i);
					}
				}

				// 确定X轴现实的刻度
				// 确定刻度和刻度间隔
				int n = 1;
				// Grows the step through 10, 20, 30… until the intervals needed to cover both sums
				// fit in maxCount. Example: values 20, 30, 100 and 50 give sumd 200, so the counts
				// are 20, 10, 7, then 5; n stops at 4 and the step is 40.
				while (true) {
					if (-Math.floor(sumr / (minDegree * n)) + Math.ceil(sumd / (minDegree * n)) <= maxCount) {
						break;
					}
					n++;
				}

				float currDegree = minDegree * n;

				int i1 = (int) (-Math.floor(sumr / currDegree) + Math.ceil(sumd / currDegree));

				// Pixels per tick interval, equal to the chart width divided by the interval
				// count; in the example, 900 / 5 = 180. If every value is 0 the count is 0, the
				// float division gives infinity, and the cast yields Integer.MAX_VALUE.
				int time_vertical = (int) ((chartW - txt_w) / (-Math.floor(sumr / currDegree) + Math.ceil(sumd / currDegree)));

				// 画时间轴上的文字
				paint.setTextAlign(Align.CENTER);
				paint.setTextSize(contentSize);
				paint.setColor(txtColor);

				float time_x = 0;

				// With negatives, labels start at the most negative step multiple and move right,
				// and zero_x records where 0 falls. For 30 and -15 at step 10, labels run from -20
				// to 30 and zero sits two intervals in.
				if (sumr < 0) {
					time_x = xlocation + paint.getStrokeWidth() / 2;
					float time_y = ylocation + chartH + 2 * txt_h;

					for (int r = (int) Math.floor(sumr / currDegree); r < 0; r++) {
						canvas.drawText((int) (r * currDegree) + "", time_x, time_y, paint);
						time_x += time_vertical;
					}

					float zero_x = time_x;

					int z = (int) Math.ceil(sumd / currDegree);

					// The inclusive bound draws z + 1 labels, the last at or beyond sumd; in the
					// first example, 0 to 200 in steps of 40.
					for (int m = 0; m <= z; m++) {
						canvas.drawText((int) (m * currDegree) + "", time_x, time_y, paint);
						time_x += time_vertical;
					}

					time_x = zero_x;
				} else {

					time_x = xlocation + paint.getStrokeWidth() / 2;
					float time_y = ylocation + chartH + 2 * txt_h;

					float zero_x = time_x;

					int z = (int) Math.ceil(sumd / currDegree);

					for (int m = 0; m <= z; m++) {
						canvas.drawText((int) (m * currDegree) + "", time_x, time_y, paint);
						time_x += time_vertical;
					}

					time_x = zero_x;
				}

				paint.setStrokeWidth(0.f);

				// Both stack cursors start at the zero tick: z_x moves right for non-negative
				// values and r_x moves left for negative ones.
				float r_x = time_x;

				float z_x = time_x;

				// 矩形的纵坐标
				float start_y = ylocation + chartH / 4;
				// Bars fill the middle half of the chart height.
				float end_y = start_y + chartH / 2;

				for (int i = 0; i < dblist.size(); i++) {
					paint.setColor(colorid[i]);
					float addw = 0;
					if (dblist.get(i) >= 0) {

						// Width is the value divided by the step, times pixels per interval: 20 ms
						// at step 40 and 180 px gives 90 px. Coordinates are truncated to int.
						addw = (float) ((dblist.get(i) / (currDegree)) * time_vertical);
						Rect r = new Rect();
						r.left = (int) (z_x);
						r.top = (int) (start_y);
						r.right = (int) (z_x + addw);
						r.bottom = (int) (end_y);
						canvas.drawRect(r, paint);
						z_x = z_x + addw;
					} else {

						// addw is negative here, so the left edge lies before r_x and the cursor
						// moves left.
						addw = (float) ((dblist.get(i) / (currDegree)) * time_vertical);
						Rect r = new Rect();
						r.left = (int) (r_x + addw);
						r.top = (int) (start_y);
						r.right = (int) (r_x);
						r.bottom = (int) (end_y);
						canvas.drawRect(r, paint);
						r_x = r_x + addw;
					}
				}
			}

			// 底部
			paint.setTextAlign(Align.LEFT);
			// The legend is outside the data check, so labels and the total appear even for an
			// empty list; values print only for indices the list holds.
			float x_left = xlocation;
			float x_right = viewWidth - xlocation;
			float b_y = ylocation + chartH + 1 * txt_h;

			RectF rf = new RectF();

			for (int i = 0; i < txt.length; i++) {
				paint.setTextAlign(Align.LEFT);
				// Each row moves down two body lines, so the first row's top is 3 txt_h below the
				// chart bottom.
				b_y = b_y + 2 * txt_h;

				paint.setColor(colorid[i]);
				rf.left = x_left;
				rf.top = b_y;
				rf.right = x_left + 1.5f * txt_h;
				rf.bottom = b_y + txt_h;

				canvas.drawRoundRect(rf, rectAngle, rectAngle, paint);
				paint.setColor(txtColor);
				canvas.drawText(txt[i], x_left + 2 * txt_h, b_y + txt_h - rectTxtOffset, paint);

				paint.setTextAlign(Align.RIGHT);
				if (i < dblist.size()) {
					canvas.drawText(StringUtil.getDoubleExchange(String.valueOf(dblist.get(i)), 2) + "ms", x_right, (b_y + txt_h) - rectTxtOffset, paint);
				}

				// 总响应时间
				if (i == txt.length - 1) {
					paint.setTextAlign(Align.LEFT);

					canvas.drawText("总响应时间", x_left + 2 * txt_h, b_y + 3 * txt_h - rectTxtOffset, paint);

					paint.setTextAlign(Align.RIGHT);

					canvas.drawText(StringUtil.getDoubleExchange("" + total, 2) + "ms", x_right, b_y + 3 * txt_h - rectTxtOffset, paint);
				}
			}

		} catch (Exception e) {
			// Any exception during drawing is printed, and the rest of the frame is skipped.
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMeasure = measureWidth(widthMeasureSpec);
		int heightMeasure = measureHeight(heightMeasureSpec);

		setMeasuredDimension(widthMeasure, heightMeasure);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// match_parent , accurate
			result = specSize;
		} else {
			// Without an exact size, the width is the width of "abc" in the paint's current text
			// size plus padding. That size is the Paint default on the first pass and the body
			// size afterwards, because measureHeight and onDraw both leave it there.
			result = (int) paint.measureText("abc") + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				// wrap_content
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 50;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
			// WRAP_CONTENT
			int height = 0;

			// This changes the shared paint's size; onDraw sets sizes again before it draws.
			paint.setTextSize(titleSize);

			float titleh = ABTextUtil.getFontHeight(paint);

			height += 1 * titleh + chartH;

			paint.setTextSize(contentSize);

			float contenth = ABTextUtil.getFontHeight(paint);

			// Thirteen body lines cover the legend: the fourth row starts 9 txt_h below the chart
			// bottom and the total baseline is at 12 txt_h, leaving about one line of margin.
			height += 13 * contenth;

			result = height;

		} else if (specMode == MeasureSpec.EXACTLY) {
			// MATCH_PARENT

			result = specSize;
		}

		return result;
	}

}
