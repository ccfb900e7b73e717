/*
 * Lets the user pick a bus in a dialog-sized window. Line numbers from the local LineTableDao are
 * grouped by first character into an expandable list, and tapping a line posts a bus query to the
 * server. The HTTP callback fills busList and then messages handler, which dismisses the progress
 * dialog and either swaps the line list for the bus list or shows a toast. Picking a bus returns
 * it to the caller under the extra "info" with RESULT_OK. initData must run before setupView
 * because the adapters read strList, list and busList.
 */
package com.drabenia.gps.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.db.LineTableDao;
import com.drabenia.gps.entity.BusState;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BusChooseActivity extends BaseActivity {

	/**
	 * Created when a line is clicked; handler dismisses it whichever message arrives.
	 */
	private Dialog dialog;// 弹出对话框
	private LineTableDao lineTable;// 数据库操作

	private ExpandableListView exLine;// 线路显示
	private ListView lvBus;// 车辆显示

	/**
	 * Kept in the order queryLine returns; addList relies on lines that share a first character
	 * being adjacent.
	 */
	private ArrayList<String> lineList;// 线路列表
	/**
	 * Replaced wholesale by each successful query; BusAdapter reads the field directly.
	 */
	private ArrayList<BusState> busList;// 车辆列表

	/**
	 * strList.get(i) is the header of group i and list.get(i) holds its lines; addList builds both
	 * in step so their sizes match.
	 */
	private ArrayList<String> strList;// 分组首字符
	private ArrayList<ArrayList<String>> list;// 分组线路

	private BusAdapter adtBus;

	/**
	 * Message codes for handler: SUCCESED swaps in the bus list, FAIL carries the HTTP error text
	 * in obj, and FAILD (like any other code) shows the no-buses toast.
	 */
	private final int SUCCESED = 0;// 成功
	private final int FAILD = 1;// 没有车辆

	final int FAIL = 100;// 获取车辆信息失败

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bus_choose_dialog);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		LayoutParams p = getWindow().getAttributes();
		// Sizes the window to 90% by 70% of the display and centres it; a 1080x1920 screen gives
		// 972x1344 pixels.
		p.width = (int) (d.getWidth() * 0.9);
		p.height = (int) (d.getHeight() * 0.7);
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);

		// Data before views, since the adapters read strList and list as soon as they are
		// attached.
		initData();
		setupView();
	}

	private void setupView() {
		exLine = (ExpandableListView) findViewById(R.id.bus_search_exList);
		// Reads strList and list directly; its observer methods do nothing, so the view is never
		// told of changes, which holds because the groups stay fixed after initData.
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

				groupView view = null;

				if (convertView == null) {
					view = new groupView();
					convertView = LayoutInflater.from(BusChooseActivity.this).inflate(R.layout.line_query_ep_item_group, null);
					convertView.setTag(view);
				} else {
					view = (groupView) convertView.getTag();
				}

				view.tvGroup = ((TextView) convertView.findViewById(R.id.line_expandadper_text));
				view.tvGroup.setText(strList.get(groupPosition));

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
			public String getGroup(int groupPosition) {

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

				childView view = null;

				if (convertView == null) {
					view = new childView();
					convertView = LayoutInflater.from(BusChooseActivity.this).inflate(R.layout.line_query_ep_item_child, null);
					convertView.setTag(view);
				} else {
					view = (childView) convertView.getTag();
				}

				view.tvChild = ((TextView) convertView.findViewById(R.id.line_expandadper_text));
				// Children show the line number followed by 路, so "12" is shown as "12路".
				view.tvChild.setText(list.get(groupPosition).get(childPosition) + "路");
				view.tvChild.setGravity(Gravity.CENTER);
				view.tvChild.setPadding(0, 0, 0, 0);
				view.tvChild.setTextSize(20f);
				view.tvChild.setTextColor(Color.BLACK);

				return convertView;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {

				return childPosition;
			}

			@Override
			public String getChild(int groupPosition, int childPosition) {

				return list.get(groupPosition).get(childPosition);
			}

			@Override
			public boolean areAllItemsEnabled() {

				return false;
			}

			class childView {
				private TextView tvChild;
			}

			class groupView {
				private TextView tvGroup;
			}

		};

		exLine.setAdapter(adapter);
		exLine.setGroupIndicator(null);
		exLine.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The dialog exists before the request starts so handler can dismiss it on
				// success, empty reply or failure.
				dialog = ShowDialogOrToastUtil.showProgressDialog(BusChooseActivity.this, "", "正在加载数据...", true);
				loadBuses(list.get(groupPosition).get(childPosition));
				// Returning true marks the click as handled.
				return true;
			}
		});

		lvBus = (ListView) findViewById(R.id.bus_search_lvList);
		adtBus = new BusAdapter();
		lvBus.setAdapter(adtBus);
		lvBus.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Sends the chosen BusState back under "info"; the cast needs BusState to be
				// Serializable at run time.
				data.putExtra("info", (Serializable) busList.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Reads the busList field on every call, so replacing that field in loadBuses and then calling
	 * notifyDataSetChanged shows the new buses.
	 */
	class BusAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return busList.size();
		}

		@Override
		public BusState getItem(int position) {

			return busList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder vh = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(BusChooseActivity.this).inflate(R.layout.line_query_ep_item_child, null);
				vh = new viewHolder();
				convertView.setTag(vh);
			} else {
				vh = (viewHolder) convertView.getTag();
			}

			vh.tv = ((TextView) convertView.findViewById(R.id.line_expandadper_text));
			vh.tv.setGravity(Gravity.CENTER);
			vh.tv.setPadding(0, 0, 0, 0);
			vh.tv.setTextSize(20f);
			vh.tv.setTextColor(Color.BLACK);

			// Shows getBusNoChar, while the sort in loadBuses orders by getBusNo.
			vh.tv.setText(busList.get(position).getBusNoChar());

			return convertView;
		}

		class viewHolder {
			TextView tv;
		}

	}

	private void initData() {
		lineTable = new LineTableDao(this);
		lineList = (ArrayList<String>) lineTable.queryLine();

		strList = new ArrayList<String>();
		busList = new ArrayList<BusState>();
		// addList fills strList as a side effect while returning the grouped lines.
		list = addList(strList);
	}

	// 按线路首字符分组，首字符依次加入sList
	private ArrayList<ArrayList<String>> addList(ArrayList<String> sList) {
		// Walks lineList once, closing a group whenever the next line starts with a different
		// character; ["1","12","2"] gives strList ["1","2"] and groups [["1","12"],["2"]]. Lines
		// with the same first character that are not adjacent land in separate groups with
		// repeated headers. Each line needs at least one character, since charAt(0) is read.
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

		// t is the last index; the loop covers every line but the last, comparing each with its
		// successor.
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
		// otherwise it gets its own group; in that case the loop's last step already began a fresh
		// mylist, so clear leaves it empty.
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

	/**
	 * Created with the activity on the main thread, so handleMessage changes the views there
	 * whatever thread the HTTP callback uses.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (msg.what == FAIL) {
				showShortToast(msg.obj.toString() + "");
			} else if (msg.what == SUCCESED) {
				// Hides the line list and shows the buses; doClick reverses this.
				exLine.setVisibility(View.GONE);
				adtBus.notifyDataSetChanged();
				lvBus.setVisibility(View.VISIBLE);
			} else {
				ShowDialogOrToastUtil.showShortToast(BusChooseActivity.this, "该线路没有车辆！");
			}
		}

	};

	private void loadBuses(String lineNo) {

		HttpUtil.getSington(this).post(ServerUrl.busInfo_url, ServerParamsUtil.getbusinfoParams(lineNo), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String busResult = response.result;
				Gson gson = new Gson();
				Type typeBus = new TypeToken<ArrayList<BusState>>() {
				}.getType();
				// An empty reply, "[]" or text starting with "http" counts as no buses and sends
				// FAILD.
				if (!TextUtils.isEmpty(busResult) && !"[]".equals(busResult) && !busResult.startsWith("http")) {
					busList = gson.fromJson(busResult, typeBus);
					
					if (busList.size() > 1) {
						// Orders bus numbers by length and then by character, so digit strings
						// sort by value: "9" before "10", "10" before "12". A null number compares
						// equal to anything.
						Collections.sort(busList, new Comparator<BusState>() {
							@Override
							public int compare(BusState bs1, BusState bs2) {
								if (bs1.getBusNo() == null || bs2.getBusNo() == null) {
									return 0;
								} else {
									if (bs1.getBusNo().length() == bs2.getBusNo().length()) {
										return bs1.getBusNo().compareTo(bs2.getBusNo());
								   } else if (bs1.getBusNo().length() < bs2.getBusNo().length()) {
									   return -1;
								   } else {
									   return 1;
								   }
								}
							}
						});
					}
					handler.sendEmptyMessage(SUCCESED);
				} else {
					handler.sendEmptyMessage(FAILD);
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				// Passes the library's message text in obj for the toast.
				Message msg = new Message();
				msg.what = FAIL;
				msg.obj = message;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Back action: from the bus list it returns to the line list, otherwise it closes the activity
	 * without setting a result.
	 */
	public void doClick(View v) {
		if (lvBus.getVisibility() == View.VISIBLE) {
			lvBus.setVisibility(View.GONE);
			exLine.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

}
