/*
 * Main screen for one line's waybills: it shows the current line and a query date, and each button
 * either opens another screen or starts a server call. Adding a waybill runs a chain of three POST
 * requests: drivers, then the user's approval role, then buses. Each success callback posts a
 * message to handler, whose handleMessage fills the shared lists and starts the next request. The
 * last step opens WayBillAddActivity with everything collected. A progress dialog covers the
 * chain, and leaving by the back button or back key returns curNo to the caller.
 */
package com.drabenia.gps.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.BusInfo;
import com.drabenia.gps.entity.LineDriver;
import com.drabenia.gps.util.DateUtils;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.SharedPreferencesUtils;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.widget.SelectDateWidget;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 运单事务--点击【新增】
 * 
 */
public class WayBillNewActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnBack;
	private Button btnHome;
	private Button btnQuery;
	private Button btnAdd;
	private Button btnException;
	private Button roadbill_exception;// 路单异常
	private Button btnApprovalInfo; // 审批信息
	private Button btnChoose;
	private SelectDateWidget birth;
	private TextView busName;
	private TextView queryTime;
	private String sTime;
	private String eTime;
	/**
	 * Read from SharedPreferencesUtils at startup (0 if absent) and handed back unchanged as the
	 * "curNo" result whenever the screen is left backwards.
	 */
	private int curNo;
	private SharedPreferences sp;
	/**
	 * Progress dialog shared by the add chain and the exception load. Every stage checks it before
	 * dismissing because it may be null or already closed.
	 */
	private Dialog dialog;
	/**
	 * Line currently shown. It is set from the launching intent, replaced by the bus-choose
	 * result, and sent with every request and launched screen.
	 */
	private String lineNo;
	private String userName;
	private String isAuditor;
	private String isApprove;
	/**
	 * Driver names and numbers are filled together, so equal indexes refer to the same driver.
	 */
	private ArrayList<String> spNameList = new ArrayList<String>();
	private ArrayList<String> spNoList = new ArrayList<String>();
	/**
	 * Bus numbers and busNoChar values are filled independently, so these two lists may differ in
	 * length.
	 */
	private ArrayList<String> busNoList = new ArrayList<String>();
	private ArrayList<String> busNoCharList = new ArrayList<String>();
	// handler的消息标识码
	private static final int MSG_LD = 100;
	private static final int MSG_AR = 101;
	private static final int MSG_BI = 102;
	// 定义常量
	public static final int START_YEAR = 1900;
	// 手机端结束时间到2100年
	public static final int END_YEAR = 2100;
	public static final int TYPE_START = 1;
	public static final int TYPE_END = 2;
	public static final int TYPE_NO = 3;

	// 异步任务封装
	public Handler handler = new Handler() {
		// Runs on the thread that created the activity, so the HTTP callbacks hand their results
		// here. Each case starts the next request of the add chain.
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_LD:
				spNameList.clear();
				spNoList.clear();
				String spName, spNo;
				List<LineDriver> mList = (List<LineDriver>) msg.obj;
				for (int i = 0; i < mList.size(); i++) {
					spName = mList.get(i).getOpName();
					spNo = mList.get(i).getOpNo();
					// Only entries with both a name and a number are kept, which keeps the two
					// lists aligned. Line breaks inside names are stripped.
					if (!TextUtils.isEmpty(spName) && !TextUtils.isEmpty(spNo)) {
						spNameList.add(spName.replace("\r\n", ""));
						spNoList.add(spNo);
					}
				}
				// With no usable driver the dialog is closed and a toast is shown, yet the
				// approval-role request below still runs and the chain goes on.
				if (spNameList.size() == 0) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					ShowDialogOrToastUtil.showShortToast(
							WayBillNewActivity.context, "该线路没有司机信息");
				}
				loadApproverRole(userName);
				break;
			case MSG_AR:
				// This Bundle is built by loadApproverRole's callback; its values overwrite the
				// fields that callback already set.
				Bundle bundle = (Bundle) msg.obj;
				isAuditor = bundle.getString("isAuditor");
				isApprove = bundle.getString("isApprove");
				loadBusInfo(lineNo);
				break;

			case MSG_BI:
				busNoList.clear();
				busNoCharList.clear();
				ArrayList<BusInfo> mData = (ArrayList<BusInfo>) msg.obj;
				for (int i = 0; i < mData.size(); i++) {
					String busNo = mData.get(i).getBusNo();
					String busNoChar = mData.get(i).getBusNoChar();
					// Each value is added on its own check. For example, entries (A, x) and (B,
					// empty) give busNoList [A, B] but busNoCharList [x].
					if (!TextUtils.isEmpty(busNo)) {
						busNoList.add(busNo);
					}
					if (!TextUtils.isEmpty(busNoChar)) {
						busNoCharList.add(busNoChar);
					}
				}
				// Empty lists only produce a toast; jumpTo is still reached, so the add screen can
				// open with empty lists.
				if (busNoCharList.size() == 0) {
					ShowDialogOrToastUtil.showShortToast(
							WayBillNewActivity.context, "该线路没有车牌信息");
				}

				if (busNoList.size() == 0) {
					ShowDialogOrToastUtil.showShortToast(
							WayBillNewActivity.context, "该线路没有车辆信息");
				}
				jumpTo();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waybillnew_parent_view);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		curNo = SharedPreferencesUtils.getIntValue("curNo", 0);
		// getExtras() is dereferenced directly, so the launching intent must carry extras that
		// include "lineNo".
		lineNo = getIntent().getExtras().getString("lineNo");
		userName = sp.getString("user_name", "");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String curTime = dateFormat.format(curDate);
		initView();
		// sTime starts as today's date in yyyy-MM-dd, the same pattern the query check compares
		// with.
		sTime = curTime;
		queryTime.setText(curTime);
	}

	private void initView() {
		busName = (TextView) findViewById(R.id.waybill_bus_name);
		busName.setText(lineNo);

		queryTime = (TextView) findViewById(R.id.waybill_start_time);

		btnBack = (Button) findViewById(R.id.waybill_back);
		btnHome = (Button) findViewById(R.id.waybill_home);
		btnQuery = (Button) findViewById(R.id.waybill_query);
		btnAdd = (Button) findViewById(R.id.waybill_add);
		roadbill_exception = (Button) findViewById(R.id.roadbill_exception);
		btnException = (Button) findViewById(R.id.waybill_exception);
		// The exception button is kept invisible, while its click handler stays registered.
		btnException.setVisibility(View.INVISIBLE);
		btnApprovalInfo = (Button) findViewById(R.id.waybill_ApprovalInfo);
		btnChoose = (Button) findViewById(R.id.waybill_bus_choose);
		btnChoose.setOnClickListener(this);
		btnApprovalInfo.setOnClickListener(this);

		roadbill_exception.setOnClickListener(this);
		btnException.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnQuery.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		queryTime.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waybill_back:
			// Gives the same result as the back key in onKeyDown: curNo returned with RESULT_OK.
			Intent curData = new Intent();
			curData.putExtra("curNo", curNo);
			setResult(RESULT_OK, curData);
			finish();

			break;
		case R.id.waybill_home:
			Intent intenth = new Intent(this, HomeFragmentActivity.class);
			startActivity(intenth);
			finish();
			break;
		case R.id.waybill_bus_choose:
			Intent intentC = new Intent(this, BusChooseNewActivity.class);
			// Uses request code 0; onActivityResult reads the chosen line from the returned
			// "busLine" extra.
			startActivityForResult(intentC, 0);
			break;
		case R.id.waybill_start_time:
			birth = new SelectDateWidget(this, queryTime, 0);
			birth.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.waybill_query:
			// The date picker writes into queryTime, so the query uses whatever text it currently
			// shows.
			sTime = queryTime.getText().toString().trim();
			// A compareDate result of 1 is treated as the chosen date lying after today, and the
			// query is refused.
			if (DateUtils.compareDate(sTime,
					DateUtils.getCurrentDate("yyyy-MM-dd"), "yyyy-MM-dd") == 1) {
				ShowDialogOrToastUtil.showLongToast(context,
						"您选择的查询时间超过当前时间");
				return;
			}
			Intent intentQ = new Intent(this, WayBillQueryActivity.class);
			intentQ.putExtra("lineNo", lineNo);
			intentQ.putExtra("sTime", sTime);
			startActivity(intentQ);
			break;
		case R.id.waybill_add:
			// The dialog is shown before the first request and stays up through the chain until
			// loadBusInfo gets a response or a stage fails.
			dialog = ShowDialogOrToastUtil.showProgressDialog(this, "",
					"正在初始化信息...", false);
			loadLineDriverInfo(lineNo);
			break;
		case R.id.roadbill_exception:

			Intent intent = new Intent(this, RoadExceptionInfo.class);
			intent.putExtra("lineNo", lineNo);
			startActivity(intent);
			break;
		case R.id.waybill_ApprovalInfo:
			Intent intentApp = new Intent(this, GetApprovalInfoActivity.class);
			startActivity(intentApp);

			break;
		case R.id.waybill_exception:
			dialog = ShowDialogOrToastUtil.showProgressDialog(this, "", "正在加载",
					false);
			loadExceptionData(lineNo);
			break;
		default:
			break;
		}
	}

	// 获取司机信息
	private void loadLineDriverInfo(String lineNo) {
		HttpUtil.getSington(this).post(ServerUrl.getLineDriver,
				ServerParamsUtil.getlineDriver(lineNo),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// An empty body, "[]" or "{}" all count as no drivers.
						if (!TextUtils.isEmpty(result)
								&& !"[]".equals(result) && !"{}".equals(result)) {
							List<LineDriver> mData;
							// A body that is not a driver array goes through onFailure, reusing
							// its dismiss-and-toast path.
							try {
								mData = parseJson(result);
							} catch (JsonSyntaxException e) {
								// 返回的不是司机列表(如错误信息)，按通讯失败处理
								onFailure(null, result);
								return;
							}
							android.os.Message msg = android.os.Message
									.obtain();
							msg.what = MSG_LD;
							msg.obj = mData;
							handler.sendMessage(msg);
						} else {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							ShowDialogOrToastUtil.showShortToast(
									WayBillNewActivity.context, "该线路没有司机信息");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ShowDialogOrToastUtil.showShortToast(
								WayBillNewActivity.context, "与服务器通讯失败\t");
					}

				});

	}

	// 获取用户审批权限信息
	private void loadApproverRole(String userName) {
		HttpUtil.getSington(this).post(
				ServerUrl.getApproverRole,
				ServerParamsUtil.getApproverRole(userName),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg;
						Bundle bundle;
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)
								&& !"[]".equals(result) && !"{}".equals(result)) {
							// On a JSONException, isAuditor and isApprove keep their previous
							// values (null on the first run), and the chain still continues.
							try {
								JSONObject jsonObject = new JSONObject(result);
								isAuditor = jsonObject.getString("isSure");
								isApprove = jsonObject.getString("isApprove");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							msg = Message.obtain();
							msg.what = MSG_AR;
							bundle = new Bundle();
							bundle.putString("isAuditor", isAuditor);
							bundle.putString("isApprove", isApprove);
							msg.obj = bundle;
							handler.sendMessage(msg);
						} else {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							ShowDialogOrToastUtil.showShortToast(
									WayBillNewActivity.context, "权限信息获取失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ShowDialogOrToastUtil.showShortToast(
								WayBillNewActivity.context, "与服务器通讯失败\t");
					}

				});
	}

	// 获取车辆信息
	private void loadBusInfo(String lineNo) {
		HttpUtil.getSington(this).post(ServerUrl.busInfo_url,
				ServerParamsUtil.getbusinfoParams(lineNo),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is dismissed before the body is checked because this is the
						// last network step of the chain.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)
								&& !"[]".equals(result) && !"{}".equals(result)) {
							ArrayList<BusInfo> mData;
							try {
								mData = parseJsonBusInfo(result);
							} catch (JsonSyntaxException e) {
								// 返回的不是车辆列表(如错误信息)，按通讯失败处理
								onFailure(null, result);
								return;
							}
							android.os.Message msg = android.os.Message
									.obtain();
							msg.what = MSG_BI;
							msg.obj = mData;
							handler.sendMessage(msg);
						} else {
							ShowDialogOrToastUtil.showShortToast(
									WayBillNewActivity.context, "车辆信息获取失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ShowDialogOrToastUtil.showShortToast(
								WayBillNewActivity.context, "与服务器通讯失败\t");
					}

				});

	}

	private void jumpTo() {
		// busNoCharList goes through the Serializable putExtra overload, while the other lists use
		// putStringArrayListExtra.
		Intent intent = new Intent(this, WayBillAddActivity.class);
		intent.putExtra("busNoCharList", busNoCharList);
		intent.putExtra("lineNo", lineNo);
		intent.putStringArrayListExtra("busNoList", busNoList);
		intent.putExtra("isAuditor", isAuditor);
		intent.putExtra("isApprove", isApprove);
		intent.putStringArrayListExtra("spNameList", spNameList);
		intent.putStringArrayListExtra("spNoList", spNoList);
		startActivity(intent);
	}

	// 返回车辆信息
	public ArrayList<BusInfo> parseJsonBusInfo(String json) {
		// Gson needs a TypeToken to keep the element type of the generic list. Malformed JSON
		// throws JsonSyntaxException, which loadBusInfo catches.
		Type listType = new TypeToken<ArrayList<BusInfo>>() {
		}.getType();
		Gson gson = new Gson();
		ArrayList<BusInfo> busInfoList = gson.fromJson(json, listType);
		return busInfoList;
	}

	// 返回司机信息
	public ArrayList<LineDriver> parseJson(String json) {
		// Same TypeToken approach for drivers; loadLineDriverInfo catches the JsonSyntaxException.
		Type listType = new TypeToken<ArrayList<LineDriver>>() {
		}.getType();
		Gson gson = new Gson();
		ArrayList<LineDriver> waybillnewlist = gson.fromJson(json, listType);
		return waybillnewlist;
	}

	// 车辆异常
	private void loadExceptionData(String lineNo) {
		HttpUtil.getSington(this).post(ServerUrl.getExcview,
				ServerParamsUtil.getExcview(lineNo),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("车辆异常信息---" + arg0.result);

						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						String result = arg0.result;
						// The raw response body is passed on unparsed as "resultExcview" for
						// GetExceptionInfo to read.
						if (!TextUtils.isEmpty(result)
								&& !"[]".equals(result) && !"{}".equals(result)) {
							Intent intent = new Intent(WayBillNewActivity.this,
									GetExceptionInfo.class);
							intent.putExtra("resultExcview", result);
							startActivity(intent);

						} else {
							ShowDialogOrToastUtil.showShortToast(
									WayBillNewActivity.context, "信息获取失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ShowDialogOrToastUtil.showShortToast(
								WayBillNewActivity.context,"信息获取失败");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)// 重写函数
	{
		// Only the result code is checked; the only startActivityForResult here is the bus-choose
		// screen. Its "busLine" extra replaces lineNo so later actions use the new line.
		switch (resultCode) {
		case RESULT_OK:
			lineNo = data.getExtras().getString("busLine");
			busName.setText(lineNo);
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns curNo like the back button, and finish() runs before the event is
		// passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent curData = new Intent();
			curData.putExtra("curNo", curNo);
			Log.e("curNo", curNo + "");
			setResult(RESULT_OK, curData);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
