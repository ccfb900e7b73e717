/*
 * Presents a list of waybill entries as an expandable list. Each entry is one group row showing
 * its motorcade number, car number and ring count, and expanding it shows a single detail row. The
 * detail row has an export button that passes the line number and that entry to
 * ExcelUtil.string2excl, plus ten list views filled from the entry's up- and down-direction string
 * lists. Both row kinds reuse recycled views through holder objects kept in the view tag, and each
 * nested list view is stretched to its full content height once its adapter is set.
 */
package com.drabenia.gps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.WayBillEntity;
import com.drabenia.gps.util.ExcelUtil;
import com.drabenia.gps.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class WayBillAdapter extends BaseExpandableListAdapter {
	/**
	 * This is never null after construction: when ObjectUtil.isNull flags the argument, an empty
	 * list is used instead, so getGroupCount returns 0 rather than failing.
	 */
	private List<WayBillEntity> wayBillist;
	private LayoutInflater mInflater;
	Context context;
	/**
	 * Only used when the export button sends an entry to ExcelUtil.
	 */
	private String lineNo;

	public WayBillAdapter(Context context, String lineNo,
			List<WayBillEntity> wayBillist) {
		this.lineNo = lineNo;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);

		if (!ObjectUtil.isNull(wayBillist)) {
			this.wayBillist = wayBillist;
		} else {
			this.wayBillist = new ArrayList<WayBillEntity>();
		}
	}

	@Override
	public int getGroupCount() {
		return wayBillist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the detail row built in getChildView, so that child's
		// id from getChildId is always 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds reports false, so an id stops matching its
		// entry once the list changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentView groupHolder;
		// Child views are looked up only when a row is first inflated; a recycled row gets them
		// back from its tag instead.
		if (convertView == null) {
			groupHolder = new ParentView();
			convertView = mInflater.inflate(R.layout.waybill_parent_view, null);
			groupHolder.posionNo = (TextView) convertView
					.findViewById(R.id.posion_no);
			groupHolder.busNo = (TextView) convertView
					.findViewById(R.id.bus_no);
			groupHolder.tripNum = (TextView) convertView
					.findViewById(R.id.trip_num);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ParentView) convertView.getTag();
		}
		// The background is set on every bind because a recycled row may still carry the other
		// state.
		if (isExpanded) {//true 展开操作时
			convertView.setBackgroundResource(R.drawable.line_select_button_bg);
		} else {//false 关闭操作时
			convertView.setBackgroundResource(R.drawable.list_item_bg);
		}
		// groupPosition must be below the list size, otherwise get throws
		// IndexOutOfBoundsException.
		WayBillEntity wbe = wayBillist.get(groupPosition);
		groupHolder.posionNo.setText("部位号:" + wbe.getMotorcadeNo());
		groupHolder.busNo.setText(wbe.getCarNum() + "");
		// Appending "" hands setText text whatever type the getter returns; a bare int would be
		// looked up as a string resource id instead.
		groupHolder.tripNum.setText(wbe.getRingCount() + "");
		// A motorcade number of 0 hides the label with INVISIBLE, which keeps its space so the
		// other columns stay aligned. The VISIBLE branch restores recycled rows.
		if (wbe.getMotorcadeNo() == 0) {
			groupHolder.posionNo.setVisibility(View.INVISIBLE);
		} else {
			groupHolder.posionNo.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView childHolder;
		if (convertView == null) {
			childHolder = new ChildView();
			convertView = mInflater.inflate(R.layout.waybill_child_view, null);

			childHolder.btn_excl = (TextView) convertView
					.findViewById(R.id.btn_excl);
			childHolder.listView1 = (ListView) convertView
					.findViewById(R.id.listview1);
			childHolder.listView2 = (ListView) convertView
					.findViewById(R.id.listview2);
			childHolder.listView3 = (ListView) convertView
					.findViewById(R.id.listview3);
			childHolder.listView4 = (ListView) convertView
					.findViewById(R.id.listview4);
			childHolder.listView5 = (ListView) convertView
					.findViewById(R.id.listview5);
			childHolder.listView6 = (ListView) convertView
					.findViewById(R.id.listview6);
			childHolder.listView7 = (ListView) convertView
					.findViewById(R.id.listview7);
			childHolder.listView8 = (ListView) convertView
					.findViewById(R.id.listview8);
			childHolder.listView9 = (ListView) convertView
					.findViewById(R.id.listview9);
			childHolder.listView10 = (ListView) convertView
					.findViewById(R.id.listview10);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildView) convertView.getTag();
		}
		// Declared final so the click listener can capture it. The listener is replaced on every
		// bind, so a recycled row exports the entry it now shows.
		final WayBillEntity wbe = wayBillist.get(groupPosition);
		childHolder.btn_excl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExcelUtil.string2excl(context, lineNo, wbe);
			}
		});

		// New adapters are built on every bind. Lists 1 to 5 show the up direction and lists 6 to
		// 10 the down direction, in the same field order: drivers, plan, start, end, distance.
		childHolder.listView1.setAdapter(new StringListAdapter(wbe
				.getUpDriverNames(), mInflater));
		childHolder.listView2.setAdapter(new StringListAdapter(wbe
				.getUpPlanTimes(), mInflater));
		childHolder.listView3.setAdapter(new StringListAdapter(wbe
				.getUpStartTiems(), mInflater));
		childHolder.listView4.setAdapter(new StringListAdapter(wbe
				.getUpEndTimes(), mInflater));
		childHolder.listView5.setAdapter(new StringListAdapter(wbe
				.getUpRunDistances(), mInflater));
		childHolder.listView6.setAdapter(new StringListAdapter(wbe
				.getDownDriverNames(), mInflater));
		childHolder.listView7.setAdapter(new StringListAdapter(wbe
				.getDownPlanTimes(), mInflater));
		childHolder.listView8.setAdapter(new StringListAdapter(wbe
				.getDownStartTiems(), mInflater));
		childHolder.listView9.setAdapter(new StringListAdapter(wbe
				.getDownEndTimes(), mInflater));
		childHolder.listView10.setAdapter(new StringListAdapter(wbe
				.getDownRunDistances(), mInflater));

		// Must run after setAdapter, since the height is computed from each list's adapter.
		setListViewHight(childHolder.listView1);
		setListViewHight(childHolder.listView2);
		setListViewHight(childHolder.listView3);
		setListViewHight(childHolder.listView4);
		setListViewHight(childHolder.listView5);
		setListViewHight(childHolder.listView6);
		setListViewHight(childHolder.listView7);
		setListViewHight(childHolder.listView8);
		setListViewHight(childHolder.listView9);
		setListViewHight(childHolder.listView10);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Clicks on the detail row itself are not treated as selection; the export button handles
		// its own clicks.
		return false;
	}

	private class ParentView {
		TextView posionNo;
		TextView busNo;
		TextView tripNum;
	}

	private class ChildView {
		TextView btn_excl;
		ListView listView1;
		ListView listView2;
		ListView listView3;
		ListView listView4;
		ListView listView5;
		ListView listView6;
		ListView listView7;
		ListView listView8;
		ListView listView9;
		ListView listView10;
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	private int setListViewHight(ListView listView) {
		// Measures every item with measure(0, 0), meaning unspecified width and height, and sums
		// the heights. It then adds one divider height per item. Example: 3 items of 40 px with a
		// 1 px divider give 120 + 3 = 123. Without an adapter it returns 0 and leaves the height
		// unchanged. The list must already have layout params, as inflated views do.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int adapterCount = listAdapter.getCount();
			for (int i = 0; i < adapterCount; ++i) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount()));
			listView.setLayoutParams(params);
			return params.height;
		}
		return 0;
	}
}
