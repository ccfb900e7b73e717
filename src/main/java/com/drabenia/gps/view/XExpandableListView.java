/*
 * ExpandableListView with a pull-to-refresh header, added as the first row and hidden by a
 * negative top padding equal to its measured height. onTouchEvent tracks a drag that starts while
 * the first row is visible, turns a third of the finger's travel into header reveal, and moves
 * between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING; changeHeaderView redraws the
 * header for each state. Once onRefresh fires, the header stays open until the caller calls
 * onRefreshComplete.
 */
package com.drabenia.gps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带下拉刷新的 ExpandableListView。列表在顶部时下拉超过头部高度后松开，回调 onRefresh；
 * 数据加载完后调用 onRefreshComplete 收起头部。
 */
public class XExpandableListView extends ExpandableListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;// 头部收起
	private static final int PULL_TO_REFRESH = 1;// 下拉中，未到刷新高度
	private static final int RELEASE_TO_REFRESH = 2;// 已到刷新高度，松开即刷新
	private static final int REFRESHING = 3;// 正在刷新
	// 手指移动距离与头部露出距离之比
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headContentHeight;

	private int state = DONE;
	/**
	 * True once a pull start point is recorded for the current gesture; cleared on up or cancel.
	 */
	private boolean isRecored = false;
	private int startY;
	private OnRefreshListener refreshListener;

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring with UNSPECIFIED before the header is attached gives its natural height, which
		// serves as both the hidden offset and the refresh threshold.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headView.measure(spec, spec);
		headContentHeight = headView.getMeasuredHeight();
		// null data and false for selectable keep the header from being picked as a row.
		addHeaderView(headView, null, false);
		changeHeaderView();
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** 刷新完成：收起头部并显示更新时间 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches the top during a gesture, the pull is measured from the current
			// point rather than from the original down point.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = y;
			}
			if (isRecored && state != REFRESHING) {
				// With RATIO 3 and a header 60 pixels tall, a 90-pixel drag gives pull 30 and
				// PULL_TO_REFRESH, and a 180-pixel drag gives pull 60 and RELEASE_TO_REFRESH.
				int pull = (y - startY) / RATIO;
				int newState = pull <= 0 ? DONE
						: pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				if (newState != state) {
					state = newState;
					changeHeaderView();
				}
				if (state != DONE) {
					// Top padding pull - headContentHeight slides the header in: -30 at pull 30, 0
					// when it is fully shown, positive past that.
					headView.setPadding(0, pull - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener, RELEASE_TO_REFRESH falls through to the next branch and
			// collapses to DONE.
			if (state == RELEASE_TO_REFRESH && refreshListener != null) {
				state = REFRESHING;
				changeHeaderView();
				// The state becomes REFRESHING before the callback, so further pulls are ignored
				// until onRefreshComplete.
				refreshListener.onRefresh();
			} else if (state != REFRESHING) {
				state = DONE;
				changeHeaderView();
			}
			isRecored = false;
			break;
		}
		// Every event still goes to the list, so scrolling and clicks keep working during a pull.
		return super.onTouchEvent(event);
	}

	// 按状态更新头部的显示
	private void changeHeaderView() {
		switch (state) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
			tipsTextView.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
			break;
		case REFRESHING:
			// Zero padding shows exactly the header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			break;
		default:
			// DONE lands here: the negative padding tucks the whole header above the list.
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			tipsTextView.setText("下拉刷新");
			break;
		}
	}
}
