/*
 * TextView that draws a one-pixel gray border on all four sides over its text, for use as a table
 * cell.
 */
package com.drabenia.gps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 表格单元格：在文字四周画出边框线。
 */
public class MyTableTextView extends TextView {

	private Paint paint = new Paint();

	public MyTableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画布已按滚动量平移（单行居中的文字会横向滚动），边框跟着滚动量画；
		// 线画在像素中间，抗锯齿时才是整像素宽的实线
		float l = getScrollX() + 0.5f;
		float t = getScrollY() + 0.5f;
		// r and b land on the last pixel column and row: for width 100 with no scroll, l is 0.5
		// and r is 99.5.
		float r = l + getWidth() - 1;
		float b = t + getHeight() - 1;
		canvas.drawLine(l, t, r, t, paint);// 上
		canvas.drawLine(l, t, l, b, paint);// 左
		canvas.drawLine(r, t, r, b, paint);// 右
		canvas.drawLine(l, b, r, b, paint);// 下
	}
}
