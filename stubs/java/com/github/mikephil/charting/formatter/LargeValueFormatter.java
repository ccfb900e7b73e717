// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** 把大数缩写成 1.5k / 3.4m / 2b / 1t */
public class LargeValueFormatter {

	private static final String[] SUFFIX = { "", "k", "m", "b", "t" };

	private final DecimalFormat mFormat = new DecimalFormat("##0.#");

	public String getFormattedValue(float value) {
		double v = value;
		int i = 0;
		while (Math.abs(v) >= 1000 && i < SUFFIX.length - 1) {
			v /= 1000;
			i++;
		}
		return mFormat.format(v) + SUFFIX[i];
	}
}
