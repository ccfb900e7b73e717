// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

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
	private final YAxis mAxisLeft = new YAxis(true);
	private final YAxis mAxisRight = new YAxis(false);
	private boolean mPinchZoom = false;
	private boolean mScaleEnabled = true;
	private boolean mDrawBarShadow = false;
	private boolean mDrawGridBackground = true;
	private float mScaleX = 1f, mScaleY = 1f;
	private ScaleGestureDetector mScaleDetector;

	public BarChart(Context context) {
		this(context, null);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// pinchZoom: 两个方向一起缩放; 否则按手指在各方向上的张开程度分别缩放
				float fx = mPinchZoom ? d.getScaleFactor() : ratio(d.getCurrentSpanX(), d.getPreviousSpanX());
				float fy = mPinchZoom ? d.getScaleFactor() : ratio(d.getCurrentSpanY(), d.getPreviousSpanY());
				mScaleX = Math.max(1f, Math.min(10f, mScaleX * fx));
				mScaleY = Math.max(1f, Math.min(10f, mScaleY * fy));
				invalidate();
				return true;
			}
		});
	}

	private static float ratio(float cur, float prev) {
		return prev > 0 ? cur / prev : 1f;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	/** 在每根柱子后面画一条到顶的灰色阴影 */
	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	/** 绘图区填浅灰色背景 */
	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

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
	public boolean onTouchEvent(MotionEvent e) {
		if (!mScaleEnabled) {
			return super.onTouchEvent(e);
		}
		mScaleDetector.onTouchEvent(e);
		return true;
	}

	@Override
	protected boolean hasData() {
		return mData != null && mData.getDataSets() != null && !mData.getDataSets().isEmpty();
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
		int xCount = xVals == null ? 0 : xVals.size();
		float dataMin = 0, dataMax = 0;
		for (IBarDataSet set : sets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry e = set.getEntryForIndex(i);
				dataMin = Math.min(dataMin, e.getVal());
				dataMax = Math.max(dataMax, e.getVal());
				xCount = Math.max(xCount, e.getXIndex() + 1);
			}
		}
		float min = mAxisLeft.getAxisMin(dataMin);
		// y 方向放大后只看得到下面一段
		float max = min + (mAxisLeft.getAxisMax(min, dataMax) - min) / mScaleY;

		RectF content = new RectF(area);
		content.left += mAxisLeft.getRequiredWidth(mPaint, min, max, mDensity);
		content.right -= mAxisRight.getRequiredWidth(mPaint, min, max, mDensity);
		mPaint.setTypeface(mXAxis.getTypeface());
		mPaint.setTextSize(10 * mDensity);
		float labelH = mPaint.descent() - mPaint.ascent() + 4 * mDensity;
		boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		if (bottom) {
			content.bottom -= labelH;
		} else {
			content.top += labelH;
		}
		if (content.width() <= 0 || content.height() <= 0 || xCount == 0) {
			return;
		}
		if (mDrawGridBackground) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.rgb(240, 240, 240));
			c.drawRect(content, mPaint);
		}
		mAxisLeft.draw(c, mPaint, content, min, max, mDensity);
		mAxisRight.draw(c, mPaint, content, min, max, mDensity);

		// 每组 = 各数据集一根柱子 + groupSpace% 根柱子宽的空隙; x 方向放大时以中间为准
		float width = content.width() * mScaleX;
		float x0 = content.centerX() - width / 2;
		float groupW = width / xCount;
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
				if (mDrawBarShadow) {
					mPaint.setColor(Color.rgb(215, 215, 215));
					c.drawRect(left, content.top, left + barW, content.bottom, mPaint);
				}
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
		float ly = bottom ? content.bottom + 2 * mDensity - mPaint.ascent() : content.top - 2 * mDensity - mPaint.descent();
		for (int i = 0; xVals != null && i < xVals.size(); i++) {
			c.drawText(xVals.get(i), x0 + (i + 0.5f) * groupW, ly, mPaint);
		}
		c.restore();
	}
}
