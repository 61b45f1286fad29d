/*
 * Draws a line chart of one or more Line series on a fixed 0–100% vertical scale, behind a grid of
 * 11 labelled horizontal lines and 7 vertical lines. The X range comes from the first and last
 * point of each line, so each series must hold at least one point and be ordered by X. addLine
 * triggers a redraw from any thread. The two-argument constructor, used when the view is inflated
 * from XML, seeds one yellow line of 10 random points.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LossLineGraph extends View {
	private ArrayList<Line> lines=new ArrayList<Line>();
	
	public LossLineGraph(Context context) {
		super(context);
	}

	public LossLineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		Line line = new Line();
	    line.setColor(Color.YELLOW);
	    
	    for(int i=0;i<10;i++){
	    	LinePoint p1 = new LinePoint();
	    	p1.setX(i);
	    	p1.setY((float) (100*Math.random()));
	    	line.addPoint(p1);
	    }    
	    lines.add(line);
	}

	public LossLineGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shared by every onDraw pass; each pass resets text size, alignment, style and colour before
	 * use.
	 */
	Paint paint=new Paint();
	
	public void addLine(Line line){
		lines.add(line);
		postInvalidate();
	}
	
	public void removeAll(){
		lines.clear();
	}

	@Override
	public void onDraw(Canvas canvas){
         paint.setTextSize(20);
         paint.setTextAlign(Paint.Align.RIGHT);
         paint.setAntiAlias(true);
         paint.setStyle(Paint.Style.FILL);
         Rect rect=new Rect();
         paint.getTextBounds("%", 0, 1, rect);
         
		 // Paddings are scaled from the height and width of a rendered "%" so the labels fit.
		 // Example: 14 px high gives top 7 and bottom 21 (integer 7*3).
		 int paddingTop=rect.height()/2;
		 int paddingBottom=rect.height()/2*3;
	     int paddingLeft=rect.width()*4;
	     int maxCount=7;
	     
		 float maxX=-Float.MAX_VALUE,
			   minX=Float.MAX_VALUE;
		 
		 float yRate,xRate;
		 
		 // Only each line's first and last point are read. An empty list leaves minX above maxX,
		 // so xRate becomes 0 and only the grid is drawn.
		 for(Line line:lines){
		     if(minX>line.getPoint(0).getX()){minX=line.getPoint(0).getX();}
		     if( maxX<line.getPoint(line.getSize()-1).getX()){maxX=line.getPoint(line.getSize()-1).getX();}
		 }
		 
		 // Pixels per percent. Example: height 400 with paddings 7 and 21 gives 3.72, so y=50 is
		 // drawn at 400-21-186=193.
		 yRate=(getHeight()-paddingTop-paddingBottom)/100f;

		 // Equal minX and maxX across all lines give a zero span, drawn at the left edge.
		 xRate=maxX>minX?(getWidth()-paddingLeft)/(maxX-minX):0;

	    paint.setColor(Color.GRAY);
	    paint.setStrokeWidth(1);
	    int tmpY;
	    for(int i=0;i<11;i++){
	    	tmpY=(int)(paddingTop+(10-i)*10*yRate);
	    	canvas.drawLine(paddingLeft, tmpY, getWidth(), tmpY, paint);
	    	// Labels sit right-aligned against the plot's left edge, with the baseline pushed down
	    	// half a glyph height to centre them on their grid line.
	    	canvas.drawText(String.format("%d%%", i*10), paddingLeft, rect.height()/2+tmpY, paint);
	    }
	    
	    paint.setTextAlign(Paint.Align.CENTER);
	    // Integer division runs before the float conversion. Only i=0..6 are drawn, so the last
	    // vertical line falls at 6/7 of the plot width.
	    float tmpX=(getWidth()-paddingLeft)/maxCount;
	    int x;
	    for(int i=0;i<maxCount;i++){
	    	x=(int)(paddingLeft+i*tmpX);
	    	canvas.drawLine(x, paddingTop, x, getHeight()-paddingBottom, paint);
	    }

	    paint.setStyle(Paint.Style.STROKE);
	    for(Line line:lines){
	    	paint.setColor(line.getColor());
	    	ArrayList<LinePoint> points=line.getPoints();
		    Path p=new Path();
		    p.moveTo(paddingLeft+(points.get(0).getX()-minX)*xRate,getHeight()-paddingBottom-points.get(0).getY()*yRate);
		    // The loop starts at index 0, so the first lineTo repeats the moveTo point.
		    for(int i=0;i<points.size();i++){
			   LinePoint ponit=points.get(i);
		       p.lineTo(paddingLeft+(ponit.getX()-minX)*xRate,getHeight()-paddingBottom-ponit.getY()*yRate);
		     }
		     canvas.drawPath(p, paint);
	       }
	}
}
