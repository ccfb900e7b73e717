/*
 * Screen for adding a waybill entry for one line. The launching Intent supplies the line id,
 * parallel plate/bus-number lists and parallel driver name/work-number lists; these feed three
 * drop-down pickers. The user steps a trip count in 0.5 steps and picks start and end times on
 * wheel dialogs. Submitting validates the fields, then builds a JSON request on a worker thread
 * from fields the UI thread filled in. Startup runs onCreate, then initView, then initData, which
 * posts to the handler, which runs initEvent. Network results come back the same way as handler
 * messages.
 */
package com.drabenia.gps.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.adapter.SpinerAdapter;
import com.drabenia.gps.adapter.SpinerAdapter.IOnItemSelectListener;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.BusInfo;
import com.drabenia.gps.entity.LineDriver;
import com.drabenia.gps.entity.StringEntitySort;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.util.SpinerPopWindow;
import com.drabenia.gps.wheel.NumericWheelAdapter;
import com.drabenia.gps.wheel.WheelView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the six buttons registered in initView; the picker arrows use their own
 * anonymous listeners.
 */
public class WayBillAddActivity extends BaseActivity implements OnClickListener {
	/**
	 * 开始时间常量
	 */
	public static final int TYPE_START = 1;
	/**
	 * Today's date as year-month-day, set once in onCreate; it labels both time buttons and
	 * prefixes beginTime and endTime in the request, so every submission uses the day the screen
	 * was opened.
	 */
	private String sTime2;
	/**
	 * 结束时间常量
	 */
	public static final int TYPE_END = 2;
	/**
	 * 追加结果返回
	 */
	private final int WAY_ADD = 101;
	/**
	 * 数据准备完成
	 */
	private final int TYPE_DATA = 100;
	/**
	 * 没有数据
	 */
	private final int TYPE_NO_DATA = 102;
	/**
	 * 初始化数据失败
	 */
	private final int MSG_NO_DATA = 103;
	public final static int TYPE_NO = 3;
	public final static int TYPE_NOE = 4;
	private Button btn_back, btn_add, btn_up, btn_down, btn_oTimes, btn_iTimes;

	
	/** 司机姓名数据的下拉框 **/
	private SpinerPopWindow mSpinerPopWindow;
	/** 车牌数据的下拉框 **/
	private SpinerPopWindow mSpinerPopWindow2;
	/** 追加原因数据的下拉框 **/
	private SpinerPopWindow mSpinerPopWindow3;
	/** 线路Id **/
	private String lineNo;
	/** 操作者 **/
	private String operatorNo;
	/** 车辆id **/
	private String busNo;
	/** 开始时间 **/
	private String startTime;
	/** 结束时间 **/
	private String endTime;
	/** 司机/乘务姓名 **/
	private String opName;
	/** 工号 **/
	private String opNo;
	/** 追加趟次 **/
	private String times;
	/** 本次追加原因 **/
	private String addReson;
	/** 追加类型 **/
	private String addType;
	/** 是否已审批 **/
	private String isApprove;
	/** 是否已稽查 **/
	private String isAuditor;
	/** 审批人工号 **/
	private String approveNo;
	/** 审批人姓名 **/
	private String approvePeople;
	/** 档案号 **/
	private String filaNo;
	/** 减分数 **/
	private String blankDistance;
	/** 审批意见 **/
	private String approveView;
	/** 稽查员工号 **/
	private String auditorNo;
	/** 稽查员姓名 **/
	private String auditorName;
	/** 稽查意见 **/
	private String auditorView;
	private String userName;
	/** 时间选择类型 */
	private int type;

	/**
	 * Holds the trip count as text; the plus and minus buttons parse it as a double, and submit
	 * sends it unchanged as addTimes.
	 */
	private TextView et_addTimes;
	/**
	 * Progress dialog created on submit; the handler dismisses it on every message it receives.
	 */
	private ProgressDialog dialog;
	/**
	 * Chosen times as Dates whose year, month and day are all built from zero, so comparing them
	 * compares only hour and minute.
	 */
	private Date start, end;

