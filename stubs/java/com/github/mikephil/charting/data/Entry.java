// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.data;

/** 一个数值及它所属的 x 序号 (xVals 中的位置) */
public class Entry {

	private final float mVal;
	private final int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
