/*
 * Draws a bus route as a snake of station points: odd rows run left to right, even rows right to
 * left, and vertical connectors at alternating ends join them. Each station's name is written
 * vertically beneath its point, and bus icons are placed by label number. onMeasure derives
 * spacing and row count from the width, font size and station count, and onDraw uses them to
 * rebuild pointList in station order on every pass. Taps go through a GestureDetector to
 * onSingleTapUp, which hit-tests pointList to pick a start and an end station or to report a click
 * on a station's name. setRoadCondition writes into the color array that setStations rebuilds, so
 * it must be called after it.
 */
package com.drabenia.gps.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.BusState;
import com.drabenia.gps.entity.RoadState;
import com.drabenia.gps.entity.StationInfo;
import com.drabenia.gps.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ClickableViewAccessibility", "ResourceAsColor" })
public class BusLineView extends View implements GestureDetector.OnGestureListener {
	
	// Station count; stays 34 until setStations replaces it with the list size, and sizes the
	// default color array.
	int total=34;//总的站点数
	// Points per full row; both the row count and the right-to-left x positions depend on it.
	int linePointNum=6;//每行站点个数
	int lineRow=4;//有几行站点
	// Set in onMeasure: full rows, plus one more only when more than one station is left over,
	// since a single leftover joins the last row. Example: 34 stations give 5 + 1 = 6 rows; 31
	// give 5 rows, the last holding 7.
	int lineNum=0;//由站点个数算出行数
	List<StationInfo> stationList = new ArrayList<StationInfo>();// 站点信息列表
	Paint paint;
	TextPaint numPaint;
	TextPaint busnoPaint;
	Paint linePaint;
	TextPaint textPaint;
	private Context context;

	float paddingleft;// 左边距
	float paddingTop;// 顶边距
	float pointSpace;// 点间距
	float lineSpace;// 行高
	private int mFontHeight;

	private Canvas canv;
	// Screen centres of the drawn stations in station order, so list index equals station index;
	// cleared and refilled in each onDraw and read by onSingleTapUp, so a tap before the first
	// draw hits nothing.
	private List<ViewPoint> pointList = new ArrayList<ViewPoint>();// 点集合
	// Buses to draw; null until setBusStateList, and set back to null by setStations so old buses
	// don't show on a new line.
	private ArrayList<BusState> busStates = null;

	// 手势触摸探测
	private GestureDetector detector;
	// 颜色数组
	private int[] lineColors;
	// 到站站点下标
	private int startIndex = -1;
	// 末站站点下标
	private int endIndex = -1;
	// Told when a station is selected or deselected as start or end, with checked true or false.
	private PointClickListenner listenner;
    private StationClickListenner stationClickListenner;
	private TouchListenner viewTouchListenner;

