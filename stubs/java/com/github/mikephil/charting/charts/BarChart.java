// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** 柱状图: 同一 x 序号的各数据集柱子排成一组, 高度按 y 轴范围缩放, x 标签写在组下 */
public class BarChart extends Chart {

	private BarData mData;
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 此替身不处理手势缩放 */
	public void setPinchZoom(boolean enabled) {
	}

	/**
	 * Ignored here; in the library this turns touch scaling of both axes on or off.
	 */
	public void setScaleEnabled(boolean enabled) {
	}

	/** 应用关掉柱子阴影, 此替身不画 */
	public void setDrawBarShadow(boolean enabled) {
	}

	/** 应用关掉绘图区背景, 此替身不画 */
	public void setDrawGridBackground(boolean enabled) {
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	/** 应用关掉右轴, 它不画也不占宽度 */
	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public void setData(BarData data) {
		mData = data;
	}

	public BarData getData() {
		return mData;
	}

	@Override
	protected boolean hasData() {
		return mData != null;
	}

	@Override
	protected void collectLegend(List<String> labels, List<Integer> colors) {
		for (IBarDataSet set : mData.getDataSets()) {
			labels.add(set.getLabel());
			colors.add(set.getColor());
		}
	}

	@Override
	protected void drawChart(Canvas c, RectF area) {
		List<IBarDataSet> sets = mData.getDataSets();
		List<String> xVals = mData.getXVals();
		int xCount = xVals.size();
		float dataMax = 0;
		for (IBarDataSet set : sets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				dataMax = Math.max(dataMax, set.getEntryForIndex(i).getVal());
			}
		}
		float min = mAxisLeft.getAxisMin();
		float max = mAxisLeft.getAxisMax(min, dataMax);

		// x 标签在图下方
		RectF content = new RectF(area);
		content.left += mAxisLeft.getRequiredWidth(mPaint, min, max, mDensity);
		mPaint.setTypeface(mXAxis.getTypeface());
		mPaint.setTextSize(10 * mDensity);
		content.bottom -= mPaint.descent() - mPaint.ascent() + 4 * mDensity;
		if (content.width() <= 0 || content.height() <= 0 || xCount == 0) {
			return;
		}
		mAxisLeft.draw(c, mPaint, content, min, max, mDensity);

		// 每组 = 各数据集一根柱子 + groupSpace% 根柱子宽的空隙
		float x0 = content.left;
		float groupW = content.width() / xCount;
		float gap = mData.getGroupSpace() / 100f;
		float barW = groupW / (sets.size() + gap);
		float unit = content.height() / (max - min);
		float base = content.bottom - (Math.max(min, Math.min(0f, max)) - min) * unit;
		c.save();
		c.clipRect(content.left, area.top, content.right, area.bottom);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < sets.size(); s++) {
			IBarDataSet set = sets.get(s);
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry e = set.getEntryForIndex(i);
				float left = x0 + e.getXIndex() * groupW + barW * (gap / 2 + s);
				float top = content.bottom - (e.getVal() - min) * unit;
				mPaint.setColor(set.getColor());
				c.drawRect(left, Math.min(top, base), left + barW, Math.max(top, base), mPaint);
				// 数值写在柱顶上方
				mPaint.setColor(Color.DKGRAY);
				mPaint.setTypeface(mData.getValueTypeface());
				mPaint.setTextSize(set.getValueTextSize() * mDensity);
				c.drawText(formatValue(e.getVal()), left + barW / 2, Math.min(top, base) - mPaint.descent() - 2 * mDensity, mPaint);
			}
		}
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTypeface(mXAxis.getTypeface());
		mPaint.setTextSize(10 * mDensity);
		float ly = content.bottom + 2 * mDensity - mPaint.ascent();
		for (int i = 0; i < xVals.size(); i++) {
			c.drawText(xVals.get(i), x0 + (i + 0.5f) * groupW, ly, mPaint);
		}
		c.restore();
	}
}
