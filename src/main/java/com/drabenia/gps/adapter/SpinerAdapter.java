/*
 * Text list adapter for a dropdown that marks one row as selected. refreshData swaps in the list
 * and the selected index together and redraws. getView reuses rows by keeping the TextView in each
 * row's tag, and sets the selected state on the row whose position equals selIndex.
 */
package com.drabenia.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;

import java.util.List;

/**
 * 下拉弹窗(SpinerPopWindow)的文字列表适配器
 */
public class SpinerAdapter extends BaseAdapter {

	/** 选中某一项的回调 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private LayoutInflater inflater;
	private List<String> list;
	/**
	 * Defaults to 0, so the first row shows as selected until refreshData sets another index; an
	 * index outside the list marks no row.
	 */
	private int selIndex;

	public SpinerAdapter(Context context, List<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** 换数据并记下当前选中项 */
	public void refreshData(List<String> list, int selIndex) {
		this.list = list;
		this.selIndex = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spiner_item_layout, parent, false);
			textView = (TextView) convertView.findViewById(R.id.textView);
			// Keeping the TextView in the tag spares a findViewById call each time a row is
			// recycled.
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(list.get(position));
		// 选中项用选中状态显示
		textView.setSelected(position == selIndex);
		return convertView;
	}
}
