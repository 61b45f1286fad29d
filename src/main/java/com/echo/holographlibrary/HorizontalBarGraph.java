/*
 * Draws a horizontal bar chart. Each Bar becomes a text label on the left and a gradient-filled
 * rectangle whose length is scaled against the largest value, and a row of "ms" scale labels
 * follows the bars. addBar and setBars change the list, set shouldUpdate and ask for layout and
 * redraw. onMeasure sizes the height from the bar count. onDraw renders into an off-screen bitmap
 * only when that bitmap is missing or shouldUpdate is set, copies it to the screen, and shows a
 * centered placeholder drawable when there are no bars.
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
import android.util.AttributeSet;
import android.view.View;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.util.ABTextUtil;

import java.util.ArrayList;

/**
 * The HorizontalBarGraph View allows you to display Bar Graphs in your applications. You can update the View with a list
 * of Bars and this View will display the graph.
 * 
 */
public class HorizontalBarGraph extends View {
	private static final String TAG = "HorizontalBarGraph";
	/**
	 * setBars stores the caller's list itself, so the view and the caller share one list object.
	 */
	private ArrayList<Bar> points = new ArrayList<Bar>();
	/**
	 * Cached rendering of the bars; it is rebuilt in onDraw only when null or when shouldUpdate is
	 * set.
	 */
	private Bitmap fullImage;
	private Paint paint = new Paint();
	private boolean shouldUpdate = false;
	private Context mContext=null;
	public float contentSize=12;//内容文字大小
	public float linevertical=(float) 10; //行垂直间距
	private float nodataMargin=10; //暂无数据垂直边距
	private float txtrectvertical=(float) 10; //名称与矩形间距
	private float rectright=(float) 50; //图右边距
	Drawable drawable=null;
	/**
	 * Each constructor converts the dp/sp defaults above into pixels once, so the spacing fields
	 * hold pixel values from then on.
	 */
	public HorizontalBarGraph(Context context) {
		super(context);
		mContext = context;
		drawable=getResources().getDrawable(R.drawable.nodata);
		contentSize=ABTextUtil.sp2px(mContext, contentSize);
		linevertical=ABTextUtil.dip2px(mContext, linevertical);
		txtrectvertical=ABTextUtil.dip2px(mContext, txtrectvertical);
		rectright=ABTextUtil.dip2px(mContext, rectright);
		nodataMargin=ABTextUtil.dip2px(mContext, nodataMargin);
		CLog.v(TAG, "contentSize:"+contentSize+"-------linevertical:"+linevertical+"------txtrectvertical:"+txtrectvertical+"-------rectright:"+rectright+"----------");
	}