	EditText sp_busNo;
	EditText sp_name;
	EditText sp_addReson;
	EditText et_No;
	private SharedPreferences sp;
	//保存 车牌号与车号对应关系的HashMap对象
	HashMap<String, String> dataMap = new HashMap<String, String>();
	private ArrayList<String> spResonsList = new ArrayList<String>();
	private ArrayList<String> spNameList = new ArrayList<String>();
	private ArrayList<String> busNoList = new ArrayList<String>();
	private ArrayList<String> busNoCharList = new ArrayList<String>();
	/**
	 * Parallel to spNameList by index; the name picker and the work-number watcher both rely on
	 * matching positions in the two lists.
	 */
	private ArrayList<String> spNoList = new ArrayList<String>();

	/**
	 * 年的最小值和最大值int
	 */
	public static final int START_YEAR = 1900, END_YEAR = 2100;
	/**
	 * Message code for any failure; msg.obj carries the text shown as a short toast.
	 */
	final int FAIL = 50;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.waybill_add_layout);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Read from the default preferences; if the key is absent it is an empty string, which is
		// still sent as operatorNo.
		operatorNo = sp.getString("user_name", "");//得到进入此界面操作者的id

		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		// Formatted once, so a screen left open past midnight keeps the earlier date.
		sTime2 = sdf2.format(curDate);

		// initView must run first, because initData leads to initEvent, which uses the views
		// looked up there.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		/** 给追加原因的下拉框定义数据 **/
		spResonsList.add("设备故障");
		// Fixed reason list; the first entry becomes the default text in initEvent.
		spResonsList.add("无法定位");
		spResonsList.add("通讯故障");
		spResonsList.add("其他原因");
		

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The lists replace the empty field initializers; busNoList and busNoCharList must be the
		// same length and in the same order, because the loop below indexes both with busNoList's
		// size.
		lineNo = bundle.getString("lineNo");
		busNoList = intent.getStringArrayListExtra("busNoList");
		spNameList = intent.getStringArrayListExtra("spNameList");
		busNoCharList = intent.getStringArrayListExtra("busNoCharList");
		spNoList = intent.getStringArrayListExtra("spNoList");
		isAuditor = intent.getStringExtra("isAuditor");
		isApprove = intent.getStringExtra("isApprove");
		int len = busNoList.size();
		for (int i = 0; i < len; i++) {
			dataMap.put(busNoCharList.get(i).trim(),busNoList.get(i).trim());
		}
		// Sorted only after dataMap is built, so lookups by plate still reach the right bus
		// number.
		Collections.sort(busNoCharList, new StringEntitySort());
		
		// Posting instead of calling initEvent directly runs it on a later pass of the main
		// looper, after onCreate has returned.
		handler.sendEmptyMessage(TYPE_DATA);
	}
	
	/**
	 * 数据加载完成后重布局
	 */
	@SuppressLint("NewApi")
	public void initEvent() {
		
		// The first work number, first driver name, first plate and first reason are preloaded, so
		// a user who changes nothing still submits complete fields.
		if(spNoList .size() > 0){
			et_No.setText(spNoList.get(0));
		}
		
		SpinerAdapter NameAdapter = new SpinerAdapter(this,spNameList);
		NameAdapter.refreshData(spNameList, 0);
		if(spNameList .size() > 0){
			sp_name.setText(spNameList.get(0));
		}
		
		mSpinerPopWindow = new SpinerPopWindow(context);
		mSpinerPopWindow.setAdatper(NameAdapter);
		// Picking a driver sets both the name and the work number from the same index, keeping the
		// two fields paired.
		mSpinerPopWindow.setItemListener(new IOnItemSelectListener(){
		@Override
		public void onItemClick(int pos) {
		                    if (pos >= 0 && pos <= spNameList.size()){
		                    	String value =spNameList .get(pos);
		                    	sp_name.setText(value.toString());
		                    	et_No.setText(spNoList.get(pos));
		                     } 
		                }
			});
		findViewById(R.id.btn_add_spinner1).setOnClickListener(new OnClickListener(){
			@Override public void onClick(View paramView) { showSpinWindow();}
			});
		
		
		// The plate picker sets only the plate text; the bus number is resolved from dataMap at
		// submit time.
		SpinerAdapter BusNoAdapter = new SpinerAdapter(this,busNoCharList);
		BusNoAdapter.refreshData(busNoCharList, 0);
		if(busNoCharList .size() > 0){
			sp_busNo.setText(busNoCharList.get(0));
		}
		
		mSpinerPopWindow2 = new SpinerPopWindow(context);
		mSpinerPopWindow2.setAdatper(BusNoAdapter);
		mSpinerPopWindow2.setItemListener(new IOnItemSelectListener(){
		@Override
		public void onItemClick(int pos) {
		                    if (pos >= 0 && pos <= busNoCharList.size()){
		                    	String value =busNoCharList.get(pos);
		                    	sp_busNo.setText(value.toString());
		                     } 
		                }
			});
		findViewById(R.id.btn_add_spinner3).setOnClickListener(new OnClickListener(){
			@Override public void onClick(View paramView) { showSpinWindow2();}
			});

		SpinerAdapter ResonsAdapter = new SpinerAdapter(this,spResonsList);
		ResonsAdapter.refreshData(spResonsList, 0);
		if(spResonsList .size() > 0){
			sp_addReson.setText(spResonsList.get(0));
		}
		
		mSpinerPopWindow3 = new SpinerPopWindow(context);
		mSpinerPopWindow3.setAdatper(ResonsAdapter);
		mSpinerPopWindow3.setItemListener(new IOnItemSelectListener(){
		@Override
		public void onItemClick(int pos) {
		                    if (pos >= 0 && pos <= spResonsList.size()){
		                    	String value =spResonsList .get(pos);
		                    	sp_addReson.setText(value.toString());
		                     } 
		                }
			});
		findViewById(R.id.btn_add_addReson).setOnClickListener(new OnClickListener(){
			@Override public void onClick(View paramView) { showSpinWindow3();}
			});
		// Typing a work number that exactly equals an entry in spNoList fills in the name at that
		// index; the first match wins, and a number with no match leaves the name as it was.
		et_No.addTextChangedListener(new TextWatcher() {  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) { }  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}  
            @Override  
            public void afterTextChanged(Editable s) {  
                int len = spNoList.size();
                for(int i = 0; i < len; i++){
                	if(s.toString() .equals(spNoList.get(i))){
                		sp_name.setText(spNameList .get(i));
                		break;
                	}
                }
            }  
        });  

}
	
	/**
	 * Each popup is sized to the width of the field it drops below, measured at click time when
	 * layout is done.
	 */
	private void showSpinWindow(){
		mSpinerPopWindow.setWidth(sp_name .getWidth());
		mSpinerPopWindow.showAsDropDown(sp_name);
	}
	private void showSpinWindow2(){
		mSpinerPopWindow2.setWidth(sp_busNo .getWidth());
		mSpinerPopWindow2.showAsDropDown(sp_busNo);
	}
	private void showSpinWindow3(){
		mSpinerPopWindow3.setWidth(sp_addReson .getWidth());
		mSpinerPopWindow3.showAsDropDown(sp_addReson);
	}
	
	
	/**
	 * 处理异步返回的数据信息
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (msg.what == FAIL) {
				showShortToast(msg.obj + "");
			} else {
				switch (msg.what) {
				case TYPE_DATA:
					initEvent();
					break;
				case WAY_ADD:
					/** 追加结果 **/
					Bundle bundle = (Bundle) msg.obj;
					String returnStr = bundle.getString("return");
					String resultStr = bundle.getString("result");
					if(Integer.parseInt(returnStr) == 9001){
						ShowDialogOrToastUtil.showLongToast(context, resultStr);
					}else{
						ShowDialogOrToastUtil.showLongToast(context, "追加成功");
					}
					break;
				case MSG_NO_DATA:
					dialog.setMessage("数据初始化失败,请返回...");
					break;
				default:
					break;
				}
			}
		}
	};

	
	
	/**
	 * 解析司机列表JSON
	 * */
	public ArrayList<LineDriver> parseJson(String result) {
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// LineDriver objects, not maps.
		Type tp = new TypeToken<ArrayList<LineDriver>>() {
		}.getType();
		Gson gson = new Gson();
		ArrayList<LineDriver> waybillnewlist = gson.fromJson(result, tp);
		return waybillnewlist;

	}
	/**
	 * 解析车辆信息JSON
	 * */
	public ArrayList<BusInfo> parseJsonBusInfo(String result) {
		Type tp = new TypeToken<ArrayList<BusInfo>>() {
		}.getType();
		Gson gson = new Gson();
		ArrayList<BusInfo> busInfoList = gson.fromJson(result, tp);
		return busInfoList;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Both time buttons start out showing only today's date; startTime and endTime stay null
		// until a time is confirmed, so submit is blocked until both are picked.
		btn_back = (Button) findViewById(R.id.waybill_add_back);
		btn_add = (Button) findViewById(R.id.waybill_btn_add);

		btn_oTimes = (Button) findViewById(R.id.waybill_btn_oTimes);
		btn_oTimes.setText(sTime2);
		btn_iTimes = (Button) findViewById(R.id.waybill_btn_iTimes);
		btn_iTimes.setText(sTime2);
		
		btn_up = (Button) findViewById(R.id.wb_add_a);
		btn_down = (Button) findViewById(R.id.wb_add_d);

		/** 司机名称数据下拉 **/
		sp_name = (EditText) findViewById(R.id.wb_add_spinner1);
		/** 车牌下拉 **/
		sp_busNo =(EditText) findViewById(R.id.wb_add_spinner3);
		/** 累计次数 **/
		et_addTimes = (TextView) findViewById(R.id.waybill_add_addTimes);
		/** 工号 **/
		et_No = (EditText) findViewById(R.id.wb_add_no);
		/** 追加原因 **/
		sp_addReson = (EditText) findViewById(R.id.waybill_add_addReson);

		btn_up.setOnClickListener(this);
		btn_down.setOnClickListener(this);
		btn_oTimes.setOnClickListener(this);
		btn_iTimes.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waybill_add_back:
			finish();
			break;

		case R.id.wb_add_a:
			// Adds 0.5 and writes it back through Double.toString, e.g. "1.0" becomes "1.5" and
			// "2" becomes "2.5".
			times = et_addTimes.getText().toString().trim();
			timesDouble = Double.valueOf(times);
			timesDouble = timesDouble + 0.5;
			times = Double.toString(timesDouble);
			et_addTimes.setText(times);
			break;
		case R.id.wb_add_d:
			// Subtracts 0.5, but a result below zero is refused with a toast and the text left as
			// is: 0.5 goes to 0.0, while 0.0 stays 0.0.
			times = et_addTimes.getText().toString().trim();
			timesDouble = Double.valueOf(times);
			timesDouble = timesDouble - 0.5;
			if(timesDouble<0.0){
				ShowDialogOrToastUtil.showShortToast(context, "趟次不能小于0.0");
			}else{
				times = Double.toString(timesDouble);
				et_addTimes.setText(times);
			}
			break;
		/* 追加时间 */
		case R.id.waybill_btn_oTimes:
			// type must be set before the dialog opens, because the confirm callback reads this
			// field, not a parameter.
			type = TYPE_START;
			showGregorianCalendarTimePicker(btn_oTimes);
			break;
		case R.id.waybill_btn_iTimes:
			type = TYPE_END;
			showGregorianCalendarTimePicker(btn_iTimes);
			break;
		case R.id.waybill_btn_add:
			/** 校验并提交追加数据 */
			
			if (sp_name.getText().toString().trim() == null) {
				ShowDialogOrToastUtil.showShortToast(context, "司机名称不能为空");
			} else {
				
				// The plate is checked first and returns early; the other fields are read only
				// after it passes.
				String busChar = sp_busNo.getText().toString().trim();
				if(TextUtils.isEmpty(busChar)){
					ShowDialogOrToastUtil.showShortToast(context, "车牌号不能为空");
					return;
				}
				opName = sp_name.getText().toString().trim();
				opNo = et_No.getText().toString().trim();
				// A plate typed by hand that is not a key in dataMap yields null, which the busNo
				// check below rejects.
				busNo = dataMap.get(busChar);
				times = et_addTimes.getText().toString().trim();
				addReson = sp_addReson.getText().toString().trim();
				
				if(opName == null || "".equals(opName)){
					ShowDialogOrToastUtil.showShortToast(context, "司机名称不能为空");
					return;
				}
				
				if(opNo == null ||"".equals(opNo)){
					ShowDialogOrToastUtil.showShortToast(context, "司机工号不能为空");
					
					return;
				}
				
				if(TextUtils.isEmpty(busNo)){
					ShowDialogOrToastUtil.showShortToast(context, "该车牌号没有对应的车号");
					return;
				}
				if(startTime == null || "".equals(startTime)){
					ShowDialogOrToastUtil.showShortToast(context, "请选择出场时间");
					return;
				}
				
				if(endTime == null ||"".equals(endTime)){
					ShowDialogOrToastUtil.showShortToast(context, "请选择进场时间");
					return;
				}
				
				if(addReson == null || "".equals(addReson)){
					ShowDialogOrToastUtil.showShortToast(context, "请选择追加原因");
					return;
				}
				
				// The dialog is shown before the worker starts, and every path back through the
				// handler dismisses it.
				dialog = ShowDialogOrToastUtil.showProgressDialog(this, "", "正在追加,请稍候...", true);
					addThread();
			}
			
			
			break;
		default:
			break;
		}

	}
	
	private Double timesDouble;

	/**
	 * Runs on a new thread each submit and reads fields written on the UI thread just before.
	 * addType is fixed at "1", isApprove and isAuditor at "0", and the approval and audit fields
	 * are sent as empty strings.
	 */
	private void addThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				JSONObject json = new JSONObject();
				try {
					json.put("operatorNo", operatorNo);
					json.put("busNo", busNo);
					json.put("lineNo", lineNo);
					json.put("opName", opName);
					json.put("opNo", opNo);
					// Today's date is joined with the picked HH:mm:ss, giving the server a full
					// date-time string for each end.
					json.put("beginTime", sTime2 +" "+ startTime);
					json.put("endTime", sTime2 +" "+ endTime);
					json.put("addTimes", times);
					json.put("addReson", addReson);
					
					json.put("addType","1");
					json.put("isApprove", "0");
					json.put("isAuditor", "0");
					json.put("approveNo", "");
					json.put("approvePeople", "");
					json.put("filaNo", "");
					json.put("blankDistance", "");
					json.put("approveView", "");
					json.put("auditorNo", "");
					json.put("auditorName", "");
					json.put("auditorView", "");

				} catch (Exception e) {
				}
				String str = json.toString();
				// The whole JSON object travels as one string parameter named "params".
				params.addBodyParameter("params", str);
				HttpUtil.getSington(WayBillAddActivity.this).get(
						ServerUrl.wayBillNewAddInfo_url, params,new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException e, String msg) {
								e.printStackTrace();
								Message message = new Message();
								message.what = FAIL;
								message.obj = msg;
								handler.sendMessage(message);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
									// The dialog is dismissed here as well, so a response lacking
									// "result" or "return" still clears it. In that case the
									// failure message is sent.
									if(dialog !=null &&dialog.isShowing()) dialog.dismiss();
									String result = arg0.result;
									String resultStr="";
									String returnStr ="";
										System.out.println("请求成功:" + result);
									// If the body is not JSON or lacks "result" or "return", a
									// JSONException sends FAIL with a fixed message instead of
									// WAY_ADD.
									try {
										JSONObject jo = new JSONObject(result);
										/**追加结果**/
										resultStr = jo.getString("result");
										returnStr = jo.getString("return");
										Message msg = Message.obtain();
										msg.what = WAY_ADD;
										Bundle bundle=new Bundle();
										bundle.putString("result", resultStr);
										bundle.putString("return", returnStr);
										msg.obj = bundle;
										handler.sendMessage(msg);
									} catch (JSONException e) {
										e.printStackTrace();
										Message message = new Message();
										message.what = FAIL;
										message.obj = "追加失败";
										handler.sendMessage(message);
									}
							}
						});
			}}).start();
		
	}
	
	/**
	 * The seconds value is taken when the dialog opens, not from a wheel, so the seconds part of
	 * the chosen time is the current second at that moment.
	 */
	private void showGregorianCalendarTimePicker(Button timeButton) {
		/** ****************时间弹出框************** **/
		Calendar calendar = Calendar.getInstance();
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		final int seconds = calendar.get(Calendar.SECOND);

		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 时间选择对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择时间");
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 得到指定布局界面
		final View timepickerView = layoutInflater.inflate(
				R.layout.time_wb_add_layout, null);
		final WheelView wv_hours = (WheelView) timepickerView
				.findViewById(R.id.wb_add_hour);
		// The hour wheel wraps from 0 to 23, and the minute wheel wraps from 0 to 59 and shows two
		// digits.
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(hour);
		final WheelView wv_mins = (WheelView) timepickerView
				.findViewById(R.id.wb_add_mins);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(minute);
		// 设置字体大小
		int textSize = (6 - 1) * 8;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		builder.setView(timepickerView);
		/** 完成选取时间,并做相应动作 */
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The "00" pattern zero-pads each part: hour 7, minute 5 and seconds 9 give
				// "07:05:09".
				String parten = "00";
				DecimalFormat decimal = new DecimalFormat(parten);
				String text_date = "";
				// Seconds are left out of choosed, so a start and end with the same hour and
				// minute fail the strict before and after checks below and are rejected.
				Date choosed = new Date(0, 0, 0, wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
				text_date = decimal.format(wv_hours.getCurrentItem()) + ":"+ decimal.format(wv_mins.getCurrentItem()) + ":"+ decimal.format(seconds);
				switch (type) {
				case TYPE_START:
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
					// A start is accepted if no end exists yet or if it is strictly before the
					// end; otherwise a toast is shown and startTime, start and the button label
					// stay unchanged.
					if (end != null && choosed.before(end)) {
						start = choosed;
						dialog.dismiss();
						startTime = text_date;
						timeButton.setText(sTime2+" "+text_date);
					} else if (end == null) {
						start = choosed;
						dialog.dismiss();
						startTime = text_date;
						timeButton.setText(sTime2+" "+text_date);
					} else {
						Toast.makeText(WayBillAddActivity.this,	"开始日期不能大于结束日期！", Toast.LENGTH_SHORT).show();
					}
					break;
					
				case TYPE_END:
					// Mirrors the start case: accepted if no start exists yet or if it is strictly
					// after the start, and otherwise rejected with the fields unchanged.
					if (start != null && choosed.after(start)) {
						end = choosed;
						dialog.dismiss();
						endTime = text_date;
						timeButton.setText(sTime2+" "+text_date);
					}
					else if (start == null) {
						end = choosed;
						dialog.dismiss();
						endTime = text_date;
						timeButton.setText(sTime2+" "+text_date);
					}
					else {
						Toast.makeText(WayBillAddActivity.this,	"结束日期不能小于开始日期！", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		});
		/** 取消比较时间,直接关闭 */
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
