// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/** 饼图: 每个数值一块, 大小按占总数的比例, 块上写数值; 应用总是要中心空洞和中心文字 */
public class PieChart extends Chart {

	private PieData mData;
	/**
	 * Starts at 0, so there is no hole until this is set; the library starts at 50 percent, with a
	 * white hole and a 55 percent translucent ring.
	 */
	private float mHoleRadius;
	private float mTransparentCircleRadius;
	/**
	 * Starts at 0 (three o'clock) here; the library's pie starts at 270, the top.
	 */
	private float mRotationAngle;
	private String mCenterText;
	private int mHoleColor;
	private long mAnimStart;
	private int mAnimDuration;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 空洞半径, 占饼半径的百分比 */
	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	/** 空洞外那圈半透明环的半径, 占饼半径的百分比 (比空洞大) */
	public void setTransparentCircleRadius(float percent) {
		mTransparentCircleRadius = percent;
	}

	/** 应用总是打开 */
	public void setDrawCenterText(boolean enabled) {
	}

	/** 应用总是打开 */
	public void setDrawHoleEnabled(boolean enabled) {
	}

	/** 第一块的起始角度 (度, 顺时针, 0 为 3 点钟方向) */
	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	/** 此替身不处理拖动旋转 */
	public void setRotationEnabled(boolean enabled) {
	}

	/** 应用总是关掉: 块上写原始数值 */
	public void setUsePercentValues(boolean enabled) {
	}

	public void setCenterText(String text) {
		mCenterText = text;
	}

	public void setHoleColor(int color) {
		mHoleColor = color;
	}

	public void setData(PieData data) {
		mData = data;
	}

	public PieData getData() {
		return mData;
	}

	/** 各块从起始角度展开, 用两者中较长的时间 (毫秒) */
	public void animateXY(int durationX, int durationY) {
		mAnimDuration = Math.max(durationX, durationY);
		mAnimStart = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected boolean hasData() {
		return mData != null;
	}

	@Override
	protected void collectLegend(List<String> labels, List<Integer> colors) {
		List<String> xVals = mData.getXVals();
		for (int i = 0; i < xVals.size(); i++) {
			labels.add(xVals.get(i));
			colors.add(mData.getDataSet().getColor(i));
		}
	}

	@Override
	protected void drawChart(Canvas c, RectF area) {
		PieDataSet set = mData.getDataSet();
		float phase = 1f;
		long elapsed = SystemClock.uptimeMillis() - mAnimStart;
		if (mAnimDuration > 0 && elapsed < mAnimDuration) {
			phase = (float) elapsed / mAnimDuration;
			postInvalidateOnAnimation();
		}
		float total = set.getYValueSum();
		float radius = Math.min(area.width(), area.height()) / 2 - set.getSelectionShift() * mDensity;
		if (radius <= 0) {
			return;
		}
		float cx = area.centerX(), cy = area.centerY();
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float space = set.getSliceSpace();
		float[] mid = new float[set.getEntryCount()];
		float angle = mRotationAngle;
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < set.getEntryCount(); i++) {
			float sweep = total == 0 ? 0 : set.getEntryForIndex(i).getVal() / total * 360f * phase;
			mPaint.setColor(set.getColor(i));
			if (sweep > space) {
				c.drawArc(oval, angle + space / 2, sweep - space, true, mPaint);
			}
			mid[i] = angle + sweep / 2;
			angle += sweep;
		}
		mPaint.setColor(mHoleColor);
		mPaint.setAlpha(100);
		c.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
		mPaint.setColor(mHoleColor);
		c.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
		// 动画结束后在每块中间 (空洞外的环上) 写数值
		if (phase >= 1f && total != 0) {
			float r = radius * (100f + mHoleRadius) / 200f;
			mPaint.setColor(Color.WHITE);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(set.getValueTextSize() * mDensity);
			for (int i = 0; i < mid.length; i++) {
				Entry e = set.getEntryForIndex(i);
				if (e.getVal() == 0) {
					continue;
				}
				double a = Math.toRadians(mid[i]);
				c.drawText(formatValue(e.getVal()), cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a) - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
			}
		}
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * mDensity);
		c.drawText(mCenterText, cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
	}
}
