/*
 * Draws one or more data series as gradient-filled area charts on a grid, with point labels along
 * the bottom, a wrapped colour legend, y-axis values and a value box for a touched point. addLine
 * sorts the series and raises maxY. Each onDraw runs calculateRateAndStep for the scales, then
 * draws the grid, drawLabel, drawLedgen (which calls calculateLedgen to fill leglen), the filled
 * paths, the dots and the y labels. onDraw also stores a hit rectangle on every LinePoint, and
 * onTouchEvent tests touches against those rectangles, so selection reflects the last draw.
 * measureHeight reuses calculateLedgen to reserve legend rows when the height is not exact.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.util.ABTextUtil;
import com.dorbelor.mobile.util.LineComparator;
import com.dorbelor.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自定义折线图VIEW
 */
public class TextLineGraph extends View {
	private Context mContext;
	private static final String TAG = "TextLineGraph";
	private static final int decimalCount=2;//保留小数位数
	//画布宽度和高度
	private int viewWid;
	private int viewHei;
	
	/**
	 * 1 gives integer y labels via %d; 0 gives %.0f labels when maxY is at least 100, otherwise
	 * %.2f. Any other value draws no y labels and leaves maxLen unchanged.
	 */
	private int coordinate_line=0;//坐标线是否为整数
	/**
	 * The grid has verticalCount + 1 horizontal lines, and the plot height is vertical *
	 * verticalCount.
	 */
	private int verticalCount = 5; //Y轴的刻度线数量
	private float txtSize =12;//纵坐标文字大小
	private float xSize=11;//X坐标文字大小
	private float xVert=7;//X轴下面的距离
	/**
	 * Sets the starting label step: with 12 points, xStep = (5 + 12 - 1) / 5 = 3, so every third
	 * point is labelled.
	 */
	private int xCount=5;//横坐标一页显示最大个数
	private int xStep=1;//X坐标画长度时的倍数
	private float xStepLen=10;//X坐标画长度时的倍数

	
	
	/**
	 * Holds the pixel gap between grid lines after init converts it from dp.
	 */
	private float vertical =40;//间隔尺寸(straightline)

	int topMargin=35;//上边距
	int bottomMargin=10;//下边距
	int leftMargin=10;//左边距
	int rightMargin=10;//右边距
	int yVert=8;//Y周距右边的距离

	/**
	 * Left edge of the plot area, equal to leftMargin + maxLen + yVert; point 0 sits here.
	 */
	int horizontalMargin=0;//水平坐标的实际偏移距离
	int drawHeight=0;//高
	private int nodataMargin=10;
	
	float  radis=3;
	/**
	 * Only ever raised in calculateRateAndStep, so the plot keeps room for the widest y label
	 * measured so far.
	 */
	float maxLen=0;//坐标文字长度
	/**
	 * Holds the pixel width of each legend row, indexed by row number. calculateLedgen clears and
	 * refills it, and drawLedgen and measureHeight read it afterwards.
	 */
	private List<Float> leglen = new ArrayList<Float>();//每行的图例长度集合
	

	/**
	 * Holds the series index and point index picked by onTouchEvent; -1 means nothing is selected.
	 */
	int selectedGroup=-1;
	int selectedIndex=-1;
	
	float minX=0;
	float maxX=0;

	/**
	 * xRate is pixels per point index and yRate is pixels per y unit, both set in
	 * calculateRateAndStep.
	 */
	float xRate=0;
	float yRate=0;
	private ArrayList<Line> lines = new ArrayList<Line>();
	/**
	 * One Paint is shared by every drawing step, so each step sets its own size, colour, stroke
	 * and shader before drawing.
	 */
	private Paint paint = new Paint(){
		{
			setStyle(Style.STROKE);
			setStrokeCap(Cap.ROUND);
			setStrokeWidth(3f);
			setAntiAlias(true);
		}
	};
	private Path path 	= new Path();
	//纵坐标
	float minY=0;
	float maxY=0;
	/**
	 * Type 1 adds a "%" suffix to the labels and lets calculateRateAndStep cap maxY at 100.
	 */
	int type=0;//0数量，1占比
	Drawable drawable=null;
	public TextLineGraph(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
        init();
        //绑定 无数据显示图片
        drawable=this.getResources().getDrawable(R.drawable.nodata); 
	}
	
