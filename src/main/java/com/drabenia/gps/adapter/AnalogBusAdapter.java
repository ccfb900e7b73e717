/*
 * Lists bus numbers, one label per row, ordered so that shorter bus numbers come first. Each call
 * to getView sorts the shared list in place before reading the entry at the requested position. As
 * a result, the position always indexes the sorted order, and the caller's list is reordered too.
 */
package com.drabenia.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.BusStateEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnalogBusAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BusStateEntity> busList;

	public AnalogBusAdapter(Context context, List<BusStateEntity> busList) {
		mInflater = LayoutInflater.from(context);
		this.busList = busList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return busList == null ? 0 : busList.size();
	}

	@Override
	public BusStateEntity getItem(int position) {
		return busList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_analog_bus, null);
			holder.busNo = (TextView) convertView
					.findViewById(R.id.analog_bus_no);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (busList.size() > 0) {
			// Orders by length and compares text only when lengths match, which gives numeric
			// order for plain digit strings: "9" before "10", and "12" before "105". If either bus
			// number is null, the pair counts as equal.
			Collections.sort(busList, new Comparator<BusStateEntity>() {
				@Override
				public int compare(BusStateEntity bs1, BusStateEntity bs2) {
					if (bs1.getBusNo() != null && bs2.getBusNo() != null) {
						if (bs1.getBusNo().length() == bs2.getBusNo().length()) {
							return bs1.getBusNo().compareTo(bs2.getBusNo());
						} else {
							if (bs1.getBusNo().length() < bs2.getBusNo()
									.length()) {
								return -1;
							} else {
								return 1;
							}
						}
					} else {
						return 0;
					}
				}
			});
			// The label is set only after sorting, so the text shown for a position comes from the
			// sorted list.
			holder.busNo.setText(busList.get(position).getBusNoChar());
		}
		return convertView;
	}

	private class Holder {
		private TextView busNo;
	}

}
