/*
 * Fills a list from one Form, taking rows from getFila() as FormCompany entries when the form type
 * is 0 and from getLine() as FormLine entries for any other type. getCount, getItem and getView
 * all branch on that same type, so the row count and the rows always come from the same list.
 * getView inflates form_list_item only when no view is recycled, caches its eight TextViews in a
 * ViewHolder stored as the view's tag, and copies eight string fields of the row entity into them.
 */
package com.drabenia.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.Form;
import com.drabenia.gps.entity.FormCompany;
import com.drabenia.gps.entity.FormLine;

public class FormAdapter extends BaseAdapter {
	private Context mContext;
	private Form form;
	private LayoutInflater mInflater = null;

	public FormAdapter(Context ctx, Form form) {
		this.form = form;
		this.mContext = ctx;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		int count = 0;
		// Type 0 counts the fila list and any other type counts the line list; a null list gives
		// zero rows instead of an exception.
		if (form.getType() == 0) {
			if (form.getFila() != null) {
				count = form.getFila().size();
			}
		} else {
			if (form.getLine() != null) {
				count = form.getLine().size();
			}

		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		// Picks the same list that getCount measured, so any position below that count indexes the
		// matching list.
		if (form.getType() == 0) {
			o = form.getFila().get(position);
		} else {
			o = form.getLine().get(position);
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position, so ids shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh view is inflated and its TextViews looked up once; a recycled view gets its
		// holder back from the tag, which skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.form_list_item, null);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.form_item_name);
			viewHolder.tvDis = (TextView) convertView
					.findViewById(R.id.form_item_dis);
			viewHolder.tvBlankdis = (TextView) convertView
					.findViewById(R.id.form_item_blankdis);
			viewHolder.tvGpsdis = (TextView) convertView
					.findViewById(R.id.form_item_gpsdis);
			viewHolder.tvZhuandis = (TextView) convertView
					.findViewById(R.id.form_item_zhuandis);
			viewHolder.tvTimes = (TextView) convertView
					.findViewById(R.id.form_item_times);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.form_item_time);
			viewHolder.tvSpeed = (TextView) convertView
					.findViewById(R.id.form_item_speed);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These defaults are overwritten in either branch below, so they only matter if a getter
		// itself returns an empty string.
		String name = "";
		String dis = "";
		String blankdis = "";
		String gpsdis = "";
		String zhuandis = "";
		String times = "";
		String time = "";
		String speed = "";
		
		// The cast must match the list getItem used: type 0 rows are FormCompany, others FormLine,
		// and a mismatch throws ClassCastException.
		if (form.getType() == 0) {
			FormCompany fc = (FormCompany) getItem(position);
			name = fc.getFilaname();
			dis = fc.getDistance();
			blankdis = fc.getBlankdis();
			gpsdis = fc.getGpsDis();
			zhuandis = fc.getZhuanDis();
			times = fc.getTimes();
			time = fc.getTime();
			speed = fc.getSpeed();
		} else {
			FormLine fl = (FormLine) getItem(position);
			name = fl.getLinename();
			dis = fl.getDistance();
			blankdis = fl.getBlankdis();
			gpsdis = fl.getGpsDis();
			zhuandis = fl.getZhuanDis();
			times = fl.getTimes();
			time = fl.getTime();
			speed = fl.getSpeed();
		}
		viewHolder.tvName.setText(name);
		viewHolder.tvDis.setText(dis);
		viewHolder.tvBlankdis.setText(blankdis);
		viewHolder.tvGpsdis.setText(gpsdis);
		viewHolder.tvZhuandis.setText(zhuandis);
		viewHolder.tvTimes.setText(times);
		viewHolder.tvTime.setText(time);
		viewHolder.tvSpeed.setText(speed);
		return convertView;
	}

	/**
	 * Caches the row's TextViews so rebinding a recycled row only calls setText.
	 */
	class ViewHolder {
		TextView tvName;
		TextView tvDis;
		TextView tvBlankdis;
		TextView tvGpsdis;
		TextView tvZhuandis;
		TextView tvTimes;
		TextView tvTime;
		TextView tvSpeed;
	}
}
