// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** 图例: 图表下方一行行的 "色块 + 标签" */
public class Legend {

	/**
	 * Only two of the library's legend positions exist here.
	 */
	public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_CENTER }

	public enum LegendForm { SQUARE, CIRCLE }

	private LegendPosition mPosition;
	private LegendForm mForm = LegendForm.SQUARE;
	private float mXEntrySpace = 6f;
	private float mYEntrySpace;
	/**
	 * 0 until setTextSize is called, so labels are invisible before it; the library's default is
	 * 10 dp.
	 */
	private float mTextSize;

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public void setForm(LegendForm form) {
		mForm = form;
	}

	/** 同一行两项之间的距离 (dp) */
	public void setXEntrySpace(float space) {
		mXEntrySpace = space;
	}

	/** 行与行之间的距离 (dp) */
	public void setYEntrySpace(float space) {
		mYEntrySpace = space;
	}

	/** 文字大小 (dp) */
	public void setTextSize(float size) {
		mTextSize = size;
	}

	/**
	 * 在 left..right 之间、bottom 之上画图例, 放不下时换行; 返回占用的高度
	 */
	public float draw(Canvas c, Paint p, List<String> labels, List<Integer> colors,
			float left, float right, float bottom, float density) {
		int n = labels.size();
		p.setTypeface(null);
		p.setTextAlign(Paint.Align.LEFT);
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(mTextSize * density);
		float form = 8 * density, gap = 4 * density;
		float xSpace = mXEntrySpace * density, ySpace = mYEntrySpace * density;
		float lineH = Math.max(form, p.descent() - p.ascent());
		float[] widths = new float[n];
		// 按宽度分行, 每行记 {起, 止, 宽}
		List<float[]> rows = new ArrayList<float[]>();
		int start = 0;
		float w = 0;
		for (int i = 0; i < n; i++) {
			widths[i] = form + gap + p.measureText(labels.get(i));
			if (i > start && w + xSpace + widths[i] > right - left) {
				rows.add(new float[] { start, i, w });
				start = i;
				w = 0;
			}
			w += (i > start ? xSpace : 0) + widths[i];
		}
		rows.add(new float[] { start, n, w });
		float height = rows.size() * lineH + (rows.size() - 1) * ySpace;
		float y = bottom - height;
		for (float[] row : rows) {
			float x = mPosition == LegendPosition.BELOW_CHART_CENTER ? left + (right - left - row[2]) / 2 : left;
			float cy = y + lineH / 2;
			for (int i = (int) row[0]; i < (int) row[1]; i++) {
				p.setColor(colors.get(i % colors.size()));
				if (mForm == LegendForm.CIRCLE) {
					c.drawCircle(x + form / 2, cy, form / 2, p);
				} else {
					c.drawRect(x, cy - form / 2, x + form, cy + form / 2, p);
				}
				p.setColor(Color.BLACK);
				c.drawText(labels.get(i), x + form + gap, cy - (p.ascent() + p.descent()) / 2, p);
				x += widths[i] + xSpace;
			}
			y += lineH + ySpace;
		}
		return height + gap;
	}
}
