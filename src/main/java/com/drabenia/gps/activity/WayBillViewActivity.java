/*
 * Shows offline waybill info for one line number in an expandable pull-to-refresh list. It loads
 * from the server when the network is connected and otherwise from a JSON copy stored in the local
 * database. The network path runs on a new thread, takes the "rows" array or else the "plan"
 * array, saves it under the line number if no copy exists, converts each element to an entity, and
 * posts the list to a Handler. Both the handler and getDatabyDB refill the list shared with the
 * adapter in place and switch the hint text on or off. Buttons export the current list with
 * ExcelUtil, and the back key collapses an open group before leaving.
 */
package com.drabenia.gps.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.adapter.WayBillAdapter;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.WayBillEntity;
import com.drabenia.gps.entity.WayBillJsonStrEntity;
import com.drabenia.gps.util.ExcelUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ObjectUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.view.XExpandableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线路单信息
 */
public class WayBillViewActivity extends BaseActivity {
	private XExpandableListView wayListView;
	private WayBillAdapter wayAdapter;
	private String lineNo;
	/** 当前展开的组 */
	private int sign = -1;
	private Dialog dialog;
	/** 标题的显示与隐藏 */
	int titleVisible;
	/**
	 * Same instance as the adapter's list; it is only ever cleared and refilled, never reassigned.
	 */
	private List<WayBillEntity> wayBillList;
	private String username;
	// 消息结果码
	private static final int FAIL_CODE = 0;
	private static final int WAY_VIEW = 3;
	// 全局提示语
	TextView txt_msg;
	/**
	 * Written by isExGroup and read by collGroup, so the two must be called in that order.
	 */
	int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waybill_view);
		init();
		setupView();
		// The dialog is created only on the network path, which is why the handler checks it for
		// null.
		if (HttpUtil.isNetworkConnected(context)) {
			dialog = ShowDialogOrToastUtil.showProgressDialog(this, "", "正在加载", true);
			loadWayViewData();
		} else {
			getDatabyDB();
		}
	}

	/**
	 * 从本地读取数据
	 */
	public void getDatabyDB() {
		Type listType = new TypeToken<ArrayList<WayBillEntity>>() {
		}.getType();
		Gson gson = new Gson();
		try {
			// The stored row is keyed by line number. A missing row, an empty value or "[]" shows
			// the hint instead of the list.
			WayBillJsonStrEntity wayEntity = db.findById(WayBillJsonStrEntity.class, lineNo);
			if (wayEntity == null || TextUtils.isEmpty(wayEntity.value) || "[]".equals(wayEntity.value)) {
				txt_msg.setVisibility(View.VISIBLE);
				wayListView.setVisibility(View.GONE);
			} else {
				wayListView.setVisibility(View.VISIBLE);
				txt_msg.setVisibility(View.GONE);
				// The stored value is the array text saved by loadWayViewData, so it parses
				// directly as a list. Malformed text is caught below and leaves the current rows
				// unchanged.
				List<WayBillEntity> wayList = gson.fromJson(wayEntity.value, listType);
				if (!ObjectUtil.isNull(wayList)) {
					wayBillList.clear();
					wayBillList.addAll(wayList);
					wayListView.onRefreshComplete();
					wayAdapter.notifyDataSetChanged();
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case WAY_VIEW:
				List<WayBillEntity> wayList = (List<WayBillEntity>) msg.obj;
				if (!ObjectUtil.isNull(wayList)) {
					wayBillList.clear();
					wayBillList.addAll(wayList);
					wayListView.onRefreshComplete();
					wayAdapter.notifyDataSetChanged();
				}
				// Hint visibility follows the list after the update; when the new list was null,
				// the previous rows decide.
				if (wayBillList == null || wayBillList.size() == 0) {
					txt_msg.setVisibility(View.VISIBLE);
				} else {
					txt_msg.setVisibility(View.GONE);
				}
				break;
			case FAIL_CODE:
				// On failure, the existing rows stay visible and the hint is shown beside the
				// toast.
				wayListView.onRefreshComplete();
				ShowDialogOrToastUtil.showShortToast(WayBillViewActivity.this, msg.obj.toString());
				txt_msg.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 参数初始化
	 */
	private void init() {
		lineNo = getIntent().getExtras().getString("lineNo");
		// When the caller passes no "visible" extra, the title bar stays hidden.
		titleVisible = getIntent().getExtras().getInt("visible", View.GONE);
		wayBillList = new ArrayList<WayBillEntity>();
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
		// Stored alongside each cached JSON row in loadWayViewData.
		username = spf.getString("user_name", "");
	}

	private void setupView() {
		wayListView = (XExpandableListView) findViewById(R.id.road_listView);
		txt_msg = (TextView) findViewById(R.id.txt_msg);
		// Built after init, so lineNo and the list already exist.
		wayAdapter = new WayBillAdapter(this, lineNo, wayBillList);
		wayListView.setAdapter(wayAdapter);
		// 下拉刷新监听
		wayListView.setonRefreshListener(new XExpandableListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The data source is chosen by connectivity at the moment of each refresh, not
				// once at startup.
				if (HttpUtil.isNetworkConnected(context)) {
					loadWayViewData();
				} else {
					getDatabyDB();
				}
			}
		});
		wayListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (sign == -1) {
					// 展开被选的group
					wayListView.expandGroup(groupPosition);
					// 设置被选中的group置于顶端
					wayListView.setSelectedGroup(groupPosition);
					sign = groupPosition;
				} else if (sign == groupPosition) {
					wayListView.collapseGroup(sign);
					sign = -1;
				} else {
					// 收缩之前展开的group
					wayListView.collapseGroup(sign);
					// 展开被选的group
					wayListView.expandGroup(groupPosition);
					// 设置被选中的group置于顶端
					wayListView.setSelectedGroup(groupPosition);
					sign = groupPosition;
				}
				return true;
			}
		});

		findViewById(R.id.rl_top).setVisibility(titleVisible);

		((TextView) findViewById(R.id.title_bar_name)).setText("离线路单信息(" + lineNo + "路)");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btn_excl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both export buttons write whatever wayBillList holds at the moment of the click,
				// whether it came from the network or the local copy.
				ExcelUtil.string2excls(WayBillViewActivity.this, lineNo, wayBillList);
			}
		});

		findViewById(R.id.btn_excl2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExcelUtil.string2exclsBig(WayBillViewActivity.this, lineNo, wayBillList);
			}
		});

		txt_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HttpUtil.isNetworkConnected(context)) {
					loadWayViewData();
				} else {
					getDatabyDB();
				}
			}
		});
	}

	private void loadWayViewData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// No start time is sent, unlike the query screen, which passes one.
				HttpUtil.getSington(WayBillViewActivity.this).get(ServerUrl.wayBillInfo_url, ServerParamsUtil.getwayBillInfoParams(lineNo, "t", null),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								
								Message msg = Message.obtain();
								String wayBillStr = arg0.result;
								Log.i("waybillview", wayBillStr);
								// The element type is a single entity, because each array element
								// is converted on its own in the loop below.
								Type entityType = new TypeToken<WayBillEntity>() {
								}.getType();
								Gson gson = new Gson();
								try {
									JSONObject obj = new JSONObject(wayBillStr);
									JSONArray j = null;
									// "rows" wins over "plan". With neither key, j stays null and
									// the failure message is sent.
									if(obj.has("rows")){
										j = obj.getJSONArray("rows");
									}else if(obj.has("plan")){
										j = obj.getJSONArray("plan");
									}
									
									// Every no-data case goes through onFailure, so the user sees
									// the connection-failure text even when the server did answer.
									if (j == null || TextUtils.isEmpty(wayBillStr) || "[]".equals(wayBillStr)) {
										onFailure(null, wayBillStr);
										return;
									}
									// 如果数据库没有保存这条线路的Json数据，
									// 就保存下载的离线路单信息。
									if (null == db.findById(WayBillJsonStrEntity.class, lineNo)) {
										db.save(new WayBillJsonStrEntity(lineNo, j.toString(), username));
									}
									List<WayBillEntity> wayBillList = new ArrayList<WayBillEntity>();
									for (int i = 0; i < j.length(); i++) {
										WayBillEntity wbe = gson.fromJson(j.getJSONObject(i).toString(), entityType);
										wayBillList.add(wbe);
									}
									msg.what = WAY_VIEW;
									msg.obj = wayBillList;
									handler.sendMessage(msg);
								} catch (DbException e) {
									e.printStackTrace();
									onFailure(null, wayBillStr);
								} catch (JSONException e) {
									e.printStackTrace();
									onFailure(null, wayBillStr);
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								Message msg = Message.obtain();
								msg.what = FAIL_CODE;
								msg.obj = "连接服务器失败\t";
								handler.sendMessage(msg);
							}
						});

			}
		}).start();

	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open group; only with no group open does the activity
		// finish.
		if (wayBillList != null && wayBillList.size() > 0 && isExGroup()) {
			collGroup();
		} else {
			super.onBackPressed();
		}
	}

	/** 是否有展开的Group */
	public boolean isExGroup() {
		// Scans groups 0 to size-1 and stops at the first expanded one. For example, with group 3
		// open, index becomes 3 and the method returns true. The group count is taken as the list
		// size.
		int size = wayBillList.size();
		boolean istrue = false;
		for (int i = 0; i < size; i++) {
			istrue = wayListView.isGroupExpanded(i);
			if (istrue) {
				index = i;
				break;
			}
		}
		return istrue;
	}

	/** 收起展开的Group */
	public void collGroup() {
		// Collapses the group found by the latest isExGroup call. No group is open afterwards, so
		// the next tap on a group expands it.
		wayListView.collapseGroup(index);
		sign = -1;
	}
}
