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
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		canvas.drawLine(0, 0, w, 0, paint);// 上
		canvas.drawLine(0, 0, 0, h, paint);// 左
		canvas.drawLine(w, 0, w, h, paint);// 右
		canvas.drawLine(0, h, w, h, paint);// 下
	}
}