	public HorizontalBarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		drawable=getResources().getDrawable(R.drawable.nodata);
		contentSize=ABTextUtil.sp2px(mContext, contentSize);
		linevertical=ABTextUtil.dip2px(mContext, linevertical);
		txtrectvertical=ABTextUtil.dip2px(mContext, txtrectvertical);
		rectright=ABTextUtil.dip2px(mContext, rectright);
		nodataMargin=ABTextUtil.dip2px(mContext, nodataMargin);
	}

	public HorizontalBarGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		drawable=getResources().getDrawable(R.drawable.nodata);
		contentSize=ABTextUtil.sp2px(mContext, contentSize);
		linevertical=ABTextUtil.dip2px(mContext, linevertical);
		txtrectvertical=ABTextUtil.dip2px(mContext, txtrectvertical);
		rectright=ABTextUtil.dip2px(mContext, rectright);
		nodataMargin=ABTextUtil.dip2px(mContext, nodataMargin);
	}

	public void addBar(Bar point) {
		points.add(point);
		shouldUpdate = true;
		requestLayout();
		invalidate();
	}

	public void setBars(ArrayList<Bar> points) {
		// A null argument empties the current list instead of storing null.
		if (points == null) {
			this.points.clear();
		} else {
			this.points = points;
		}
		shouldUpdate = true;
		requestLayout();
		invalidate();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	/**
	 * The spec size is returned in every mode.
	 */
	private int measureWidth(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int viewWidth = size;

		if (mode == MeasureSpec.EXACTLY) {
			viewWidth = size;
		} else {
			viewWidth = size;
		}
		return viewWidth;
	}

	@SuppressWarnings("deprecation")
	private int measureHeight(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int viewHeight = size;

		// Height is the top margin plus one slot per bar plus one extra slot for the scale row.
		// Each slot is a bar twice the font height plus linevertical, so a font height of 15,
		// linevertical of 10 and 3 bars give 10 + 40 * 4 = 170.
		if (mode == MeasureSpec.EXACTLY) {
			viewHeight = size;
		} else if (points!=null&&points.size()>0){
			float piancha=linevertical;//上边距
			paint.setTextSize(contentSize);
			float txtheight=ABTextUtil.getFontHeight(paint);
			float rectheight=txtheight*2;
			viewHeight=(int) (piancha+(rectheight+linevertical)*(points.size()+1));
		}else{
			//暂时没有数据
			viewHeight = drawable.getIntrinsicHeight()+(int) nodataMargin*2;
		}
		return viewHeight;
	}

	@Override
	public void onDraw(Canvas canvas) {
		CLog.v(TAG, "onDraw--------开始--------");
		if (points != null && points.size()>0) {
			if (fullImage == null || shouldUpdate) {
				fullImage = Bitmap.createBitmap(getWidth(), getHeight(),
						Bitmap.Config.ARGB_8888);
				shouldUpdate = false;
				Canvas fullCanvas = new Canvas(fullImage);
				fullCanvas.drawColor(Color.TRANSPARENT);

				// cycle through data and draw graph
				int index = 0;
				int maxTitleWidth = 0;//最大名称宽度
				int maxTitleHeight=0;//名称长度
				Rect bounds = new Rect();
				paint.setColor(Color.BLACK);
				paint.setAlpha(255);
				paint.setAntiAlias(true);
				// index is the running top y in whole pixels; the compound assignment truncates
				// any fractional spacing.
				index += linevertical;
				paint.setTextSize(contentSize);
				CLog.v(TAG, "onDraw-------contentSize:"+contentSize);
				float maxValue = 0;//最大值
				// The first pass finds the largest value and the widest label, which sets where
				// every bar starts.
				for (Bar bar : points) {
					if (bar.getValue() > maxValue) {
						maxValue = bar.getValue();
					}
					paint.getTextBounds(bar.getName(), 0, bar.getName().length(), bounds);
					if(bounds.width()>maxTitleWidth){
						maxTitleWidth=bounds.width();
						//得到名称长度
						maxTitleHeight=(int) ABTextUtil.getFontlength(paint,bar.getName());
					}
				}
				maxTitleWidth+=txtrectvertical;
				//得出比例
				int maxWidth=this.getWidth()-maxTitleWidth-(int)rectright;
				// f is pixels per unit of value. With a width of 400, a label column of 80 and
				// rectright of 50, maxWidth is 270; a maximum of 90 gives f = 3, so a value of 30
				// ends at x = 90 + 80 = 170.
				float f = maxWidth / maxValue;
				int texthing=(int) ABTextUtil.getFontHeight(paint);
				Rect r = new Rect();
				//然后画出矩形及下标的数据
				for (Bar bar : points) {
					float left = maxTitleWidth;
					int top = index;
					int bottom = top + texthing*2;
					int right = (int) (bar.getValue() * f) + maxTitleWidth;
					paint.setColor(Color.BLACK);
					paint.setStyle(Paint.Style.FILL);
					// The baseline sits half a font height above the bar's bottom, which places
					// the label in the lower half of the bar's slot.
					float baseline = bottom - (texthing / 2);
					fullCanvas.drawText(bar.getName(), 0, baseline, paint);

					r.left = (int) left;
					r.top = top;
					r.bottom = bottom;
					r.right = right;
					paint.setColor(bar.getColor());
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					// The gradient runs across the bar from translucent white on the left to the
					// bar color on the right.
					Shader mShader = new LinearGradient(r.left, 0, r.right, 0,
							Color.parseColor("#BFFFFFFF"), bar.getColor(),
							Shader.TileMode.CLAMP);
					paint.setShader(mShader);
					paint.setAlpha(255);
					fullCanvas.drawRect(r, paint);
					paint.setShader(null);
					// A second pass with STROKE and no shader outlines the bar in its solid color.
					paint.setStyle(Paint.Style.STROKE);
					fullCanvas.drawRect(r, paint);
					index += texthing*2 + linevertical;
				}
				paint.setStyle(Paint.Style.FILL);
				String str=String.format("%dms", (int)maxValue);
				paint.getTextBounds(str, 0, str.length(), bounds);
				// The tick count fits labels as wide as the maximum's label plus 50 px. With
				// maxWidth 270 and a label 40 wide, 270 / 90 gives 3 ticks. The step is ceil(90 /
				// 3) = 30, giving labels 0, 30, 60 and 90.
				int number=(int)Math.floor(maxWidth/(bounds.width()+50));
				int six=(int)Math.ceil(maxValue/number);
				for(int i=0;i<=number;i++){
					int m=i*six;
					String ms=String.format("%dms", m);
					
					// Tick labels sit one text height below the last bar, at the same x scale as
					// the bars.
					fullCanvas.drawText(ms, m * f + maxTitleWidth, bounds.height()+index, paint);
				}
			}
			canvas.drawBitmap(fullImage, 0, 0, null);
		} else {
			Rect r = new Rect();
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			paint.setAlpha(255);
			// The placeholder is centered horizontally and placed nodataMargin below the top.
			drawable.setBounds((getWidth()-drawable.getIntrinsicWidth())/2, (int) nodataMargin, drawable.getIntrinsicWidth()+(getWidth()-drawable.getIntrinsicWidth())/2, drawable.getIntrinsicHeight()+(int) nodataMargin);
			drawable.draw(canvas);
		}
	}
}
