/*
 * HorizontalScrollView that copies its horizontal scroll offset to one linked view.
 */
package com.drabenia.gps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 联动的横向滚动：自己横向滚动时，让另一个 view 滚动到相同的 x。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View mView;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(View view) {
		mView = view;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mView != null) {
			// Only x is copied and the linked view keeps its own y; when two such views are linked
			// to each other, scrollTo to an unchanged x does not call onScrollChanged again, so
			// the copying stops.
			mView.scrollTo(l, mView.getScrollY());
		}
	}
}
