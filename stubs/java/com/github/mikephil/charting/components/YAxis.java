// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.LargeValueFormatter;

/**
 * y 轴: 取值范围, 刻度标签. 应用只画左轴 (标签在图外, 不画网格线, 关掉右轴), 此替身就只画这一种.
 */
public class YAxis {

	public enum YAxisLabelPosition { OUTSIDE_CHART }

	/**
	 * Fixed at five evenly spaced labels; the library defaults to six, with rounded steps.
	 */
	private static final int LABEL_COUNT = 5;
	private static final float TEXT_SIZE = 10f;

	private Typeface mTypeface;
	private LargeValueFormatter mFormatter;
	/**
	 * 0 by default here; the library's default is 10 percent.
	 */
	private float mSpaceTop;
	/**
	 * 0 if never set; otherwise the library derives the minimum from the data.
	 */
	private float mAxisMinValue;

	public void setPosition(YAxisLabelPosition position) {
	}

	public void setTypeface(Typeface tf) {
		mTypeface = tf;
	}

	public void setValueFormatter(LargeValueFormatter formatter) {
		mFormatter = formatter;
	}

	public void setDrawGridLines(boolean enabled) {
	}

	/** 最大值上方留出的空间, 占范围的百分比 */
	public void setSpaceTop(float percent) {
		mSpaceTop = percent;
	}

	public void setAxisMinValue(float min) {
		mAxisMinValue = min;
	}

	public void setEnabled(boolean enabled) {
	}

	public float getAxisMin() {
		return mAxisMinValue;
	}

	/** 轴的最大值: 数据最大值再加 spaceTop */
	public float getAxisMax(float min, float dataMax) {
		float top = dataMax > min ? dataMax : min + 1f;
		return top + (top - min) * mSpaceTop / 100f;
	}

	private void setupPaint(Paint p, float density) {
		p.setTypeface(mTypeface);
		p.setTextSize(TEXT_SIZE * density);
		p.setColor(Color.DKGRAY);
		p.setStrokeWidth(density);
	}

	/** 标签在图外要让出的宽度 */
	public float getRequiredWidth(Paint p, float min, float max, float density) {
		setupPaint(p, density);
		float w = 0;
		for (int i = 0; i < LABEL_COUNT; i++) {
			w = Math.max(w, p.measureText(mFormatter.getFormattedValue(min + (max - min) * i / (LABEL_COUNT - 1))));
		}
		return w + 6 * density;
	}

	/** 在 content 左边画轴线和刻度标签 */
	public void draw(Canvas c, Paint p, RectF content, float min, float max, float density) {
		setupPaint(p, density);
		float x = content.left;
		p.setTextAlign(Paint.Align.RIGHT);
		float tx = x - 3 * density;
		c.drawLine(x, content.top, x, content.bottom, p);
		for (int i = 0; i < LABEL_COUNT; i++) {
			float y = content.bottom - content.height() * i / (LABEL_COUNT - 1);
			c.drawText(mFormatter.getFormattedValue(min + (max - min) * i / (LABEL_COUNT - 1)), tx, y - (p.ascent() + p.descent()) / 2, p);
		}
	}
}
