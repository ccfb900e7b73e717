// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** BarChart 画一组柱子时用到的数据集内容 */
public interface IBarDataSet {

	int getEntryCount();

	BarEntry getEntryForIndex(int index);

	String getLabel();

	int getColor();

	float getValueTextSize();
}
