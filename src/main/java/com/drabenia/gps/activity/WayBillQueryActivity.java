/*
 * Shows the waybill records for one line and start time, both taken from the launching intent. It
 * fetches them from the server and renders them in an expandable pull-to-refresh list. The HTTP
 * callback reads the "rows" array, or else the "plan" array, from the JSON response and sends
 * either the parsed list or an error text to a Handler, choosing the case by Message.what. The
 * handler dismisses the progress dialog, refills the list it shares with the adapter, and shows
 * either the list or the message panel. Group clicks collapse the previously opened group, which
 * is tracked in sign.
 */
package com.drabenia.gps.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.adapter.WayBillNewAdapter;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.WayBillNewEntity;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ObjectUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.view.XExpandableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路单查询列表
 */
public class WayBillQueryActivity extends BaseActivity implements View.OnClickListener {
	private XExpandableListView wbListview;
	private Button btn_back;
	private String lineNo;
	private String sTime;
	/**
	 * Shared with the adapter, which receives this same instance in initView. The handler changes
	 * it only in place (clear, addAll), so it must not be reassigned once the adapter exists.
	 */
	private List<WayBillNewEntity> wayBillist;
	/**
	 * -1 means no group was opened by a click; otherwise this holds the index of the group that is
	 * open.
	 */
	private int sign = -1;// 当前展开的组
	private Context ctx;
	private Dialog dialog;
	private WayBillNewAdapter mAdapter;
	private LinearLayout llQuery;
	private LinearLayout llQueryT;
	private TextView tvMSGF;
	/**
	 * Message.what codes used between the HTTP callback and the handler.
	 */
	private static final int WAY_VIEW = 1;
	private static final int MSG_NO_DATA = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.waybill_query_layout);
		// The dialog is cancelable, and cancelling it closes the activity instead of leaving an
		// empty screen.
		dialog = ShowDialogOrToastUtil.showProgressDialog(ctx, "", "正在加载", true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// The extras are expected to be present; both values are passed unchanged as query
		// parameters.
		Bundle bb = getIntent().getExtras();
		sTime = bb.getString("sTime");
		lineNo = getIntent().getExtras().getString("lineNo");
		System.out.println("lineNo:" + lineNo);
		// initData must run before initView, because the adapter is built from wayBillist and
		// would otherwise receive null.
		initData();
		initView();
		loadWayNewData();
	}

	private void initView() {
		tvMSGF = (TextView) findViewById(R.id.tv_MSG_F);
		llQueryT = (LinearLayout) findViewById(R.id.ll_waybill_query_t);
		llQuery = (LinearLayout) findViewById(R.id.ll_waybill_query);
		llQuery.setVisibility(View.GONE);
		wbListview = (XExpandableListView) findViewById(R.id.wb_road_listView);
		btn_back = (Button) findViewById(R.id.waybill_query_back);
		btn_back.setOnClickListener(this);
		mAdapter = new WayBillNewAdapter(ctx, wayBillist);
		wbListview.setAdapter(mAdapter);
		// 下拉刷新监听
		wbListview.setonRefreshListener(new XExpandableListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadWayNewData();
			}
		});
		wbListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Example: with nothing open, tapping group 2 expands it and sets sign to 2.
				// Tapping 2 again collapses it and resets sign to -1. Tapping 5 while 2 is open
				// collapses 2, expands 5 and sets sign to 5.
				if (sign == -1) {
					// 展开被选的group
					wbListview.expandGroup(groupPosition);
					// 设置被选中的group置于顶端
					wbListview.setSelectedGroup(groupPosition);
					sign = groupPosition;
				} else if (sign == groupPosition) {
					wbListview.collapseGroup(sign);
					sign = -1;
				} else {
					// 收缩之前展开的group
					wbListview.collapseGroup(sign);
					// 展开被选的group
					wbListview.expandGroup(groupPosition);
					// 设置被选中的group置于顶端
					wbListview.setSelectedGroup(groupPosition);
					sign = groupPosition;
				}
				// Returning true consumes the click, so the list's own expand and collapse toggle
				// does not also run and undo the state set above.
				return true;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, whether success or failure, ends the loading dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case WAY_VIEW:
				llQuery.setVisibility(View.GONE);
				List<WayBillNewEntity> wayNewList = (List<WayBillNewEntity>) msg.obj;
				// When the parsed list is reported null, the previous rows stay on screen and the
				// refresh indicator is not reset.
				if (!ObjectUtil.isNull(wayNewList)) {
					wayBillist.clear();
					wayBillist.addAll(wayNewList);
					wbListview.onRefreshComplete();
					mAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_NO_DATA:
				// The message panel replaces the list area, while the old rows in wayBillist are
				// kept.
				tvMSGF.setText(msg.obj.toString());
				llQuery.setVisibility(View.VISIBLE);
				llQueryT.setVisibility(View.GONE);
				break;
			}
		}
	};

	private void loadWayNewData() {
		// The request is started from a new thread; views are touched only inside the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtil.getSington(WayBillQueryActivity.this).get(ServerUrl.wayBillInfo_url, ServerParamsUtil.getwayBillInfoParams(lineNo, "t", sTime),
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								error.printStackTrace();
								System.out.println("请求失败:" + msg);
								Message me = Message.obtain();
								me.what = MSG_NO_DATA;
								me.obj = "与服务器连接失败\t";
								handler.sendMessage(me);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println("请求成功:" + result);
								// A blank body, "[]" or "{}" all count as no data.
								if (!TextUtils.isEmpty(result) && !"[]".equals(result) && !"{}".equals(result)) {
									try {
										JSONObject jo = new JSONObject(result);
										// With neither key, str stays empty and Gson returns null
										// for empty input, so WAY_VIEW is sent with a null list.
										String str = "";
										if (jo.has("rows")) {
											str = jo.getString("rows");
										} else if (jo.has("plan")) {
											str = jo.getString("plan");
										}
										Message msg = Message.obtain();
										msg.what = WAY_VIEW;
										msg.obj = parseJson(str);
										handler.sendMessage(msg);
									} catch (JSONException e) {
										e.printStackTrace();
										Message me = Message.obtain();
										me.what = MSG_NO_DATA;
										me.obj = "服务器未返回数据";
										handler.sendMessage(me);
									}
								} else {
									Message me = Message.obtain();
									me.what = MSG_NO_DATA;
									me.obj = "服务器未返回数据";
									handler.sendMessage(me);
								}
							}
						});
			}

		}).start();
	}

	/**
	 * 解析Json数据
	 */
	private ArrayList<WayBillNewEntity> parseJson(String json) {
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// WayBillNewEntity objects rather than maps.
		Type listType = new TypeToken<ArrayList<WayBillNewEntity>>() {
		}.getType();
		Gson gson = new Gson();
		ArrayList<WayBillNewEntity> wayBillNewList = gson.fromJson(json, listType);
		return wayBillNewList;
	}

	private void initData() {
		wayBillist = new ArrayList<WayBillNewEntity>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waybill_query_back:
			finish();
			break;
		default:
			break;
		}
	}

}
