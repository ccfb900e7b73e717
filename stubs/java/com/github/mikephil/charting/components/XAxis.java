// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this project's calls only.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** x 轴: 标签画在图的上方或下方 */
public class XAxis {

	public enum XAxisPosition { TOP, BOTTOM }

	private XAxisPosition mPosition = XAxisPosition.TOP;
	private Typeface mTypeface;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}

	public void setTypeface(Typeface tf) {
		mTypeface = tf;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}
}
