// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.LargeValueFormatter;

import java.text.DecimalFormat;

/** y 轴: 取值范围, 刻度标签, 网格线 */
public class YAxis {

	public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

	private static final int LABEL_COUNT = 5;
	private static final float TEXT_SIZE = 10f;

	private final boolean mLeft;
	private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
	private Typeface mTypeface;
	private LargeValueFormatter mFormatter;
	private final DecimalFormat mDefaultFormat = new DecimalFormat("#,##0.#");
	private boolean mDrawGridLines = true;
	private boolean mEnabled = true;
	private float mSpaceTop = 10f;
	private float mAxisMinValue = Float.NaN;

	/** left: 左轴还是右轴 */
	public YAxis(boolean left) {
		mLeft = left;
	}

	public void setPosition(YAxisLabelPosition position) {
		mPosition = position;
	}

	public void setTypeface(Typeface tf) {
		mTypeface = tf;
	}

	public void setValueFormatter(LargeValueFormatter formatter) {
		mFormatter = formatter;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	/** 最大值上方留出的空间, 占范围的百分比 */
	public void setSpaceTop(float percent) {
		mSpaceTop = percent;
	}

	public void setAxisMinValue(float min) {
		mAxisMinValue = min;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	/** 轴的最小值: 设过就用设的, 否则 0 与数据最小值中较小者 */
	public float getAxisMin(float dataMin) {
		return Float.isNaN(mAxisMinValue) ? Math.min(0f, dataMin) : mAxisMinValue;
	}

	/** 轴的最大值: 数据最大值再加 spaceTop */
	public float getAxisMax(float min, float dataMax) {
		float top = dataMax > min ? dataMax : min + 1f;
		return top + (top - min) * mSpaceTop / 100f;
	}

	private String label(float v) {
		return mFormatter != null ? mFormatter.getFormattedValue(v) : mDefaultFormat.format(v);
	}

	private void setupPaint(Paint p, float density) {
		p.setTypeface(mTypeface);
		p.setTextSize(TEXT_SIZE * density);
		p.setColor(Color.DKGRAY);
		p.setStrokeWidth(density);
	}

	/** 标签画在图外时要让出的宽度 */
	public float getRequiredWidth(Paint p, float min, float max, float density) {
		if (!mEnabled || mPosition != YAxisLabelPosition.OUTSIDE_CHART) {
			return 0;
		}
		setupPaint(p, density);
		float w = 0;
		for (int i = 0; i < LABEL_COUNT; i++) {
			w = Math.max(w, p.measureText(label(min + (max - min) * i / (LABEL_COUNT - 1))));
		}
		return w + 6 * density;
	}

	/** 在 content 左边或右边画轴线、刻度标签, 需要时画横向网格线 */
	public void draw(Canvas c, Paint p, RectF content, float min, float max, float density) {
		if (!mEnabled) {
			return;
		}
		setupPaint(p, density);
		float x = mLeft ? content.left : content.right;
		boolean alignRight = mLeft == (mPosition == YAxisLabelPosition.OUTSIDE_CHART);
		p.setTextAlign(alignRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
		float tx = x + (alignRight ? -3 : 3) * density;
		c.drawLine(x, content.top, x, content.bottom, p);
		for (int i = 0; i < LABEL_COUNT; i++) {
			float y = content.bottom - content.height() * i / (LABEL_COUNT - 1);
			if (mDrawGridLines) {
				p.setColor(Color.LTGRAY);
				c.drawLine(content.left, y, content.right, y, p);
				p.setColor(Color.DKGRAY);
			}
			c.drawText(label(min + (max - min) * i / (LABEL_COUNT - 1)), tx, y - (p.ascent() + p.descent()) / 2, p);
		}
	}
}
