/*
 * Lists LineEntity rows, each with a line number, a state and ten statistics shown with a unit
 * suffix. A null list given to the constructor becomes an empty list. Every getView call first
 * sorts the stored lineList in place, then binds the entry at the given position, so rows appear
 * in sorted order. The list passed to the constructor is the one kept and sorted, so the caller's
 * list is reordered as well.
 */
package com.drabenia.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.LineEntity;
import com.drabenia.gps.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;		
	private List<LineEntity> lineList;
	
	public LineListAdapter(Context context, List<LineEntity> lineList) {
		this.mInflater = LayoutInflater.from(context);
		if (!ObjectUtil.isNull(lineList)) {
			this.lineList = lineList;
		} else {
			this.lineList = new ArrayList<LineEntity>();
		}
	}

	@Override
	public int getCount() {
		return lineList.size();
	}

	@Override
	public LineEntity getItem(int position) {
		return lineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;	
		if (convertView == null) {
			mHolder = new Holder();
			convertView = mInflater.inflate(R.layout.item_line_list, null);
			mHolder.lineNo = (TextView) convertView.findViewById(R.id.line_no);
			mHolder.lineState = (TextView) convertView.findViewById(R.id.line_state);
			mHolder.busAssignCount = (TextView) convertView.findViewById(R.id.busAssignCount);
			mHolder.busSerivalCount = (TextView) convertView.findViewById(R.id.busSerivalCount);
			mHolder.busRunCount = (TextView) convertView.findViewById(R.id.busRunCount);
			mHolder.sumPlan = (TextView) convertView.findViewById(R.id.sumPlan);
			mHolder.busStartCount = (TextView) convertView.findViewById(R.id.busStartCount);
			mHolder.busStartRate = (TextView) convertView.findViewById(R.id.busStartRate);
			mHolder.upBusCount = (TextView) convertView.findViewById(R.id.upBusCount);
			mHolder.downBusCount = (TextView) convertView.findViewById(R.id.downBusCount);
			mHolder.upVelocity = (TextView) convertView.findViewById(R.id.upVelocity);
			mHolder.downVelocity = (TextView) convertView.findViewById(R.id.downVelocity);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		
		// Because sorting happens only here, getItem called before the first getView returns
		// entries in their unsorted order.
		if (lineList.size() > 0) {

			// shorter line numbers first, then lexicographic
			Collections.sort(lineList, new Comparator<LineEntity>() {
	 
				@Override
				public int compare(LineEntity bs1, LineEntity bs2) {
					// Entries with a null line number go last.
					if (null == bs1.getLineNo() || null == bs2.getLineNo()) {
						// If only bs1's number is null this gives 1 - 0 = 1, putting bs1 after;
						// both null gives 0, so they stay equal.
						return (null == bs1.getLineNo() ? 1 : 0) - (null == bs2.getLineNo() ? 1 : 0);
					} 
					// For example "9", "12" and "10" sort as "9", "10", "12": "9" is shorter than
					// either, and the equal-length pair falls back to compareTo.
					if (bs1.getLineNo().length() == bs2.getLineNo().length())
					{
						return bs1.getLineNo().compareTo(bs2.getLineNo());
					} else if (bs1.getLineNo().length() < bs2.getLineNo().length()){
						return -1;
					} else {
						return 1;
					}
				}
	        });
			
			LineEntity le = getItem(position);	
			mHolder.lineNo.setText(le.getLineNo());
			mHolder.lineState.setText(le.getLineState());
			// Each value is concatenated as the getter returns it, so a count of 5 shows "5辆";
			// trips get "趟", the rate "%", and speeds "km/h".
			mHolder.busAssignCount.setText(le.getBusAssignCount()+"辆");
			mHolder.busSerivalCount.setText(le.getBusSerivalCount()+"辆");
			mHolder.busRunCount.setText(le.getBusRunCount()+"辆");
			mHolder.sumPlan.setText(le.getSumPlan()+"趟");
			mHolder.busStartCount.setText(le.getBusStartCount()+"趟");
			mHolder.busStartRate.setText(le.getBusStartRate()+"%");
			mHolder.upBusCount.setText(le.getUpBusCount()+"辆");
			mHolder.downBusCount.setText(le.getDownBusCount()+"辆");
			mHolder.upVelocity.setText(le.getUpVelocity()+"km/h");	
			mHolder.downVelocity.setText(le.getDownVelocity()+"km/h");
		}
		return convertView;
	}
	

	class Holder {
		TextView lineNo;
		TextView lineState;
		TextView busAssignCount;
		TextView busSerivalCount;
		TextView busRunCount;
		TextView sumPlan;
		TextView busStartCount;
		TextView busStartRate;
		TextView upBusCount;
		TextView downBusCount;
		TextView upVelocity;
		TextView downVelocity;
		
		TextView planSum;
		TextView currPlan;
	}
}
