/*
 * Drop-down popup holding a ListView from spiner_window_layout. The caller supplies the adapter
 * and a selection listener; tapping a row reports its position to the listener and then closes the
 * popup.
 */
package com.drabenia.gps.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.adapter.SpinerAdapter;

/**
 * 下拉列表弹窗：选中一项后回调 IOnItemSelectListener 并关闭
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private SpinerAdapter mAdapter;
	private SpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take focus, so the back key closes it.
		setFocusable(true);
		// 设置背景后点击外部才能关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
	}

	public void setItemListener(SpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	/**
	 * The adapter is only stored and handed to the list; the popup keeps no data of its own.
	 */
	public void setAdatper(SpinerAdapter adapter) {
		mAdapter = adapter;
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Without a listener, a tap still closes the popup.
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
		dismiss();
	}
}
