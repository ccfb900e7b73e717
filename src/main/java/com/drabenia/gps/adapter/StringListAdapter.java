/*
 * Adapter that shows each string of its list in one row, using an inflater supplied by the caller.
 * Rows are recycled, with their TextView kept in the view tag.
 */
package com.drabenia.gps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;

import java.util.List;

/**
 * 路单详情里每一列的字符串列表
 */
public class StringListAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater inflater;

	/**
	 * The list is used as given; changes to it appear only after notifyDataSetChanged is called on
	 * this adapter.
	 */
	public StringListAdapter(List<String> list, LayoutInflater inflater) {
		this.list = list;
		this.inflater = inflater;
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
		TextView txtValue;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stringlistadapter, parent, false);
			txtValue = (TextView) convertView.findViewById(R.id.txt_value);
			convertView.setTag(txtValue);
		} else {
			txtValue = (TextView) convertView.getTag();
		}
		txtValue.setText(list.get(position));
		return convertView;
	}
}
