/*
 * FrameLayout holding one content child from XML plus three inflated views for loading, empty and
 * error, showing just one of the four. The constructor inflates and adds the three state views and
 * reads the starting state from XML; onFinishInflate then picks the content child and applies that
 * state. setViewState switches by making the chosen view visible and setting the other three to
 * GONE.
 */
package com.drabenia.gps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.drabenia.gps.activity.shenxi.R;

/**
 * 多状态布局：内容、加载中、空数据、出错，同一时间只显示当前状态的 view。
 * XML 中写在本布局里的子 view 为内容 view。
 */
public class MultiStateView extends FrameLayout {

	// 顺序与 attrs 中 msv_viewState 的枚举值一致：content=0, loading=1, empty=2, error=3
	public enum ViewState {
		CONTENT, LOADING, EMPTY, ERROR
	}

	private View mContentView;
	private View mLoadingView;
	private View mEmptyView;
	private View mErrorView;
	private ViewState mViewState;

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
		LayoutInflater inflater = LayoutInflater.from(context);
		// 布局里只设 msv_viewState，三个状态 view 都用默认布局
		mLoadingView = inflater.inflate(R.layout.view_loading, this, false);
		mEmptyView = inflater.inflate(R.layout.view_empty, this, false);
		mErrorView = inflater.inflate(R.layout.view_error, this, false);
		// The integer attribute indexes the enum by position, so the default 0 selects CONTENT.
		mViewState = ViewState.values()[a.getInt(R.styleable.MultiStateView_msv_viewState, 0)];
		a.recycle();
		// Added in the constructor, before the XML children are attached, so these three come
		// first among the children.
		addView(mLoadingView);
		addView(mEmptyView);
		addView(mErrorView);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 不是三个状态 view 的子 view 就是内容 view
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mLoadingView && child != mEmptyView && child != mErrorView) {
				mContentView = child;
				break;
			}
		}
		setViewState(mViewState);
	}

	public View getView(ViewState state) {
		switch (state) {
		case LOADING:
			return mLoadingView;
		case EMPTY:
			return mEmptyView;
		case ERROR:
			return mErrorView;
		default:
			return mContentView;
		}
	}

	public void setViewState(ViewState state) {
		mViewState = state;
		for (ViewState s : ViewState.values()) {
			// Every state, CONTENT included, needs its view here, so setViewState relies on
			// onFinishInflate having found a content child first.
			getView(s).setVisibility(s == state ? View.VISIBLE : View.GONE);
		}
	}
}
