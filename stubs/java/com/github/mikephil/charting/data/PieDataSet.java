// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.data;

import java.util.List;

/** 饼图的数值, 每块一个颜色 */
public class PieDataSet extends DataSet<Entry> {

	private float mSliceSpace;
	private float mSelectionShift;

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	/** 块与块之间留出的角度 (度) */
	public void setSliceSpace(float degrees) {
		mSliceSpace = degrees;
	}

	public float getSliceSpace() {
		return mSliceSpace;
	}

	/** 选中块外移的距离 (dp); 饼的半径为它留出空间 */
	public void setSelectionShift(float shift) {
		mSelectionShift = shift;
	}

	public float getSelectionShift() {
		return mSelectionShift;
	}
}
