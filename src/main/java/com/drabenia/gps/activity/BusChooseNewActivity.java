/*
 * Shows the locally stored line numbers in a dialog-sized window, grouped by first character in an
 * expandable list, and returns the tapped line to the caller under the extra "busLine" with
 * RESULT_OK. initData loads lines from LineTableDao, groups them with addList and sorts each group
 * with StringEntitySort. initView then binds strList and list to an adapter that reads them
 * directly, so initData has to run first. The back button closes the window without a result.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.db.LineTableDao;
import com.drabenia.gps.entity.StringEntitySort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusChooseNewActivity extends BaseActivity implements View.OnClickListener {

	private LineTableDao lineTable;// 数据库操作

	private ExpandableListView exLine;// 线路显示

	private ArrayList<String> lineList;// 线路列表

	private ArrayList<String> strList;// 分组首字符
	private ArrayList<ArrayList<String>> list;// 分组线路

	private Button btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bus_new_choose_dialog);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		LayoutParams p = getWindow().getAttributes();
		// Sizes the window to 90% by 70% of the display and centres it; a 720x1280 screen gives
		// 648x896 pixels.
		p.width = (int) (d.getWidth() * 0.9);
		p.height = (int) (d.getHeight() * 0.7);
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);

		// Data first, since the adapter built in initView reads strList and list.
		initData();
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.bus_new_choose_back);
		btnBack.setOnClickListener(this);

		exLine = (ExpandableListView) findViewById(R.id.bus_new_search_exList);
		// Its observer methods do nothing, so the view is never told of changes; the groups stay
		// fixed after initData.
		ExpandableListAdapter adapter = new ExpandableListAdapter() {

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void onGroupExpanded(int groupPosition) {

			}

			@Override
			public void onGroupCollapsed(int groupPosition) {

			}

			@Override
			public boolean isEmpty() {

				return false;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {

				return true;
			}

			@Override
			public boolean hasStableIds() {

				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

				groupView gview = null;

				if (convertView == null) {
					gview = new groupView();
					convertView = LayoutInflater.from(BusChooseNewActivity.this).inflate(R.layout.line_query_ep_item_group, null);
					convertView.setTag(gview);
				} else {
					gview = (groupView) convertView.getTag();
				}

				gview.tvGroup = ((TextView) convertView.findViewById(R.id.line_expandadper_text));
				gview.tvGroup.setText(strList.get(groupPosition));

				return convertView;
			}

			@Override
			public long getGroupId(int groupPosition) {

				return groupPosition;
			}

			@Override
			public int getGroupCount() {

				return strList.size();
			}

			@Override
			public Object getGroup(int groupPosition) {

				return strList.get(groupPosition);
			}

			@Override
			public long getCombinedGroupId(long groupId) {

				return 0;
			}

			@Override
			public long getCombinedChildId(long groupId, long childId) {

				return 0;
			}

			@Override
			public int getChildrenCount(int groupPosition) {

				return list.get(groupPosition).size();
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

				childView cView = null;

				if (convertView == null) {
					cView = new childView();
					convertView = LayoutInflater.from(BusChooseNewActivity.this).inflate(R.layout.line_query_ep_item_child, null);
					convertView.setTag(cView);
				} else {
					cView = (childView) convertView.getTag();
				}

				cView.tvChild = ((TextView) convertView.findViewById(R.id.line_expandadper_text));
				// A line "5" is shown as "5路".
				cView.tvChild.setText(list.get(groupPosition).get(childPosition) + "路");
				cView.tvChild.setGravity(Gravity.CENTER);
				cView.tvChild.setPadding(0, 0, 0, 0);
				cView.tvChild.setTextSize(20f);
				cView.tvChild.setTextColor(Color.BLACK);

				return convertView;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {

				return childPosition;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {

				return list.get(groupPosition).get(childPosition);
			}

			@Override
			public boolean areAllItemsEnabled() {

				return false;
			}

			class childView {
				// 线路
				private TextView tvChild;
			}

			class groupView {
				// 字母
				private TextView tvGroup;
			}

		};

		exLine.setAdapter(adapter);
		exLine.setGroupIndicator(null);
		exLine.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent data = new Intent();
				// Returns the plain line string, without the 路 suffix.
				data.putExtra("busLine", list.get(groupPosition).get(childPosition));
				setResult(RESULT_OK, data);
				finish();
				// Returning true marks the click as handled.
				return true;
			}
		});

	}

	private void initData() {
		lineTable = new LineTableDao(this);
		lineList = (ArrayList<String>) lineTable.queryLine();

		strList = new ArrayList<String>();
		// addList fills strList with group headers alongside the returned groups, index for index.
		list = addList(strList);
		for (List<String> a : list) {
			// Sorts only within each group, so the headers keep the order addList produced from
			// queryLine.
			Collections.sort(a, new StringEntitySort());
		}
	}

	// 按线路首字符分组，首字符依次加入sList
	private ArrayList<ArrayList<String>> addList(ArrayList<String> sList) {
		// Walks lineList once, closing a group whenever the next line starts with a different
		// character; ["1","12","2"] gives headers ["1","2"] and groups [["1","12"],["2"]]. Lines
		// with the same first character that are not adjacent form separate groups with repeated
		// headers.
		ArrayList<ArrayList<String>> newList = new ArrayList<ArrayList<String>>();
		ArrayList<String> mylist = new ArrayList<String>();
		String s;

		// A single line needs its own branch because the loop and tail below only act on two or
		// more lines.
		if (lineList.size() == 1) {
			s = lineList.get(0).charAt(0) + "";
			mylist.add(lineList.get(0));
			newList.add(mylist);
			sList.add(s);
		}

		int t = lineList.size() - 1;

		for (int i = 0; i < t; i++) {

			if (lineList.get(i).charAt(0) == lineList.get(i + 1).charAt(0)) {
				s = lineList.get(i).charAt(0) + "";
				mylist.add(lineList.get(i));
			} else {
				s = lineList.get(i).charAt(0) + "";
				mylist.add(lineList.get(i));
				newList.add(mylist);
				sList.add(s);
				mylist = new ArrayList<String>();
			}
		}

		// Zero lines give t = -1 and one line gives t = 0; both return here, empty or with the
		// group built above.
		if (t < 1) {
			return newList;
		}

		// The last line joins the open group if it shares the previous line's first character,
		// otherwise it gets its own group; then the loop's last step already began a fresh mylist,
		// so clear leaves it empty.
		if (lineList.get(t).charAt(0) == lineList.get(t - 1).charAt(0)) {
			s = lineList.get(t).charAt(0) + "";
			sList.add(s);
			mylist.add(lineList.get(t));
			newList.add(mylist);
		} else {
			s = lineList.get(t).charAt(0) + "";
			sList.add(s);
			mylist.clear();
			mylist.add(lineList.get(t));
			newList.add(mylist);
		}
		return newList;
	}

	@Override
	public void onClick(View v) {

		// Only the back button is registered with this listener; other ids fall through and are
		// ignored.
		switch (v.getId()) {
		case R.id.bus_new_choose_back:
			finish();
			break;

		default:
			break;
		}
	}
}
