// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** 数据集的公共部分: 数值、标签、颜色、数值文字大小 */
public abstract class DataSet<T extends Entry> {

	private final List<T> mEntries;
	private final String mLabel;
	/**
	 * Null until setColor or setColors is called, so getColor fails before either; the library
	 * starts with a default color.
	 */
	private List<Integer> mColors;
	private float mValueTextSize;

	public DataSet(List<T> entries, String label) {
		mEntries = entries;
		mLabel = label;
	}

	public int getEntryCount() {
		return mEntries.size();
	}

	public T getEntryForIndex(int index) {
		return mEntries.get(index);
	}

	public String getLabel() {
		return mLabel;
	}

	/** 所有数值之和 */
	public float getYValueSum() {
		float sum = 0;
		for (T e : mEntries) {
			sum += e.getVal();
		}
		return sum;
	}

	public void setColor(int color) {
		mColors = new ArrayList<Integer>();
		mColors.add(color);
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	public int getColor() {
		return getColor(0);
	}

	/** 颜色不够时循环使用 */
	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	/** 数值文字大小 (dp) */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}
}
