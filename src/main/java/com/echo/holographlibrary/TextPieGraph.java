/*
 * Custom view that stacks one block per TextPie from top to bottom, separated by spliteWidth gaps.
 * Each block draws a ring chart on the left; on the right are column titles, one row per slice
 * with a colour square and its values, and a total row. The ring centre can carry name, response
 * time and state. measureHeight computes block heights with the same row formula onDraw uses, so
 * setters call requestLayout as well as postInvalidate. With no pies, a centred nodata drawable is
 * shown instead.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.util.ABTextUtil;

import java.util.ArrayList;

public class TextPieGraph extends View{
	
	private Context mContext;
	private Paint paint=new Paint();
	
	private final static String TAG="TextPieGraph";
	
	/**
	 * Size fields hold sp or dp values until init() converts them to pixels.
	 */
	private float titleSize=15;
	private float contentSize=10;
	
	private int nodataMargin=10;
	private float vertical=6;
	private float topMargin=10;
	/**
	 * Side of the square holding the ring, and also the minimum height of a block.
	 */
	private int pieWidth=120;
	/**
	 * Thickness of the ring.
	 */
	private float pieW=12;
	private int  spliteWidth=10;
	
	private ArrayList<TextPie> textPies=new ArrayList<TextPie>();
	Drawable drawable=null;
	
	
	public TextPieGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
		init();
	}
	public TextPieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	    this.mContext=context;
		init();
	}
	
	public TextPieGraph(Context context) {
		super(context);
		this.mContext=context;
		init();
	}
	
	private void init(){
		titleSize= ABTextUtil.sp2px(mContext, titleSize);
		contentSize=ABTextUtil.sp2px(mContext, contentSize);
		
		drawable=getResources().getDrawable(R.drawable.nodata);
		
		
		nodataMargin=ABTextUtil.dip2px(mContext,nodataMargin);
		
        topMargin=ABTextUtil.dip2px(mContext, topMargin);		
        
        vertical=ABTextUtil.dip2px(mContext, vertical);
        
       pieWidth=ABTextUtil.dip2px(mContext,pieWidth);
        
        pieW=ABTextUtil.dip2px(mContext, pieW);
        
        spliteWidth=ABTextUtil.dip2px(mContext,spliteWidth);
	}
	
	
	/**
	 * A null pie is ignored, but layout is still requested.
	 */
	public void addTextPie(TextPie tp){
		if(tp!=null)
		{
			textPies.add(tp);
		}
		requestLayout();
		postInvalidate();
	}
	
	/**
	 * A non-null list is adopted by reference, so later changes the caller makes to it also show
	 * here.
	 */
	public void setTextPies(ArrayList<TextPie> tps){
		if(tps==null)
		{
			textPies.clear();
		}
		else
		{
			textPies=tps;
		}
		requestLayout();
		postInvalidate();
	}
	
	public void removeAllTextPie(){
		while(textPies.size()>0){
			textPies.remove(0);
		}
		requestLayout();
		postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width=measureWidth(widthMeasureSpec);
		int height=measureHeight(heightMeasureSpec,width);
		setMeasuredDimension(width, height);
	}
	
	private int measureHeight(int measureSpec,int width){
		int result = 50;
		
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		// Wrap-content height is computed from the content; EXACTLY uses the given size and any
		// other mode keeps 50.
		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
			 float sum=0;
			  paint.setTextSize(titleSize);
			  paint.getFontMetrics();
			  Rect rt=new Rect();
			  // Row text height is the bounds height of one CJK glyph at titleSize.
			  paint.getTextBounds("测", 0, 1, rt);
			  sum+=rt.height();
			 
			  if(this.textPies!=null&&this.textPies.size()>0){
				    result=0;
				  for(TextPie tp:this.textPies){
					   // Each block has size+2 rows (header, one per slice, total) of glyph height
					   // plus 10dp: glyph 40 px, 10dp 30 px and 3 slices give 70 × 5 = 350 px,
					   // raised to pieWidth if smaller.
					   int cH=(int) ((sum+ABTextUtil.dip2px(mContext, 10))*(tp.getSize()+2));
					   if(cH<pieWidth)
					   {
						   cH=pieWidth;
					   }
					  result+=(cH+spliteWidth) ;
				  }
				  // Removes the gap added after the last block.
				  result-=spliteWidth;
			  }else{
				  // Empty state: drawable height with nodataMargin above and below, matching its
				  // placement in onDraw.
				  result =drawable.getIntrinsicHeight()+(nodataMargin*2);
			  }
			  
			 
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
	
    private int measureWidth(int measureSpec){
    	int result = 50;
		
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// AT_MOST and EXACTLY both take the offered width; UNSPECIFIED leaves 50.
		if (specMode == MeasureSpec.AT_MOST) {
			
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		
		int width=getWidth();
		if(this.textPies!=null&&this.textPies.size()>0){
		  paint.setAlpha(255);
		  paint.setAntiAlias(true);
		 
		  for(TextPie tp:this.textPies){
			  String columnNames[]= tp.getColumnNames();
			   Rect rt=new Rect();	
			   paint.setTextAlign(Align.CENTER);
			   paint.setTextSize(titleSize);
			   paint.getTextBounds("测", 0, 1, rt);  
			 // Colour squares are 4dp shorter than a text line.
			 int   colorWidth=rt.height()-ABTextUtil.dip2px(4.0f);
			 
			 // Width to the right of the ring and its gap, shared by the squares and the text
			 // columns.
			 int cw=(int) (width-pieWidth-spliteWidth);
			 int ch=(int) ((rt.height()+ABTextUtil.dip2px(10.0f))*(tp.getSize()+2));
			 if(ch<pieWidth){
				 ch=pieWidth;
			 }
			 
			 int tw=(cw-colorWidth)/columnNames.length;
			 int tleft=pieWidth+colorWidth+spliteWidth;
			 
			 int columPosX[]=null;
			 
			 // Two columns are centred in equal halves of the text area: a 400 px area gives tw
			 // 200 and centres at tleft+100 and tleft+300.
			 if(columnNames.length==2){
				  columPosX=new int[]{
						 tw/2+tleft,tleft+tw+tw/2
					 };
			 }else
			 {	
				 // Any other count is placed at 3/14, 8/14 and 12/14 of the text area, so three
				 // positions exist.
				 columPosX=new int[]{
						 (cw-colorWidth)*3/14+tleft,(cw-colorWidth)*8/14+tleft,(cw-colorWidth)*12/14+tleft
						 
				 };
			 }

			 int colorLeft=pieWidth+spliteWidth;
			 
			 // Height of one of the size+2 rows.
			 int ttchh=ch/(tp.getSize()+2);
			 
			 Path path=null;
			 float swipe=0;
			 // 270° is the top of the oval, so slices run clockwise from twelve o'clock.
			 float nowWipe=270;
			 
			 int padding=pieWidth/2;
			 
			 int centerY=ch/2;
			 int centerX=padding;
			 
			 int r=padding;
			 
			 for(int i=0;i<tp.getSize();i++){
				PieSlice ps=tp.getPieSlice(i);
				
				paint.setColor(ps.getColor());
				nowWipe+=swipe;
				// Values are percentages: 25 becomes a 90° sweep; the previous sweep is added to
				// the start angle before this one is computed.
				swipe=ps.getValue()*3.6f;
				
				if(swipe!=0){
				 path=new Path();
				 
				 	
				 // A full ring is built from two opposite-direction circles, which the default
				 // winding fill leaves hollow in between.
				 if(swipe==360){	
					 path.addCircle(centerX, centerY, r, Path.Direction.CW);
					 path.addCircle(centerX, centerY, r-pieW, Path.Direction.CCW);
				   
				 }else{
				   // Outer arc forward, inner arc backward; closing the path gives a ring segment
				   // pieW thick.
				   path.arcTo(new RectF(centerX-r, centerY-r, centerX+r,centerY+r),nowWipe,swipe);
				   path.arcTo(new RectF(centerX-(r-pieW), centerY-(r-pieW), centerX+(r-pieW),centerY+(r-pieW)), nowWipe+swipe, -swipe);
				 }
				  
				 path.close();
				 canvas.drawPath(path, paint);
				}
				
			 }
			
			 // Baseline that vertically centres a glyph of height rt in a row: (glyph + row) / 2
			 // from the row's top.
			 int ttcenterY=(rt.height()+ttchh)/2;	
			 
			 paint.setColor(Color.BLACK);
			 ///title
			 for(int k=0;k<columnNames.length;k++){
				 
				 canvas.drawText(columnNames[k], columPosX[k], ttcenterY, paint);
				 CLog.e(TAG, "columnName:"+columnNames[k]+"--------");
			 }
			 
			 //second content
			 if(columnNames.length==3){
				  paint.setTextSize(contentSize);
				  paint.getTextBounds("测", 0, 1, rt);  
				  ttcenterY=(rt.height()+ttchh)/2;	
				  CLog.e(TAG, "------columns:3--------");
			 } 
			
			 for(int ti=0;ti<tp.getSize();ti++){
				 PieSlice ps=tp.getPieSlice(ti);
				 paint.setColor(ps.getColor());
				 
				 // Square is centred vertically in its slice row, which starts one row below the
				 // header.
				 int top=ttchh*(ti+1)+(ttchh-colorWidth)/2;
				 
				 canvas.drawRect(new Rect(colorLeft,top, colorLeft+colorWidth, top+colorWidth), paint);
				 
				 paint.setColor(Color.BLACK);
				 String names[]=ps.getValues();
				 int srch=ttchh*(ti+1)+ttcenterY;  
				 
				 for(int j=0;j<names.length;j++){
				
					 canvas.drawText(names[j], columPosX[j], srch, paint);
					 CLog.e(TAG, "name:"+names[j]+"----------");
				 }
                 
				 
			 }
			 
			//Bottom ==> count
			canvas.drawText(tp.getTotalTime(), pieWidth+spliteWidth+cw/2, tp.getSize()*ttchh+ttcenterY+ttchh, paint);		
				
			
			// Centre text is placed around pieWidth/2, which matches the ring centre when the
			// block height is pieWidth.
			if(tp.getName()!=null&&!tp.getName().equals("")){
			  canvas.drawText(tp.getName(),  pieWidth/2, pieWidth/2-rt.height(), paint);	
			  paint.setTextSize(contentSize);
			  canvas.drawText(tp.getRespTime(), pieWidth/2, pieWidth/2, paint);	
			  canvas.drawText(tp.getState(), pieWidth/2, pieWidth/2+rt.height(), paint);
			  CLog.v(TAG, "name:"+tp.getName()+"-------resp:"+tp.getRespTime()+"------state:"+tp.getState()+"-----");
			  // Restores the title size for the next block.
			  paint.setTextSize(titleSize);
			}			
				
			  // move down to the next pie's block, matching the height used in measureHeight
			  canvas.translate(0, ch+spliteWidth);
		  }
		}else{
			// Drawable is centred horizontally, nodataMargin below the top.
			drawable.setBounds((width-drawable.getIntrinsicWidth())/2, nodataMargin, (width-drawable.getIntrinsicWidth())/2+drawable.getIntrinsicWidth(), nodataMargin+drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		
		
		
		
	}
	
	
	

}
