/*
 * Draws its own text instead of using TextView's rendering: the text is split on newlines, lines
 * at even index are drawn as titles at titleSize, and lines at odd index are split on commas into
 * equal-width columns at contentSize. measureHeight repeats the same pairing with the same glyph
 * heights and gaps, so the measured height fits what onDraw paints. Sizes and spacing are scaled
 * once in init, and one Paint is reconfigured by both measuring and drawing.
 */
package com.dorbelor.mobile.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.util.ABTextUtil;

/**
 * <p>Description: 更改样式的TextView，支持多个字符串每间隔两个一组显示  </p>
 *
 */
public class EnhanceTextView extends TextView {
	
	private static final String TAG = "EnhanceTextView";

	private Context mContext = null;
	/**
	 * Shared by measureHeight and onDraw; each sets antialias, typeface, color, stroke and text
	 * size before use, so neither depends on state the other left behind.
	 */
	private Paint paint = new Paint();
	/**
	 * These hold sp and dp amounts until init overwrites them in place with ABTextUtil results;
	 * init runs once per constructor, and a second run would scale them again.
	 */
	private float titleSize = 16f;
	private float contentSize = 13f;
	private float topMargin = 7f;
	private float bottomMargin = 10f;
	private float vertical = 13f;
	
	public EnhanceTextView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public EnhanceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public EnhanceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init(){
		titleSize = ABTextUtil.sp2px(mContext, titleSize);
		contentSize = ABTextUtil.sp2px(mContext, contentSize);
		topMargin = ABTextUtil.dip2px(mContext, topMargin);
		bottomMargin = ABTextUtil.dip2px(mContext, bottomMargin);
		vertical = ABTextUtil.dip2px(mContext, vertical);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec, width);
		setMeasuredDimension(width, height);
	}
	
	private int measureWidth(int pWidthMeasureSpec) {
		// The 50 is kept only in UNSPECIFIED mode, because AT_MOST and EXACTLY both take the spec
		// size.
		int result = 50;
		int widthSpecMode = MeasureSpec.getMode(pWidthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(pWidthMeasureSpec);
		
		if (widthSpecMode == MeasureSpec.AT_MOST) {
			result = widthSpecSize;
		} else if (widthSpecMode == MeasureSpec.EXACTLY) {
			result = widthSpecSize;
		}
		return result;
	}
	
	private int measureHeight(int pHeightMeasureSpec, int width) {
		int result = 50;
		int heightSpecMode = MeasureSpec.getMode(pHeightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(pHeightMeasureSpec);
		
		if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
			// The 20 survives only when getText() is null; otherwise the computed content height
			// replaces it in both AT_MOST and UNSPECIFIED modes.
			result = 20;
			if(getText()!=null){
				String strText = getText().toString();
				String[] array = strText.split("\n");
				// Lines pair as title and content. Five lines give count 2; the unpaired last
				// title line is added separately below.
				int count = array.length/2;
				
				paint.setAntiAlias(true);
				paint.setTypeface(Typeface.DEFAULT);
				paint.setColor(Color.BLACK);
				paint.setStrokeWidth(0);
				paint.setTextSize(titleSize);
				Rect rect = new Rect(); 
				// The bounds height of one sample glyph at each size stands in for the height of
				// every title line and every content line.
				paint.getTextBounds("最", 0, 1, rect);
				int theight = rect.height();
				paint.setTextSize(contentSize);
				paint.getTextBounds("最", 0, 1, rect);
				int cheight =  rect.height();
			    
				// With two lines the total is topMargin + theight + cheight + vertical +
				// bottomMargin; onDraw ends at topMargin + theight + cheight + 2*vertical, so the
				// last gap is replaced by bottomMargin.
				float allheight = topMargin + bottomMargin - vertical + (theight+cheight+vertical*2)*count;
				// With three lines, count is 1 and the extra title adds theight + vertical, giving
				// topMargin + bottomMargin + 2*theight + cheight + 2*vertical.
				if(array.length%2==1){
					allheight += theight + vertical;
				}
				result = (int)allheight;
			}
		} else if (heightSpecMode == MeasureSpec.EXACTLY) {
			// An exact height is used as given, whatever the text needs.
			result = heightSpecSize;
		}
		return result;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// super.onDraw is not called, so only what is painted here appears.
		if(getText()!=null){

			String strText = getText().toString();
			String[] array = strText.split("\n");
			CLog.e(TAG, "onDraw------count:"+array.length+"--------");
			
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(0);
			
			float ypos = topMargin;
			paint.setTextSize(titleSize);
			Rect rect = new Rect(); 
			paint.getTextBounds("最", 0, 1, rect);
			int theight = rect.height();
			paint.setTextSize(contentSize);
			paint.getTextBounds("最", 0, 1, rect);
			int cheight =  rect.height();
			
			for(int i=0;i<array.length;i++){
				// isOdd is true for i = 0, 2, 4 and so on, which are the title lines.
				boolean isOdd = (i%2==0)?true:false;
				if(isOdd){
					paint.setTextSize(titleSize);
					// drawText places the baseline at y, so ypos is advanced by the glyph height
					// before drawing to keep the text below the previous position.
					ypos = ypos + theight;
					canvas.drawText(array[i], 0f, ypos, paint);
				}else{
					paint.setTextSize(contentSize);
					ypos = ypos + cheight;
					String[] tmpArray = array[i].split(",");
					int size = tmpArray.length;
					// getWidth()/size is integer division before widening to float: a width of 301
					// with 4 columns gives 75, so the columns start at x 0, 75, 150 and 225.
					float items = getWidth()/size;
					for(int t=0;t<size;t++){
						canvas.drawText(tmpArray[t], t*items, ypos, paint);
					}
				}
				// The same gap follows every line, the last included, which measureHeight's
				// formula accounts for.
				ypos = ypos + vertical;
			}
			
		}
	}
}
