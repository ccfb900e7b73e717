/*
 * Backs a grid in which each cell shows a bus's planned time and bus number text, taken from the
 * list given to the constructor. The adapter keeps a reference to that list, not a copy. Changes
 * the caller makes to it appear once the grid redraws, and item ids are positions.
 */
package com.drabenia.gps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.BusStateEntity;

import java.util.ArrayList;

public class AnalogGridAdapter extends BaseAdapter {

	private  ArrayList<BusStateEntity> busStateEntityList;
	private Context context;

	public AnalogGridAdapter(Context context, ArrayList<BusStateEntity> busStateEntityList) {
		this.context = context;
		this.busStateEntityList = busStateEntityList;
	}

	@Override
	public int getCount() {
		return busStateEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return busStateEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder GVH;

		// A cell is inflated only when the grid has no view to recycle; its three text views are
		// found once and cached in a GridViewHolder set as the tag.
		if (convertView == null) {
			GVH = new GridViewHolder();// 给对象申请内存空间
			convertView = View.inflate(context, R.layout.analog_gridview_item,null);// 根据布局文件，实例化一个跟布局文件内完全一样的对象
			GVH.gvTime = (TextView) convertView.findViewById(R.id.gridview_time);
			GVH.gvBusNo = (TextView) convertView.findViewById(R.id.gridview_busno);
			GVH.gvIcon = (TextView) convertView.findViewById(R.id.gridview_busicon);

			convertView.setTag(GVH);

		} else {
			GVH = (GridViewHolder) convertView.getTag();
		}

		// Both texts are rewritten for every position, so a recycled cell never shows the previous
		// bus's values.
		GVH.gvTime.setText(busStateEntityList.get(position).getPlanTime());
		GVH.gvBusNo.setText(busStateEntityList.get(position).getBusNoChar());
		

		return convertView;
	}

	private class GridViewHolder {
		TextView gvTime;// 计划时间
		TextView gvBusNo;
		TextView gvIcon;
	}

}