	public TextLineGraph(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mContext = context;
        init();
        //绑定 无数据显示图片
        drawable=this.getResources().getDrawable(R.drawable.nodata); 
	}
	
	
	public TextLineGraph(Context context) {
		super(context);
		mContext =context;
        init();
        //绑定 无数据显示图片
        drawable=this.getResources().getDrawable(R.drawable.nodata); 
	}
	
	public void setCoordinate_line(int coordinate_line) {
		this.coordinate_line = coordinate_line;
	}

	/**
	 * Converts the dp and sp fields to pixels in place, so it must run exactly once per instance;
	 * a second call would scale them again.
	 */
	private void init() {
		viewWid = getWidth();
		viewHei = getHeight();
		txtSize = ABTextUtil.sp2px(mContext, txtSize);
		vertical=	ABTextUtil.dip2px(mContext, vertical);
		topMargin = ABTextUtil.dip2px(mContext, topMargin);
		leftMargin = ABTextUtil.dip2px(mContext, leftMargin);
		rightMargin = ABTextUtil.dip2px(mContext, rightMargin);
		bottomMargin = ABTextUtil.dip2px(mContext, bottomMargin);
		nodataMargin=ABTextUtil.dip2px(mContext, nodataMargin);
		xVert=ABTextUtil.dip2px(mContext, xVert); 
		yVert=(int) ABTextUtil.dip2px(mContext, yVert);
		xSize = ABTextUtil.sp2px(mContext, xSize);
		paint.setTextSize(txtSize);
		radis=ABTextUtil.dip2px(mContext, radis);
		}
	//自定义方法
	
	//移除所有的折线段
	public void removeAllLines(){
		while(lines.size()>0)  lines.remove(0);
		// maxY is not reset here, so the y range stays as large as before until setRangeY is
		// called.
		postInvalidate();
	}
	//新加折线段
	public void addLine(Line line) {
		if(line!=null){
			this.lines.add(line);
			// Sorting can change which series is lines.get(0); that series supplies the x labels
			// and point count, and the order sets drawing and legend order.
			Comparator comp = new LineComparator();
        	Collections.sort(this.lines, comp);
			// maxY only grows here, so adding a smaller series never shrinks the axis.
			if(maxY<line.getMaxYValue()){
				maxY=line.getMaxYValue();
			}
			postInvalidate();	
		}
	}
	
	public void setRangeY(float minY, float maxY) {
		this.minY=minY;
		this.maxY=maxY;
	
		// A later addLine can still raise maxY, and onDraw replaces a non-positive maxY with 10.
		postInvalidate();
	}

	
	//设置类型,0数量、1占比
		public void setType(int type){
			this.type=type;
			postInvalidate();	
		}
		
		
		private void drawEmptyImage(Canvas canvas){
			// Draws the image at its intrinsic size, centred horizontally, with its top
			// nodataMargin pixels down.
			drawable.setBounds((getWidth()-drawable.getIntrinsicWidth())/2, nodataMargin,drawable.getIntrinsicWidth()+(getWidth()-drawable.getIntrinsicWidth())/2, drawable.getIntrinsicHeight()+nodataMargin);
			drawable.draw(canvas);
		}
		

