/*
 * Shows stored alarm messages with their times in a list, colouring each message by its read
 * state. setList swaps in a new backing list and turns null into an empty list, so counts and
 * lookups always have a list to work on. notifyData reloads every alarm from AlarmDao through
 * setList before telling the attached view to redraw. Item ids are just positions.
 */
package com.drabenia.gps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.dal.AlarmDao;
import com.drabenia.gps.entity.AlarmInfo;

import java.util.ArrayList;
import java.util.List;

public class AlarmAdapter extends BaseAdapter {
	private List<AlarmInfo> alarmList;
	private LayoutInflater mInflater;
	/**上下文对象*/
	private Context mContext;

	/**
	 * 构造函数
	 * 
	 * @param ctx
	 *            上下文对象
	 * @param alarmList
	 *            列表数据源
	 */
	public AlarmAdapter(Context ctx, List<AlarmInfo> alarmList) {
		mInflater = null;
		this.mContext = ctx;
		mInflater = LayoutInflater.from(this.mContext);
		setList(alarmList);
	}

	/**
	 * 设置数据源
	 * 
	 * @param alarmList
	 *            列表数据源
	 */
	public void setList(List<AlarmInfo> alarmList) {
		// Replacing null with a fresh empty list lets getCount return 0 instead of failing when
		// the caller or the DAO has nothing.
		if (alarmList != null)
			this.alarmList = alarmList;
		else
			this.alarmList = new ArrayList<AlarmInfo>();

	}

	@Override
	public int getCount() {
		return alarmList.size();
	}

	@Override
	public AlarmInfo getItem(int position) {
		return alarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 刷新列表
	 */
	public void notifyData() {
		// A new AlarmDao is built on each call and the whole list is read again, so changes
		// written through the DAO, such as a changed read state, appear after this call.
		AlarmDao alarmDao = new AlarmDao(this.mContext);
		List<AlarmInfo> alarmList = alarmDao.getAlarmList();
		setList(alarmList);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Rows are inflated only when there is no view to recycle; the two text views are cached
		// in a ViewHolder set as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// 加载view
			convertView = mInflater.inflate(R.layout.alarm_display_item, null);
			holder.tvMessage = (TextView) convertView
					.findViewById(R.id.alarm_display_message);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.alarm_display_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// isRead is compared as text: only the exact string "true" gives black, while "false", any
		// other value or null gives red.
		if("true".equals(alarmList.get(position).isRead())){
			holder.tvMessage.setTextColor(Color.BLACK);
		}else{
			holder.tvMessage.setTextColor(Color.RED);
		}		
		holder.tvMessage.setText(alarmList.get(position).getMessage());
		holder.tvTime.setText(alarmList.get(position).getTime());		
		return convertView;
	}

	class ViewHolder {
		TextView tvMessage;
		TextView tvTime;
	}
}
