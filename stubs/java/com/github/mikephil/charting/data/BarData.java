// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** 柱状图数据: x 标签和若干数据集, 同一 x 序号的柱子排成一组 */
public class BarData {

	private final List<String> mXVals;
	private final List<IBarDataSet> mDataSets;
	private float mGroupSpace;
	private Typeface mValueTypeface;

	public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<IBarDataSet> getDataSets() {
		return mDataSets;
	}

	/** 组与组之间的空隙, 占一根柱子宽度的百分比 */
	public void setGroupSpace(float percent) {
		mGroupSpace = percent;
	}

	public float getGroupSpace() {
		return mGroupSpace;
	}

	public void setValueTypeface(Typeface tf) {
		mValueTypeface = tf;
	}

	public Typeface getValueTypeface() {
		return mValueTypeface;
	}
}