	private void calculateRateAndStep() {
		try {
			
			Rect txtRect = new Rect();  
			 paint.setTextSize(txtSize);
			 // Measures only the first two characters; when a series exists, the first point's
			 // name replaces this measurement.
			 paint.getTextBounds("00:00", 0,  2, txtRect); 
			if(this.type==1){
				// A share chart topping out at, say, 93.5 is stretched to 100, so the top label
				// reads 100%.
				if(maxY>=90){
					maxY=100;
				}
			}
			if(coordinate_line==1){
                String ytxt=String.format("%d%s", (int)(maxY),type==0?"":"%");
                if(maxLen<ABTextUtil.getFontlength(paint, ytxt)){
    				maxLen=ABTextUtil.getFontlength(paint, ytxt);
    			}
			}else if(coordinate_line==0){
				String ytxt="";
				// For example, maxY 56.3 gives "56.30" and maxY 150 gives "150"; this string's
				// width sets maxLen.
				if (maxY >= 100) {// 如果存在三位数，则显示整数
					ytxt = String.format("%.0f%s", maxY, type==0?"":"%");
				} else {
					ytxt = String.format("%.2f%s", maxY, type==0?"":"%");
				}
				 if(maxLen<ABTextUtil.getFontlength(paint, ytxt)){
		    				maxLen=ABTextUtil.getFontlength(paint, ytxt);
		    			}
			}
			
			horizontalMargin=(int)(leftMargin+maxLen+yVert);
			//获取第一线段
			if(this.lines.size()>0){
				String xText=this.lines.get(0).getPoints().get(0).getName();
				paint.getTextBounds(xText, 0, xText.length(), txtRect);
				int count=this.lines.get(0).getPoints().size();
				// Integer ceiling of count / xCount, so no more than about xCount labels are tried
				// first.
				xStep=(xCount+count-1)/xCount;
				// Divides by count rather than count - 1, so with a 300 px plot and 10 points each
				// step is 30 px and the last point sits at 270 px.
				xRate=(float)(this.getWidth()-horizontalMargin-rightMargin)/count;
				// Widens the label step until labelled points are at least one first-label width
				// apart. The xRate > 0 check stops an endless loop when the view has no width yet.
				while(xRate>0&&xRate*xStep<txtRect.width()){
					xStep+=1;
				}
				drawHeight=(int) (vertical * verticalCount);
				// With vertical 40 px, the plot is 200 px high; with maxY 50 that gives 4 px per
				// unit. onDraw ensures maxY is positive before this call.
				yRate=drawHeight/maxY;
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "calculateRateAndStep------错误信息："+e.toString());
		}

	}
	
	
	//绘制底部时间轴
	private void drawLabel(Canvas canvas){ 
		try {
			 Rect txtRect = new Rect();  
		paint.setTextSize(xSize);
		// y coordinate of the bottom axis line.
		int h=(int) (topMargin + vertical * verticalCount);//底部Y坐标轴
		
		paint.setTextAlign(Paint.Align.CENTER);
		if(this.lines.size()>0){
					ArrayList<LinePoint> points = this.lines.get(0).getPoints();
						paint.getTextBounds(points.get(0).getName(), 0, points.get(0).getName().length(), txtRect);
					int Width=-txtRect.width();
					int size=points.size()-1;
					
					int firstX=0;
					int midX=0;
					for (int j = 0; j <= size; j++) {
												
						// Labels index 0 and every xStep-th point after it, each with a vertical
						// grid line. The text baseline sits two text heights below the axis.
						if(j%xStep==0){
							 firstX=(int) points.get(j).getX();
							 float midx=xRate*j;
							 midX=(int) Math.ceil(midx);
							 canvas.drawText(points.get(j).getName(), midx+horizontalMargin, txtRect.height()*2+h, paint);
							 paint.setStrokeWidth(1);
							 canvas.drawLine(midx+horizontalMargin, topMargin, midx+horizontalMargin, topMargin+vertical * verticalCount, paint);
						}
					}
					
		    	}
		
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "drawLabel-----错误信息："+e.toString());
		}
	}
	
	
	/**
	 * Packs legend entries greedily into rows no wider than viewwidth. Each entry needs 3 text
	 * heights plus its name width. For example, with width 300 and three 120 px entries, the rows
	 * are 0, 0 and 1, and leglen becomes [240, 120]. Returns null on an exception, and an empty
	 * list when the first series has an empty name.
	 */
	private  List<ListLine> calculateLedgen(int viewwidth){
		List<ListLine> linelist=new ArrayList<ListLine>();
		try {
			
		
		// Both onDraw and onMeasure call this, so old row widths are cleared first.
		if(leglen.size()>0) leglen.removeAll(leglen);
		Rect txtRect = new Rect();  
		paint.setTextSize(txtSize);
		paint.setStrokeWidth(0);
		paint.getTextBounds("测", 0, 1, txtRect);//取得单字文本框
		int w=viewwidth;
		float wid=0;
		int linenum=0;
		int lineCount=lines.size();
		if(lineCount>0&&!lines.get(0).getName().equals("")){
			for (int i = 0; i < lineCount; i++) {
				ListLine lineitem=new ListLine();
				 Line line=this.lines.get(i);
				 paint.getTextBounds(line.getName(), 0, line.getName().length(), txtRect);//取得单字文本框
				float cwid=txtRect.height()*3+txtRect.width();//单个图例长度	
				
				// An overflow with a non-empty row closes that row into leglen and starts the next
				// row with this entry.
				if((wid+cwid)>w){//如果本行放不下
					if(wid>0){
						leglen.add(wid);
						linenum+=1;//重行计算一行
						lineitem.setLineNum(linenum);
						lineitem.setLine(line);
						linelist.add(lineitem);
						wid=cwid;
						if((i)>=(lineCount-1)){
							leglen.add(cwid);
						}
					}else{//如果本行未开始画就放不下本图例，则下一行重新画
						leglen.add(cwid);
						linenum+=1;//重行计算一行
						lineitem.setLineNum(linenum);
						lineitem.setLine(line);
						linelist.add(lineitem);
					}
					
				}else{
					wid+=cwid;
					lineitem.setLine(line);
					lineitem.setLineNum(linenum);
					linelist.add(lineitem);
					// The last entry also records the width of the row that is still open.
					if((i)>=(lineCount-1)){
						leglen.add(wid);
					}
					
					
				}//end if((wid+cwid)>w)
				
			}//end for
			return linelist;
		}
		}catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "calculateLedgen-----错误信息："+e.toString());
			return null;
		}
		return linelist;
	}

	//绘制底部图例
	private void drawLedgen(Canvas canvas){
		try {
			
		
		Rect txtRect = new Rect();  
		paint.setTextSize(txtSize);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStrokeWidth(0);
		paint.getTextBounds("$", 0, 1, txtRect);//取得单字文本框
		int w= getWidth();
		float wid=0;
		int linenum=0;
		List<ListLine> list= calculateLedgen(w);
		if(list!=null&&list.size()>0){
			// An entry is a swatch, a gap, the name and a trailing gap, each gap one text height.
			// Adding that trailing height back centres only the visible part: (w - (L - h)) / 2.
			wid=(w-leglen.get(linenum)+txtRect.height()) / 2 ;
			// The first legend row starts four text heights below the axis, clearing the x labels.
			int h=(int) (topMargin + vertical * verticalCount+txtRect.height()*2+txtRect.height()*2);
			for (int i = 0; i < list.size(); i++) {
				
				ListLine item=list.get(i);
				if(item.getLineNum()!=linenum){
					linenum=item.getLineNum();
					wid=(w-leglen.get(linenum)+txtRect.height()) / 2 ;
									
					// A row wider than the view is started at the left edge instead of at a
					// negative x.
					if(wid<=0){
						wid=0;
					}
					h+=txtRect.height()*2;//每行相隔一段行高
				}
				
				Line line=item.getLine();
				paint.setColor(line.getColor());	
				 paint.getTextBounds(line.getName(), 0, line.getName().length(), txtRect); 
				 canvas.drawRect(wid, h, wid +txtRect.height(), txtRect.height()+h, paint); 
				 paint.setColor(Color.BLACK);	
				 wid+=txtRect.height()*2;
				 // Puts the text baseline so that the bottom of the glyphs lines up with the
				 // bottom of the swatch.
				 canvas.drawText(line.getName(), wid, h+txtRect.height()-txtRect.bottom, paint);
				 wid+=txtRect.width()+txtRect.height();
			}			
		}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "drawLedgen------错误信息："+e.toString());
		}

		
	}
	

	
	@Override
	public void onDraw(Canvas canvas) {
		try {
			canvas.drawColor(Color.TRANSPARENT);
			if (this.lines == null || this.lines.size() <= 0 ||this.lines.get(0).getSize()<=0) {
				drawEmptyImage(canvas);
				return;
			}
			// Keeps yRate finite when every value is zero or the range was never set.
			if (maxY <= 0) {
				maxY = 10.0F;
			}
			Rect txtRect = new Rect();
			paint.setTextSize(txtSize);
			paint.getTextBounds("测", 0, 1, txtRect);
			calculateRateAndStep();
			int w = getWidth();
			int h = (int) (topMargin + vertical * verticalCount);
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(1);
			horizontalMargin = leftMargin + (int) maxLen + (int) yVert;
			int len = 0;
			for (len = 0; len <= verticalCount; len++) {// 绘制点线
				float iy = topMargin + (vertical * len);
				canvas.drawLine(horizontalMargin, iy, w - rightMargin, iy,paint);
			}
			drawLabel(canvas);
			drawLedgen(canvas);
			float x=0, y=0;
			int i=0;
			// Each point's hit box is 120 px wide and 40 px tall around it.
			float rate=60;//点击区域的水平半径
			float curH=topMargin + (vertical * verticalCount);
			for (Line line : lines) {
				paint.setColor(line.getColor());
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(2);
				
				// Fades from the series colour at the top of the view to translucent white at its
				// bottom.
				LinearGradient linearGradientShader = new LinearGradient(0, 0, 0, getHeight(),
																	line.getColor(), Color.parseColor("#BFFFFFFF"), Shader.TileMode.CLAMP);
				paint.setShader(linearGradientShader);
				ArrayList<LinePoint> points = line.getPoints();
				path.reset();
				x = horizontalMargin;
				// Values below zero would map below the axis, so y is clamped to curH, the axis
				// line.
				y = h - (points.get(0).getY() * yRate);
				path.moveTo(x, y > curH ? curH : y);
				points.get(0).setBounds(
							new Rect((int) (x - rate), (int) y - 20,
										(int) (x + rate), (int) y + 20));
				boolean preLeakage=false;
				if(points.get(0).getY()<0){
					preLeakage=true;
				}else{
					preLeakage=false;
				}
				for (i = 1; i < points.size(); i++) {
					LinePoint point = points.get(i);
					boolean curLeakage=false;
					if(point.getY()<0){
						curLeakage=true;
					}else{
						curLeakage=false;
					}
					
					// Negative values act as gaps. For 5, -1, 7, the path drops to the axis just
					// left of x0, runs along the axis, then rises just left of x2 to the value 7.
					// This keeps the fill from sloping across the gap.
					if(curLeakage!=preLeakage){
						preLeakage=curLeakage;
						if(curLeakage){
							 x=i == 0 ? horizontalMargin: (i - 1) * xRate + horizontalMargin-1;
							 y=h- point.getY() * yRate;
									 path.lineTo(x, y > curH ? curH : y);
						}else{
							x=i == 0 ? horizontalMargin: (i) * xRate + horizontalMargin-1;
							 y=h- points.get(i-1).getY() * yRate;
									 path.lineTo(x, y > curH ? curH : y);
						}
					}
					x = i == 0 ? horizontalMargin: i * xRate + horizontalMargin;
					y = h- point.getY() * yRate;
					path.lineTo(x, y > curH ? curH : y);
					// Stores the unclamped position used later by onTouchEvent.
					point.setBounds(new Rect((int) (x - rate), (int) y - 20,
										(int) (x + rate), (int) y + 20));	
				}
				
				// Runs down to the axis under the last point and back to the first one, so the
				// fill closes along the baseline.
				path.lineTo((points.size() - 1) * xRate + horizontalMargin,
				 h > curH ? curH : h);
				path.lineTo(horizontalMargin, h > curH ? curH : h);
				
				path.close();
				canvas.drawPath(path, paint);
				paint.setShader(null);
				paint.setColor(line.getColor());
				i=-1;
				// Dots are skipped for negative values, matching the gaps in the fill.
				for (LinePoint point : points) {
					i+=1;
					if(!(point.getY()<0)){
						canvas.drawCircle(i * xRate + horizontalMargin, h
							 - point.getY() * yRate, radis, paint);// 绘制点
					}
				}
			}
			paint.setColor(Color.GRAY);
			paint.setShader(null);
			paint.setStrokeWidth(1);
			paint.setTextSize(txtSize);
			paint.setTextAlign(Paint.Align.LEFT);
			for (len = 0; len <= verticalCount; len++) {// 绘制Y轴刻度值
				// Label len = 0 is at the bottom. Adding half a text height centres the text on
				// its grid line; with maxY 50 the labels read 0.00, 10.00 and so on up to 50.00.
				float iy = topMargin + (vertical * (verticalCount-len))+(txtRect.height()/2);
				if(coordinate_line==1){
					canvas.drawText(String.format("%d%s", (int)(maxY/verticalCount*len),type==0?"":"%"), leftMargin, iy, paint);
		            
	            		}else if(coordinate_line==0){
	            			if (maxY >= 100) {// 如果存在三位数，则显示整数
								canvas.drawText(String.format("%.0f%s", maxY/verticalCount*len,type==0?"":"%"), leftMargin, iy, paint);
							} else {
								canvas.drawText(String.format("%.2f%s", maxY/verticalCount*len,type==0?"":"%"), leftMargin, iy, paint);
							}
		            		
	            		}
		            }
			if (selectedIndex >= 0) {// 绘制选中之后的数据矩形
				Line curline = lines.get(selectedGroup);
				ArrayList<LinePoint> points = curline.getPoints();
				LinePoint point = points.get(selectedIndex);
				// No value box is drawn when the value is exactly -1.
				if(point.getY()==-1){
					return;
				}
				
				String title=StringUtil.getDecimalExchange(point.getY()+"", decimalCount);	
				
				Rect boundRect = point.getBounds();
				paint.getTextBounds(title, 0, title.length(), txtRect);
				int bx = boundRect.centerX();
				int by = boundRect.centerY();
				// The box is 30 dp each side of the point, widened to half the text width plus 10
				// dp for longer text. It spans from 35 dp to 5 dp above the point's hit-box
				// centre.
				int verx=ABTextUtil.dip2px(mContext, 30);
				if(txtRect.width()>verx*2){
					verx=txtRect.width()/2+ABTextUtil.dip2px(mContext, 10);
					
				}
				int Top=ABTextUtil.dip2px(mContext, 35);
				int bottom=ABTextUtil.dip2px(mContext,5);
				paint.setColor(curline.getColor());
				canvas.drawRect(new Rect(bx - verx, by - Top, bx + verx,
						by - bottom), paint);
				paint.setColor(Color.WHITE);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(txtSize);
				canvas.drawText(StringUtil.getDecimalExchange(point.getYStr()+"", decimalCount), bx,
						by - (Top+bottom)/2 + txtRect.height() / 2, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onDraw-----错误信息："+e.toString());
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			selectedGroup=-1;
			selectedIndex=-1;
			if(lines.size() > 0) {
				for(int i=0; i < lines.size(); i++) {				
					ArrayList<LinePoint> points = lines.get(i).getPoints();
					for(int j=0; j<points.size(); j++) {
						LinePoint point = points.get(j);
						//判断点击位置是否落在该点的区域内
						if(point.getBounds().contains((int)event.getX(), (int)event.getY())) {
							selectedGroup = i;
							selectedIndex = j;
							break;
						}
					}
				}
			}
			postInvalidate();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onTouchEvent-----错误信息："+e.toString());
		}
		
		
		

		
		return false;
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth=measureWidth(widthMeasureSpec);
		// The measured width is passed along so legend wrapping matches the width the view will
		// get.
		int measuredHeight=measureHeight(heightMeasureSpec,measuredWidth);
		setMeasuredDimension(measuredWidth, measuredHeight);
		
	};
	
	private int measureHeight(int measureSpec,int w) {
		int result = 50;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
	
		// For wrap-content, the height is the plot plus margins plus (r + 2) text heights, where r
		// is 2 per legend row plus 1; two legend rows give 7 text heights. With no data, the
		// height fits the image plus nodataMargin above and below.
		if (specMode == MeasureSpec.UNSPECIFIED||specMode == MeasureSpec.AT_MOST) {
			int r=0;
			if(lines!=null&&lines.size()>0&&lines.get(0).getSize()>0){
				Rect txtRect = new Rect();  
				paint.setTextSize(txtSize);
				paint.getTextBounds("测", 0, 1, txtRect);//取得单字文本框
				if(lines.size() > 0 && !lines.get(0).getName().equals("")){
					List<ListLine> list= calculateLedgen(w);
					if(list!=null&&list.size()>0){
						r=leglen.size()*2+1;
					}else{
						r=3;
					}
				}
				result =(int) (topMargin+ bottomMargin+vertical * verticalCount + txtRect.height() * (r + 2));	
			}else{
				result=drawable.getIntrinsicHeight()+nodataMargin*2;
			}
			
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
	
	private int measureWidth(int measureSpec) {
		int result = 50;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// An UNSPECIFIED width falls back to 50 px.
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
	
}
