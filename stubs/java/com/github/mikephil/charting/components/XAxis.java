// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** x 轴: 应用把标签放在图下方, 此替身只画这一种 */
public class XAxis {

	public enum XAxisPosition { BOTTOM }

	private Typeface mTypeface;

	public void setPosition(XAxisPosition position) {
	}

	public void setTypeface(Typeface tf) {
		mTypeface = tf;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}
}
