// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** 图表 View 的公共部分: 图例、无数据提示; 图形本身由子类画 */
public abstract class Chart extends View {

	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float mDensity;
	private final Legend mLegend = new Legend();
	private final DecimalFormat mValueFormat = new DecimalFormat("#,##0.#");

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
	}

	/** 应用只传 "" (不画描述文字), 所以此替身不画描述 */
	public void setDescription(String desc) {
	}

	public Legend getLegend() {
		return mLegend;
	}

	/** 数值标签的默认格式 */
	protected String formatValue(float v) {
		return mValueFormat.format(v);
	}

	protected abstract boolean hasData();

	/** 填入图例的标签和颜色 */
	protected abstract void collectLegend(List<String> labels, List<Integer> colors);

	/** 在 area 内画图形 */
	protected abstract void drawChart(Canvas c, RectF area);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float pad = 8 * mDensity;
		mPaint.setTypeface(null);
		mPaint.setStyle(Paint.Style.FILL);
		if (!hasData()) {
			mPaint.setColor(Color.rgb(247, 189, 51));
			mPaint.setTextSize(12 * mDensity);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// This stub always draws this fixed text, while MPAndroidChart shows the same message
			// by default but lets setNoDataText replace it.
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
			return;
		}
		List<String> labels = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		collectLegend(labels, colors);
		float legendH = mLegend.draw(canvas, mPaint, labels, colors, pad, getWidth() - pad, getHeight() - pad, mDensity);
		drawChart(canvas, new RectF(pad, pad, getWidth() - pad, getHeight() - pad - legendH));
	}
}
