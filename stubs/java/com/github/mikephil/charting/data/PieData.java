// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.data;

import java.util.List;

/** 饼图数据: 每块的名称 (xVals) 和一个数据集 */
public class PieData {

	private final List<String> mXVals;
	private final PieDataSet mDataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		mXVals = xVals;
		mDataSet = dataSet;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public PieDataSet getDataSet() {
		return mDataSet;
	}

	public void setValueTextSize(float size) {
		mDataSet.setValueTextSize(size);
	}
}
