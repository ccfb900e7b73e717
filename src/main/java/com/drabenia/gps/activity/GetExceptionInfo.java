/*
 * Shows the exception records of a line, passed in as JSON through the "resultExcview" intent
 * extra, in an expandable list. onCreate parses the JSON into listBean first, then builds the
 * views and the adapter. Only lines.get(0).outline is read: each outline entry is one group row
 * (bus, line, log time) with a single child row (departure and return details). A group-click
 * listener keeps at most one group expanded, tracking it in sign.
 */
package com.drabenia.gps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.WayBillExcviewInfo;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.view.XExpandableListView;

import org.json.JSONObject;

public class GetExceptionInfo extends BaseActivity {
	private Button btn_back;
	/**
	 * Parsed once in initData. Every adapter method indexes lines.get(0).outline by groupPosition.
	 */
	private WayBillExcviewInfo listBean;
	private LayoutInflater mInflater;
	private XExpandableListView exListView;
	JSONObject jsonObject;
	private static final int DATA_MSG = 100;
	/**
	 * Position of the one expanded group, or -1 when none is expanded.
	 */
	private int sign = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waybill_exception_layout);
		mInflater = LayoutInflater.from(this);
		// initData must run before initView, because the adapter created there counts listBean's
		// outline entries as soon as it is attached.
		initData();
		initView();
	}

	private void initData() {
		String resultExcview = getIntent().getStringExtra("resultExcview");
		Log.i("msg", resultExcview);
		listBean = parseJson(resultExcview);
		// An empty outline only triggers a toast. The list is still built, with zero groups.
		if(listBean.lines.get(0).outline.size() == 0){
			ShowDialogOrToastUtil.showLongToast(this, "该线路没有异常信息");
		}
	}

	private WayBillExcviewInfo parseJson(String json) {
		Gson gson = new Gson();
		WayBillExcviewInfo excBean = gson.fromJson(json, WayBillExcviewInfo.class);
		return excBean;
	}

	private void initView() {
		exListView = (XExpandableListView) findViewById(R.id.wb_excview_listView);
		btn_back = (Button) findViewById(R.id.getExcview_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetExceptionInfo.this.finish();
			}
		});

		mAdapter = new MyAdapter();
		exListView.setAdapter(mAdapter);
		// Accordion behaviour. Example: with sign at -1, clicking group 2 expands it and sets sign
		// to 2. Clicking 2 again collapses it and resets sign to -1. Clicking 5 while 2 is open
		// collapses 2, expands 5 and sets sign to 5.
		exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {

				if (sign == -1) {
					// 展开被选的group
					exListView.expandGroup(groupPosition);
					// 自动滚动，显示指定group位置
					exListView.setSelectedGroup(groupPosition);
					sign = groupPosition;

				} else if (sign == groupPosition) {

					exListView.collapseGroup(sign);

					sign = -1;
				} else {
					exListView.collapseGroup(sign);
					exListView.expandGroup(groupPosition);
					exListView.setSelectedGroup(groupPosition);
					sign = groupPosition;

				}
				// Returning true consumes the click, so ExpandableListView does not also run its
				// default expand/collapse toggle on top of the manual one.
				return true;
			}

		});
	}

	public MyAdapter mAdapter;

	public class MyAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {

			// One group per outline entry of the first line.
			return listBean.lines.get(0).outline.size();

		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group has exactly one child, which shows further fields of the same outline
			// entry.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// getGroup and getChild return null; the view methods read listBean directly by
			// groupPosition instead.
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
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

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			ParentView parentView;
			if (convertView == null) {
				parentView = new ParentView();
				convertView = mInflater.inflate(R.layout.waybill_exception_layout_group, null);
				parentView.busNo = (TextView) convertView.findViewById(R.id.wb_e_busNo1);
				parentView.lineNo = (TextView) convertView.findViewById(R.id.wb_e_lineNo1);
				parentView.logTime = (TextView) convertView.findViewById(R.id.wb_e_logTime1);
				convertView.setTag(parentView);
			} else {
				parentView = (ParentView) convertView.getTag();
			}
			// Appending "" turns a null reference into the text "null", so both a missing value
			// and a literal "null" string show as blank. For example, busNo null becomes "null",
			// which matches, so the text is set to "".
			parentView.busNo.setText("null".equals(listBean.lines.get(0).outline.get(groupPosition).getBusNo() + "") ? ""
					: listBean.lines.get(0).outline.get(groupPosition).getBusNo() + "");
			parentView.lineNo
					.setText("null".equals(listBean.lines.get(0).outline.get(groupPosition).getLineNo() + "") ? ""
							: listBean.lines.get(0).outline.get(groupPosition).getLineNo() + "");

			// The non-null branch passes getLogTime() itself instead of the concatenated string.
			parentView.logTime.setText("null".equals(listBean.lines.get(0).outline.get(groupPosition).getLogTime() + "") ? "" : listBean.lines.get(0).outline.get(groupPosition).getLogTime());

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			ChildView childView;
			if (convertView == null) {
				childView = new ChildView();
				convertView = mInflater.inflate(R.layout.waybill_exception_layout_item, null);
				childView.departlineTime = (TextView) convertView.findViewById(R.id.wb_e_departlineTime1);
				childView.departStaName = (TextView) convertView.findViewById(R.id.wb_e_departStaName1);
				childView.departupdown = (TextView) convertView.findViewById(R.id.wb_e_departupdown1);
				childView.onlineStaName = (TextView) convertView.findViewById(R.id.wb_e_onlineStaName1);
				childView.onlineTime = (TextView) convertView.findViewById(R.id.wb_e_onlineTime1);
				childView.onlineupdown = (TextView) convertView.findViewById(R.id.wb_e_onlineupdown1);
				convertView.setTag(childView);
			} else {
				childView = (ChildView) convertView.getTag();
			}
			String departupdown = listBean.lines.get(0).outline.get(groupPosition).getDepartupdown();
			String onlineupdown = listBean.lines.get(0).outline.get(groupPosition).getOnlineupdown();
			// Direction codes: "null" becomes blank, "0" becomes 上行 and "1" becomes 下行. Any other
			// value, or null, is passed to setText unchanged.
			if ("null".equals(departupdown)) {
				departupdown = "";
			} else if ("0".equals(departupdown)) {
				departupdown = "上行";
			} else if ("1".equals(departupdown)) {
				departupdown = "下行";
			}
			if ("null".equals(onlineupdown)) {
				onlineupdown = "";
			} else if ("0".equals(onlineupdown)) {
				onlineupdown = "上行";
			} else if ("1".equals(onlineupdown)) {
				onlineupdown = "下行";
			}
			childView.departlineTime.setText(listBean.lines.get(0).outline.get(groupPosition).getDepartlineTime());
			childView.departStaName.setText("null".equals(listBean.lines.get(0).outline.get(groupPosition).getDepartStaName() + "") ? ""
					: listBean.lines.get(0).outline.get(groupPosition).getDepartStaName());
			childView.departupdown.setText(departupdown);
			childView.onlineupdown.setText(onlineupdown);
			childView.onlineStaName.setText("null".equals(listBean.lines.get(0).outline.get(groupPosition).getOnlineStaName() + "") ? ""
					: listBean.lines.get(0).outline.get(groupPosition).getOnlineStaName());
			childView.onlineTime.setText(listBean.lines.get(0).outline.get(groupPosition).getOnlineTime());

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows only display details and do not take selection.
			return false;
		}

		/**
		 * View holders for the child and group rows, stored with setTag so recycled rows skip
		 * findViewById.
		 */
		public class ChildView {
			TextView departlineTime, departStaName, onlineStaName, onlineTime, departupdown, onlineupdown;
		}

		public class ParentView {
			TextView busNo, lineNo, logTime;
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_MSG:
				break;

			default:
				break;
			}
		}
	};
}