	// Colors start green for the default 34 stations, so a draw before setStations has a color for
	// each segment.
	public BusLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Log.v("HelloView(Context context,AttributeSet attrs)", getHeight() + "   "
				+ getWidth());
		detector = new GestureDetector(context, this);
		// One color per segment leaving a station: index k colors the line from station k to k+1.
		lineColors = new int[total];
		for (int i = 0; i < lineColors.length; i++) {
			lineColors[i] = context.getResources().getColor(R.color.green);
		}
	}

	public BusLineView(Context context) {
		super(context);
		this.context = context;
		Log.v("HelloView(Context context)", getHeight() + "   " + getWidth());
		detector = new GestureDetector(context, this);
		lineColors = new int[total];
		for (int i = 0; i < lineColors.length; i++) {
			lineColors[i] = context.getResources().getColor(R.color.green);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		canv = canvas;
		System.out.println("绘图------------------------------");
		canv.drawColor(Color.TRANSPARENT);
		
		// Paints are rebuilt on every draw, so their settings reset each frame.
		intiPaint();
		initLinePaint();
		initTextPaint();
		// Points are appended as they are drawn; without this clear the list would grow each frame
		// and indices would stop matching stations.
		pointList.clear();

		for (int i = 1; i <= lineNum; i++) {
			int num;
			// Last row holds the remainder of stations, or a full row when the count divides
			// evenly.
			if (lineNum == i && total % linePointNum > 0)
				num = total % linePointNum;
			else
				num = linePointNum;
			// A remainder of one gets no row of its own (see lineNum), so the last row takes
			// linePointNum + 1 points.
			if (lineNum == i && total % linePointNum == 1)
				num = linePointNum + 1;
			if (i % 2 == 1) {// 奇数  从左到右
				
				for (int j = 0; j < num; j++) {
					// 画线
					if (pointList.size() < total-1)
					{
						// Segment from this station to the next, colored by this station's index;
						// the last station (index total-1) gets none.
						linePaint.setColor(lineColors[pointList.size()]);
						canvas.drawLine(pointSpace * j + paddingleft, lineSpace * (i - 1)+ paddingTop, pointSpace * (j + 1)+ paddingleft, lineSpace* (i - 1) + paddingTop,linePaint); 
						
					}
					
					paint.setColor(getResources().getColor(R.color.red));
					// 画点
					drawImage(canvas, BitmapFactory.decodeResource(getResources(),R.drawable.no_right), pointSpace * j + paddingleft, lineSpace* (i - 1) + paddingTop,paint);
					
					// Added after drawing, so pointList.size() - 1 below is this station's index.
					pointList.add(new ViewPoint(pointSpace * j + paddingleft,lineSpace * (i - 1) + paddingTop));
					// 写文字
					if (stationList.size() >= pointList.size()) {
						String line1 ="";
						String line2 ="";
						// Names over five characters split into two vertical columns: the first
						// five characters, then the rest, cut to four plus '┇' when longer than
						// ten. Example: a 12-character name gives columns of chars 0 to 4 and
						// chars 5 to 8 plus '┇'.
						if (stationList.get(pointList.size() - 1).getStationName().length() > 5) {
							
							 line1 = stationList.get(pointList.size() - 1)
									.getStationName().substring(0, 5);
							 if (stationList.get(pointList.size() - 1)
										.getStationName().length() > 10) 
								{ 
									 line2 = stationList.get(pointList.size() - 1)
										.getStationName().substring(5,9)+'┇';
								} else {
									line2 = stationList.get(pointList.size() - 1)
											.getStationName().substring(5);
								}
						}else
							line1 = stationList.get(pointList.size() - 1)
									.getStationName();
						
						textPaint.setColor(Color.BLACK);
						// verticalText puts one character per line, so the 300-pixel-wide layout
						// stacks them downward.
						StaticLayout layout=new StaticLayout(verticalText(line1),textPaint, 300, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);  
						 // save and restore keep the translate from shifting the points and lines
						 // drawn later.
						 canvas.save();  
						 canvas.translate(pointSpace * j + paddingleft-AppUtil.dip2px(context, 8), lineSpace * (i - 1) + paddingTop+AppUtil.dip2px(context, 10));//设置绘制文字的起始位置  
						 layout.draw(canvas);  
						 canvas.restore();//别忘了restore  
						 // line2 keeps its initial literal when the name has five characters or
						 // fewer, so this test skips the second column then; that column sits 8dp
						 // right of the point, the first 8dp left.
						 if(line2!="")
						 {
							 StaticLayout layout2=new StaticLayout(verticalText(line2),textPaint, 300, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);  
							 canvas.save();  
							 canvas.translate(pointSpace * j + paddingleft+AppUtil.dip2px(context, 8), lineSpace * (i - 1) + paddingTop+AppUtil.dip2px(context, 10));//设置绘制文字的起始位置  
							 layout2.draw(canvas);  
							 canvas.restore();//别忘了restore  
						 }
						 
					}
					// 写公交数
					if (stationList.size() > 0) {
						// Buses are placed 15dp above the station point.
						addBuses(true,canvas, paint,stationList.get(pointList.size() - 1).labelNo, new ViewPoint(pointSpace * j + paddingleft,lineSpace * (i - 1) + paddingTop- AppUtil.dip2px(context,15)));
					}
					System.out.println("绘制行:"+i+" 点:"+j);
				}// 公交站点循环

				
				// Each row but the last ends in a vertical connector, here at the right end where
				// the row's last segment stops (x = pointSpace * num), colored like that segment.
				if (i < lineNum) {
					linePaint.setColor(lineColors[pointList.size() - 1]);
					canvas.drawLine(pointSpace * num + paddingleft, lineSpace* (i - 1) - AppUtil.dip2px(context,2) + paddingTop, pointSpace * num+ paddingleft, lineSpace * (i) + paddingTop,linePaint);
				}
			}// 偶数 从右到左
			else {
				for (int j = 0; j < num; j++) {
					// 画线
					if (pointList.size() < total-1)
					{
						linePaint.setColor(lineColors[pointList.size()]);
						// Mirror of the odd-row x: points start at linePointNum * pointSpace and
						// step left, so a full row ends at paddingleft.
						canvas.drawLine(linePointNum * pointSpace - pointSpace* j + paddingleft, lineSpace * (i - 1)+ paddingTop, linePointNum* pointSpace - pointSpace * (j + 1)+ paddingleft, lineSpace* (i - 1) + paddingTop,linePaint); 
					}
					
					paint.setColor(getResources().getColor(R.color.red));
					// 画点
					try {
						drawImage(canvas, BitmapFactory.decodeResource(getResources(),R.drawable.no_left), linePointNum* pointSpace - pointSpace * j + paddingleft, lineSpace* (i - 1) + paddingTop,paint);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					pointList.add(new ViewPoint(linePointNum * pointSpace- pointSpace * j + paddingleft, lineSpace * (i - 1)+ paddingTop));
					// 写文字
					if (stationList.size() >= pointList.size()) {
						String line1 ="";
						String line2 ="";
						if (stationList.get(pointList.size() - 1).getStationName().length() > 5) {
							
							 line1 = stationList.get(pointList.size() - 1)
									.getStationName().substring(0, 5);
							 if (stationList.get(pointList.size() - 1)
										.getStationName().length() > 10) 
								{ 
									 line2 = stationList.get(pointList.size() - 1)
										.getStationName().substring(5,9)+'┇';
								} else {
									line2 = stationList.get(pointList.size() - 1)
											.getStationName().substring(5);
								}
						}else
							line1 = stationList.get(pointList.size() - 1)
									.getStationName();
						
						textPaint.setColor(Color.BLACK);
						StaticLayout layout=new StaticLayout(verticalText(line1),textPaint, 300, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);  
						 canvas.save();  
						 canvas.translate(linePointNum* pointSpace - pointSpace * j + paddingleft- AppUtil.dip2px(context, 8), lineSpace * (i - 1) + paddingTop+AppUtil.dip2px(context, 10));//设置绘制文字的起始位置  
						 layout.draw(canvas);  
						 canvas.restore();//别忘了restore  
						 if(line2!="")
						 {
							 StaticLayout layout2=new StaticLayout(verticalText(line2),textPaint, 300, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);  
							 canvas.save();  
							 canvas.translate( linePointNum* pointSpace - pointSpace * j + paddingleft+AppUtil.dip2px(context, 8), lineSpace * (i - 1) + paddingTop+AppUtil.dip2px(context, 10));//设置绘制文字的起始位置  
							 layout2.draw(canvas);  
							 canvas.restore();//别忘了restore  
						 }
						 
					}
					 // 写公交数
					 if(stationList.size()>0)
						addBuses(false, canvas, paint,
						 this.stationList.get(this.pointList.size() - 1).labelNo, new
						 ViewPoint(linePointNum * pointSpace - pointSpace * j + paddingleft, lineSpace* (i - 1) + paddingTop- AppUtil.dip2px(context,15)));
				}// 公交站点循环
				if (i < lineNum) {
					linePaint.setColor(lineColors[pointList.size() - 1]);
					// Even rows connect down at the left edge, where the next left-to-right row
					// begins.
					canvas.drawLine(paddingleft, lineSpace * (i - 1)- AppUtil.dip2px(context,2) + paddingTop, paddingleft, lineSpace* (i) + paddingTop,linePaint);
				}
			}
		}
		if (pointList.size() < 1) {

		}

	}

	// Draws the buses whose label number matches the station; leftToRight picks the side they sit
	// on, half a point spacing toward the next station in drawing order.
	private void addBuses(boolean leftToRight, Canvas canvas, Paint paint,int labelNo,ViewPoint point) {
		if(busStates!=null&&busStates.size()>=1)
		{
			ArrayList<BusState> buses=this.getBusByLabelNo(labelNo);
			for(BusState busState:buses)
			{
				// Icon by getFullRate1: 0 uses bus_zhengchang2, above 5 bus_shushi, 3 to 5
				// bus_zhengchang, and 2 or less (negatives too) bus_yongji.
				int src=R.drawable.bus_zhengchang;
				if(busState.getFullRate1()==0)
				{
					src=R.drawable.bus_zhengchang2;
				}else
				{
					if (busState.getFullRate1() > 5)
					{
						src=R.drawable.bus_shushi;
					} else if (busState.getFullRate1() <= 5&&busState.getFullRate1()>2) {
						src=R.drawable.bus_zhengchang;
					} else if (busState.getFullRate1() <= 2){
						src=R.drawable.bus_yongji;
					}
				}
				
				// onStation 1 draws only the bus_jinzhan icon centred on the given point, with no
				// number or rate.
				if(busState.onStation==1)
				{
					//进站
					drawImage(canvas, BitmapFactory.decodeResource(getResources(),R.drawable.bus_jinzhan), point.x,point.y,paint);
				}else
				{
					// Height of bus_jinzhan, used to place the text above and below the moving-bus
					// icon.
					int iconHeight=BitmapFactory.decodeResource(getResources(),R.drawable.bus_jinzhan).getHeight();
					if(leftToRight)
						{
						drawImage(canvas, BitmapFactory.decodeResource(getResources(),src), point.x +pointSpace / 2f,point.y,paint);
						// Each bus of the label is drawn at the same spot, so with several buses
						// the count (e.g. "3辆") is written in orange instead of one bus number.
						if(buses.size()>1)
						{
							busnoPaint.setColor(0xFFFF7F00);
							canvas.drawText(String.valueOf(buses.size())+"辆",point.x + pointSpace / 2f+15 , point.y - iconHeight/2+7,busnoPaint);	
						}
						else
						{
							busnoPaint.setColor(Color.BLACK);
							canvas.drawText(String.valueOf(busState.getBusNoChar()), point.x + pointSpace / 2f+15, point.y -iconHeight/2+7,busnoPaint);	
						}
						
						// The rate figure is written under the icon only when positive.
						if(busState.getFullRate1()>0)
						canvas.drawText(String.valueOf(busState.getFullRate1()), point.x + pointSpace / 2f+5, point.y+ iconHeight/2-7,numPaint);	
					}
					else
					{
						drawImage(canvas, BitmapFactory.decodeResource(getResources(),src), point.x - pointSpace / 2f,point.y,paint);
						if(buses.size()>1)
						{
							busnoPaint.setColor(0xFFFF7F00);
							canvas.drawText(String.valueOf(buses.size())+"辆",point.x - pointSpace / 2f+15 , point.y - iconHeight/2+7,busnoPaint);	
						}
						else
						{
							busnoPaint.setColor(Color.BLACK);
							canvas.drawText(String.valueOf(busState.getBusNoChar()), point.x - pointSpace / 2f+15, point.y -iconHeight/2+7,busnoPaint);	
						}
						
						if(busState.getFullRate1()>0)
						canvas.drawText(String.valueOf(busState.getFullRate1()), point.x - pointSpace / 2f+5, point.y+ iconHeight/2-7,numPaint);	
					}
					
				}
			}
		}
	}

	// Linear filter over busStates; callers must check it is non-null first, as addBuses does.
	private ArrayList<BusState> getBusByLabelNo(int labelNo) {
		ArrayList<BusState> buses=new  ArrayList<BusState>();
		for(BusState busState:busStates)
		{
			if(busState.getLabelNo()==labelNo)
				buses.add(busState);
		}
		return buses;
	}

	/**
	 *画站点序号
	 * @param canvas
	 * @param str 文字
	 * @param x x坐标
	 * @param y y坐标
	 * @param paint 画笔
	 */
	public void drawStationNum(Canvas canvas,
			String str, // 你要划的那个文字
			float x, // x坐标
			float y, // y坐标
			TextPaint paint // 绘制的画笔
	) {
		float[] widths = new float[2];
		paint.getTextWidths(str, widths);
		// Centres the text by treating every character as being as wide as the first: for "12"
		// with a first width of 10, the text starts at x - 10.
		canvas.drawText(str, x - widths[0] / 2 * str.length(), y, paint);
	}

	public static void drawImage(Canvas canvas, Bitmap blt, float x, float y,Paint paint) {
		// Centres the bitmap on (x, y); width and height are halved in integer arithmetic.
		canvas.drawBitmap(blt, x - blt.getWidth() / 2, y - blt.getHeight() / 2,paint);
	}

	// Resets everything tied to the old line: count, buses, colors (back to green, sized to the
	// new list) and both selections. requestLayout makes onMeasure recompute lineNum and the
	// height for the new count.
	public void setStations(List<StationInfo> stationList) {
		this.stationList = stationList;
		this.total=stationList.size();
		this.busStates=null;
		// 初始化显示颜色
		lineColors = new int[stationList.size()];
		for (int i = 0; i < lineColors.length; i++) {
			lineColors[i] = context.getResources().getColor(R.color.green);
		}
		startIndex = -1;
		endIndex = -1;
		requestLayout();
		invalidate();

	}

	/**
	 * 设置到站点选中
	 * @param position
	 */
	public void setStartIndex(int position) {

		// No range check: onSingleTapUp later reads pointList.get(startIndex), so position must be
		// a drawn station index.
		this.startIndex = position;
		invalidate();
	}

	/**
	 * 设置末站点选中
	 * @param position
	 */
	public void setEndIndex(int position) {
		this.endIndex = position;
		invalidate();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.v("onMeasure", getHeight() + "   " + getWidth());
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = 0;
		int height;
		// Width is split into linePointNum + 1.5 spacings, and the left margin takes two thirds of
		// one. Example: 1080 px and 6 per row give pointSpace 144 and paddingleft 96.
		pointSpace = (float) (widthSpecSize / (linePointNum + 1.5));
		paddingleft = pointSpace / 3 * 2;
		paddingTop = AppUtil.dip2px(context, 35);
		// 初始化文字信息
		TextPaint p = new TextPaint();
		p.setTextSize(AppUtil.sp2px(context, 14));
		Paint.FontMetrics fm = p.getFontMetrics();
		mFontHeight = (int) Math.ceil(fm.descent - fm.top);
		// Each row is seven font heights tall, leaving room for the vertical names and the buses.
		lineSpace = mFontHeight * 7;
		lineNum = total / linePointNum + (((total % linePointNum) > 1) ? 1 : 0);
		// Only an exact width is used; in any other mode width stays 0.
		if (widthSpecMode == MeasureSpec.EXACTLY)// match_parent , accurate
		{
			width = widthSpecSize;
		}

		if (heightSpecMode == MeasureSpec.EXACTLY && heightSpecSize != 0)// match_parent , accurate
		{
			height = heightSpecSize;
		} else {
			// Wrap-content height: all rows plus half a row of space for the last row's names.
			height = (int) (getPaddingTop()
					+ (lineSpace * lineNum)+lineSpace/2
					+ getPaddingBottom());
		}
		Log.v("onMeasure", height + "   " + width);
		setMeasuredDimension(width, height);

	}

	/**
	 * 初始化画笔
	 */
	public void intiPaint() {
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setTextSize(AppUtil.sp2px(context, 13));

	}

	/**
	 * 初始化画笔
	 */
	public void initLinePaint() {
		linePaint = new Paint();
		linePaint.setColor(Color.GRAY);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(AppUtil.dip2px(context, 5));
	}
	/**
	 * 初始化画笔
	 */
	public void initTextPaint() {
		textPaint = new TextPaint();
		textPaint.setTextSize(AppUtil.sp2px(context, 14));
		textPaint.setAntiAlias(true);
		
		busnoPaint = new TextPaint();
		busnoPaint.setColor(Color.BLACK);
		busnoPaint.setAntiAlias(true);
		busnoPaint.setTextSize(AppUtil.sp2px(context, 12));
		
		numPaint = new TextPaint();
		numPaint.setColor(Color.BLACK);
		numPaint.setAntiAlias(true);
		numPaint.setTextSize(AppUtil.sp2px(context, 10));
	}
	public void drawRotateText(String text, float x, float y, float angle,
			Canvas canvas, Paint paint) {
		paint.setColor(Color.BLACK);
		// Empty text draws nothing; the caller's paint is set to black either way.
		if ("" == text || text.length() == 0)
			return;
		// Rotation is about (x, y) and is undone after drawing, so later drawing isn't rotated.
		if (angle != 0) {
			canvas.rotate(angle, x, y);
		}
		if(text.length()>7)
		{
			canvas.drawText(text.substring(0, 7), x, y, paint);
			canvas.drawText(text.substring(7), x, y+AppUtil.dip2px(context, 15), paint);
		}else{
			canvas.drawText(text, x, y, paint);
		}
		
		if (angle != 0) {
			canvas.rotate(-angle, x, y);
		}
	}

	// Screen position of a drawn station centre.
	class ViewPoint {
		public ViewPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public ViewPoint() {
			super();
		}

		float x;
		float y;
	}

	public static interface TouchListenner {
		public void onTouch(Boolean b);
	}
	
	// Gets the index of the station whose name area was tapped.
	public static interface StationClickListenner {
		public void onClick(int pointPosition);
		
	}
	public static interface PointClickListenner {
		public void onStartchecked(int pointPosition,boolean checked);
		public void onEndchecked(int pointPosition,boolean checked);
		
	}
	
	// Puts a newline after each character and swaps ASCII and full-width parentheses for the
	// vertical forms ︵ and ︶, so "A(B)" becomes A, ︵, B, ︶, each followed by a newline.
	String verticalText(String origin) {
		String result = "";
		char[] chars = origin.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			result += chars[i] + "\n";
		}
		return result
				.replace("(", "︵")
				.replace(")", "︶")
				.replace("（", "︵")
				.replace("）", "︶");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Reports press (true) and release (false) to the touch listener.
		if(this.viewTouchListenner!=null)
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			viewTouchListenner.onTouch(true);
			break;
		case MotionEvent.ACTION_UP:
			viewTouchListenner.onTouch(false);
			break;
		}
		// 把事件交给手势处理
		detector.onTouchEvent(event);
		// Returning true keeps this view receiving the rest of the gesture, which the detector
		// needs to report a single tap.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.e("-----", "---: on Down");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.e("-----", "---: on ShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Hit radius is 15sp in pixels, compared with the straight-line distance to a point's
		// centre.
		int hitRadius = AppUtil.sp2px(context, 15);
		Log.e("-----", "---: on SingleTapUp"+e.getX()+"---"+e.getY());
		// 到站中心点
		if (startIndex != -1) {
			// A tap on the selected start clears it and returns, so the same tap can't also select
			// another station.
			if(Math.sqrt((e.getX() - pointList.get(startIndex).x)
					* (e.getX() - pointList.get(startIndex).x)
					+ (e.getY() - pointList.get(startIndex).y)
					* (e.getY() - pointList.get(startIndex).y)) < hitRadius)
			{
				if (listenner != null)
					listenner.onStartchecked(startIndex, false);
				startIndex = -1;
				invalidate();
				return false;
			}
		}
		// 末站中心点
		if (endIndex != -1 ) {
			
			if(Math.sqrt((e.getX() - pointList.get(endIndex).x)
					* (e.getX() - pointList.get(endIndex).x)
					+ (e.getY() - pointList.get(endIndex).y)
					* (e.getY() - pointList.get(endIndex).y)) < hitRadius)
			{
				if (listenner != null)
					listenner.onEndchecked(endIndex, false);
				endIndex = -1;
				invalidate();
				return false;
			}
		}
		
		// Otherwise the first point in range is chosen: as start when none is set and it lies
		// before any end, else as end when none is set and it lies after the start, which keeps
		// start before end. Example: tapping 3 then 7 gives start 3 and end 7; a later tap on 2
		// changes nothing.
		if (pointList.size() > 0)
			for (ViewPoint point : pointList) {
				if (Math.sqrt((e.getX() - point.x)
						* (e.getX() - point.x)
						+ (e.getY() - point.y)
						* (e.getY() - point.y)) < hitRadius) {
					System.out.println("点中了**************");
					if (startIndex == -1 && (endIndex>pointList.indexOf(point)||endIndex==-1)) {
						startIndex = pointList.indexOf(point);
						if (listenner != null)
							listenner.onStartchecked(pointList.indexOf(point),true);
					} else {
						if(endIndex==-1 && startIndex<pointList.indexOf(point))
						{
							endIndex=pointList.indexOf(point);
							if (listenner != null)
								listenner.onEndchecked(pointList.indexOf(point),true);
						}
						
						
					}
					
					// Only the first hit point counts.
					break;
				}else
				{
					// 点在站名文字区域内
					if(Math.abs(e.getX()-point.x)<mFontHeight&&e.getY()>point.y&&e.getY()-point.y<mFontHeight*5)
					{
						// The name area is a strip one font height to each side of the point,
						// running from the point down to five font heights below; only points
						// checked before a hit can report a name click.
						if(this.stationClickListenner!=null)
							this.stationClickListenner.onClick(pointList.indexOf(point));
					}
				}
			}
		
		 invalidate();
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.e("-----", "---: on Scroll");
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.e("-----", "---: on Long");
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.e("-----", "---: on fling");
		return false;
	}

	/**
	 * 设置点点击效果
	 * @param listenner
	 */
	
	public void setOnPointClick(PointClickListenner listenner) {
		this.listenner = listenner;
	}
 
	public void setOnStationClick(StationClickListenner listenner) {
		this.stationClickListenner = listenner;
	}

	public void setOnViewTouch(TouchListenner listenner) {
		this.viewTouchListenner = listenner;
	}

	// Replaces the buses to draw; null or empty draws none.
	public void setBusStateList(ArrayList<BusState> busStates) {
		this.busStates=busStates;
		invalidate();
		
	}

	// speed 1 turns a segment red, 2 orange, 3 green, and any other value leaves it. labelNo is
	// parsed as a 1-based number: "4" recolors lineColors[3], the line from station 3 to 4. It
	// must be numeric and within the color array.
	public void setRoadCondition(List<RoadState> roadStates) {
		for(int i=0,len=roadStates.size();i<len;i++)
		{
			switch(roadStates.get(i).speed)
			{
		case 1:
			this.lineColors[Integer.parseInt(roadStates.get(i).labelNo)-1]=this.context.getResources().getColor(R.color.red);
			break;
		case 2:
			this.lineColors[Integer.parseInt(roadStates.get(i).labelNo)-1]=this.context.getResources().getColor(R.color.orange);
			break;
		case 3:
			this.lineColors[Integer.parseInt(roadStates.get(i).labelNo)-1]=this.context.getResources().getColor(R.color.green);
			break;
			default:
				break;
			}
		}
		invalidate();
	}

}
