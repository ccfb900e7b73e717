/*
 * Shows live monitoring for the line number passed in the intent. It has an expandable station
 * list with one group per direction and buses placed on it, a flat bus list, and a button that
 * opens waybills. Stations are fetched once on a background thread, and success posts
 * stationRunnable, which requests bus positions. Through the main-thread handler, each response
 * copies the working lists into the adapter-bound cache lists and, after an automatic load,
 * schedules the next poll in 15 seconds. The bus tab issues its own request and feeds the same
 * handler, which also closes the loading dialog on any message.
 */
package com.drabenia.gps.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.drabenia.gps.AppContext;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.adapter.AnalogBusAdapter;
import com.drabenia.gps.adapter.AnalogStationAdpter;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.db.LineTableDao;
import com.drabenia.gps.entity.BusStateEntity;
import com.drabenia.gps.entity.LineAndStationInfo;
import com.drabenia.gps.entity.StationInfo;
import com.drabenia.gps.util.DateUtil;
import com.drabenia.gps.util.GlobalUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ObjectUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.SharedPreferencesUtils;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.util.Util;
import com.drabenia.gps.view.MyExpandableListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 实时监控
 * 
 */
public class AnalogViewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for the handler below.
	 */
	private static final int ANALOG_STATE = 0;
	/**
	 * Also the failure signal: an ANALOG_BUS message with no obj makes the handler show the
	 * request-failed toast.
	 */
	private static final int ANALOG_BUS = 1;
	private static final int ANALOG_LINE = 2;// 线路信息

	private RadioButton stateBtn;
	private RadioButton busBtn;
	private RadioButton waybillBtn;
	private LinearLayout stateInfo;
	private LinearLayout busInfo;
	private LinearLayout waybillInfo;
	private TextView txt_station;
	
	private AnalogStationAdpter stationAdapter;// 站点运营状态adapter
	private MyExpandableListView stationListView; // 站点列表
	private ListView lvBus; // 车辆列表
	private AnalogBusAdapter busAdapter;
	private TextView tvTime;
	/**
	 * Working lists built by loadLineAndStation from each response; index 0 holds the up direction
	 * and index 1 the down direction.
	 */
	private ArrayList<ArrayList<StationInfo>> stationList;// 站点信息
	/**
	 * Buses by direction, then by child entry (child position minus one), then the buses in that
	 * entry, as produced by Util.getBus for each direction's station list.
	 */
	private ArrayList<ArrayList<ArrayList<BusStateEntity>>> busList;
	/**
	 * The lists the station adapter is constructed with; the handler refreshes them with clear and
	 * addAll, so the adapter keeps the same references.
	 */
	private ArrayList<ArrayList<StationInfo>> stationListCash;// 站点信息
	private ArrayList<ArrayList<ArrayList<BusStateEntity>>> busListCash;
	/**
	 * Flat list shared by the bus list adapter and the station adapter; it is only replaced in
	 * place, and only when a parsed list is non-null.
	 */
	private ArrayList<BusStateEntity> busStateList;// 车辆集合
	/**
	 * Read from LineTableDao in init, before setupView hands it to the station adapter; it is also
	 * passed on to the bus detail screen.
	 */
	private String linePopedom;
	private String lineNo;
	
	private Dialog dialog;
	/**
	 * Stays true until both directions have been added once, so later polls do not append the
	 * station lists again.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Created on the main thread, so every posted poll runs there.
	 */
	private Handler stationHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analog_view);
		// Resets the stored tab selection to the station tab (0); onClick stores 1 for the bus
		// tab.
		SharedPreferencesUtils.saveIntValue("curNo", 0);
		// The dialog stays up until the handler receives its first message.
		dialog = ShowDialogOrToastUtil.showProgressDialog(this, "", "正在加载", true);
		// init must run first: setupView passes the lists and linePopedom it prepares to the
		// adapters.
		init();
		setupView();
	}
	@Override
	protected void onRestart() {
		System.out.println(getClass().getName()+"-----onRestart");
		super.onRestart();
	}
	private void init() {
		lineNo =getIntent().getExtras().getString("lineNo");
		loadLineData(lineNo);
		SharedPreferencesUtils.saveStringValue("lineNo", lineNo);
		stationList = new ArrayList<ArrayList<StationInfo>>();
		busList = new ArrayList<ArrayList<ArrayList<BusStateEntity>>>();
		stationListCash =  new ArrayList<ArrayList<StationInfo>>();
		busListCash= new ArrayList<ArrayList<ArrayList<BusStateEntity>>>();
		busStateList = new ArrayList<BusStateEntity>();
		
		// Starts the one-time station fetch; its success posts stationRunnable, which begins the
		// polling cycle.
		loadStationData(ServerUrl.lineStation_url,lineNo);
		stationRunnable = new Runnable() {		
			@Override
			public void run() {
				loadLineAndStation(true);
			}
		};
	}

	private void setupView() {
		stateBtn = (RadioButton) findViewById(R.id.analog_station_btn);
		busBtn = (RadioButton) findViewById(R.id.analog_bus_btn);
		waybillBtn = (RadioButton) findViewById(R.id.analog_waybill_btn);
		txt_station = (TextView) findViewById(R.id.txt_station);
		tvTime = (TextView) findViewById(R.id.analog_view_tv_time);
		tvTime.setText("当前数据时间:" + DateUtil.getDate());
		stateInfo = (LinearLayout) findViewById(R.id.analog_station_info);
		busInfo = (LinearLayout) findViewById(R.id.analog_bus_info);
		waybillInfo = (LinearLayout) findViewById(R.id.analog_waybill_info);

		stateBtn.setOnClickListener(this);
		busBtn.setOnClickListener(this);
		waybillBtn.setOnClickListener(this);
		
		stationListView = (MyExpandableListView) findViewById(R.id.analog_station_listview);
		stationListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				
				// Keeps only one group open. Collapsing the previously tracked group fires the
				// collapse listener, which clears the header before it is rewritten below.
				if (Groupindex != groupPosition) {
					stationListView.collapseGroup(Groupindex);
				}
				Groupindex = groupPosition;
				String ud;
				 Drawable itemTop=null;
				// Group 0 is the up direction and any other group is down, matching the order
				// loadLineAndStation adds them.
				if (groupPosition == 0) {
					ud = "上行: ";
					itemTop = getResources().getDrawable(R.drawable.no_up);  
				} else {
					ud = "下行: ";
					itemTop = getResources().getDrawable(R.drawable.no_down);  
				} 
				itemTop.setBounds(0, 0, itemTop.getIntrinsicWidth(), itemTop.getIntrinsicHeight());
				txt_station.setCompoundDrawables(null, null, null, null);
				txt_station.setCompoundDrawables(itemTop, null, null, null);
				ArrayList<StationInfo> al = stationListCash.get(groupPosition);
				// For six up stations named A to F, the header reads 上行: A→F(全程6站). An empty
				// direction leaves the header text unchanged.
				if (al != null &&  al.size() !=0 ) {
				txt_station.setText(ud + GlobalUtil.getString(al.get(0).getStationName().trim()) + "→"
						+ GlobalUtil.getString(al.get(al.size() - 1).getStationName().trim())
						+ "(全程" + al.size() + "站)");
				}
			}
		});
		stationListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				Groupindex = groupPosition;
				// Clears the header text and icon whenever any group closes.
				txt_station.setText("");
				txt_station.setCompoundDrawables(null, null, null, null);
			}
		});
		stationAdapter = new AnalogStationAdpter(this, stationListCash, busListCash, busStateList, linePopedom);// 站点信息
		stationListView.setAdapter(stationAdapter);
		stationAdapter.setOnAnalogDragListener(new AnalogStationAdpter.onAnalogDragListener() {

			@Override
			public void onDrag(boolean isDrag) {
				// Dragging cancels the pending auto refresh. Releasing loads once with isauto
				// false, which schedules nothing, and posts the next 15-second poll itself.
				if (isDrag) {
					stationHandler.removeCallbacks(stationRunnable);
				} else {
					loadLineAndStation(false);
					stationHandler.removeCallbacks(stationRunnable);
					stationHandler.postDelayed(stationRunnable, 15000);
				}
			}
		});
		stationListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Child 0 has no bus entry; child n maps to entry n-1, so tapping child 3 opens
				// the buses of entry 2. Nothing opens for a direction without entries or an entry
				// without buses.
				if (childPosition != 0 && busListCash.get(groupPosition).size() > 0) {
					ArrayList<BusStateEntity> list = busListCash.get(groupPosition).get(childPosition - 1);
					if (list != null && list.size() > 0) {
						// BusActivity reads this list back from AppContext during its onCreate, so
						// it is set before startActivity.
						AppContext.getApp().setBusList(busListCash.get(groupPosition).get(childPosition - 1));
						Intent intent = new Intent(AnalogViewActivity.this, BusActivity.class);
						intent.putExtra("lineNo", lineNo);
						startActivity(intent);
					}
				}
				// Returns true so every child click counts as handled.
				return true;
			}
		});
		lvBus = (ListView) findViewById(R.id.analog_bus_listview);// 车辆数据
		busAdapter = new AnalogBusAdapter(this, busStateList);
		lvBus.setAdapter(busAdapter);
		
		lvBus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AnalogViewActivity.this,BusDalogActivity.class);
				// The entity is passed as a Serializable extra.
				intent.putExtra("busState", (Serializable) busStateList.get(position));
				intent.putExtra("linePopedom", linePopedom);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Fetches the line's stations on a background thread. A non-empty response is parsed and
	 * starts the polling cycle by posting stationRunnable. A failure or an empty response closes
	 * the loading dialog with the failure toast; no polling starts.
	 */
	public void loadStationData(final String lineUrl,final String lineNo) {
		new Thread(new Runnable() {
			@Override
			public void run()  {
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("lineNo", lineNo);
				httpUtils.send(HttpRequest.HttpMethod.POST, lineUrl, params, new RequestCallBack<String>() {
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("站点信息获取失败");
						// The handler closes the dialog and, because obj is null, shows the
						// failure toast.
						handler.sendEmptyMessage(ANALOG_BUS);// 无数据：提示请求失败
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String lineStationStr =  arg0.result;
						if( lineStationStr != null && !"".equals(lineStationStr)) {
							lineAndStationInfo = LineAndStationInfo.parse(lineStationStr);
							// Posted to the main-thread handler, so the first poll runs on the UI
							// thread.
							stationHandler.post(stationRunnable);
						} else {
							handler.sendEmptyMessage(ANALOG_BUS);// 空回复：提示请求失败
						}
					}
				});
			}
		}).start();
	}
	
	
	private LineAndStationInfo lineAndStationInfo = null;
	/**
	 * 加载线路地图车辆数据
	 */
	private Runnable stationRunnable;
	/**
	 * Up-direction entries are always added before down-direction entries, giving index 0 up and 1
	 * down. If the station data is not parsed yet, isFirstLoad stays true and a later response
	 * retries the first load. After the first load, busList is replaced only when the bus JSON
	 * parses to non-null. A failed request shows the failure toast and, if automatic, schedules
	 * the next poll itself.
	 */
	private void loadLineAndStation(final boolean isauto) {
		HttpUtil.getSington(this).post(ServerUrl.busInfo_url,
				ServerParamsUtil.getbusStateParams(lineNo),
				new RequestCallBack<String>() {
					public void onFailure(HttpException arg0, String arg1) {
						handler.sendEmptyMessage(ANALOG_BUS);// 无数据：提示请求失败
						if (isauto && !isFinishing()) {
							stationHandler.postDelayed(stationRunnable, 15000);
						}
					}

					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = Message.obtain();
						ArrayList<BusStateEntity> bus = null;
						Gson gson = new Gson();
						String busStateStr = arg0.result;
						
						Type listType = new TypeToken<ArrayList<BusStateEntity>>() {}.getType();
						// The first success builds the station lists and their bus layout once. If
						// station data is still missing, nothing is added and the flag stays set
						// for the next response.
						if (isFirstLoad) {
							if (lineAndStationInfo != null) {
								stationList.add(lineAndStationInfo.getUpStationList());
								stationList.add(lineAndStationInfo.getDownStationList());
								
								try {
									// Text that is not a bus list leaves bus null, and Util.getBus
									// receives that null for both directions.
									bus = gson.fromJson(busStateStr, listType);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();// 不是车辆列表（如错误页）：当作没有车辆
								}
								busList.add(Util.getBus(lineAndStationInfo.getUpStationList(),bus));
								busList.add(Util.getBus(lineAndStationInfo.getDownStationList(),bus));
								isFirstLoad = false;
							}
						} else {
							try {
								bus = gson.fromJson(busStateStr, listType);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();// 不是车辆列表（如错误页）：不更新
							}
							// A null bus list keeps the previous layout, so one bad response does
							// not clear the map.
							if (lineAndStationInfo != null && bus != null) {
								busList.clear();
								busList.add(Util.getBus(lineAndStationInfo.getUpStationList(),bus));
								busList.add(Util.getBus(lineAndStationInfo.getDownStationList(),bus));
							}
						}
						msg.what = ANALOG_STATE;
						// The flat list goes to the handler even when it is null; the handler then
						// leaves busStateList as it was.
						msg.obj = bus;
						if (!isauto) {
							// arg1 of 1 marks a manual load, so the handler does not schedule
							// another poll.
							msg.arg1 = 1;
						}
						handler.sendMessage(msg);
					}
				});

	}
	/**
	 * 加载车辆列表数据
	 */
	private void loadBusData() {
		HttpUtil.getSington(this).post(ServerUrl.busInfo_url,
				ServerParamsUtil.getbusStateParams(lineNo),
				new RequestCallBack<String>() {
					public void onFailure(HttpException arg0, String arg1) {}

					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = Message.obtain();
						
						Gson gson = new Gson();
						String busStateStr = arg0.result;
						Type listType = new TypeToken<ArrayList<BusStateEntity>>() {}.getType();
						// obj stays null when parsing fails, and the handler turns that into the
						// failure toast.
						msg.what = ANALOG_BUS;
						try {
							msg.obj = gson.fromJson(busStateStr, listType);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();// 不是车辆列表：obj为null，提示请求失败
						}
						handler.sendMessage(msg);
					}
				});

	}
	/**
	 * Index of the group last expanded or collapsed; it starts at 0, the up direction.
	 */
	int Groupindex  = 0;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Any message closes the initial loading dialog, whatever its code.
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			switch (msg.what) {
			case ANALOG_STATE:
				@SuppressWarnings("unchecked")
				ArrayList<BusStateEntity> busList = (ArrayList<BusStateEntity>) msg.obj;
				if (!ObjectUtil.isNull(busList)) {
					busStateList.clear();
					busStateList.addAll(busList);
					busAdapter.notifyDataSetChanged();
				}
				// 站点及地图车辆界面加载
				stationListCash.clear();
				busListCash.clear();
				// Copies the working lists by reference. The outer class name is needed for
				// busList because the local variable above shadows the field.
				stationListCash.addAll(stationList);
				busListCash.addAll(AnalogViewActivity.this.busList);
				stationAdapter.notifyDataSetChanged();
				tvTime.setText("当前数据时间:" + DateUtil.getDate());
				if (msg.arg1 != 1 && !isFinishing()) {
					// Polls every 15 000 ms, about 15 s, only after an automatic load, until the
					// screen is closed.
					stationHandler.postDelayed(stationRunnable, 15000);
				}
				break;
			case ANALOG_BUS:
				// A null obj comes from a failed or unparseable request in any of the three
				// loaders.
				ArrayList<BusStateEntity> busList1 = (ArrayList<BusStateEntity>) msg.obj;
				if (!ObjectUtil.isNull(busList1)) {
					busStateList.clear();
					busStateList.addAll(busList1);
					busAdapter.notifyDataSetChanged();
				} else {
					ShowDialogOrToastUtil.showShortToast(AnalogViewActivity.this, "数据请求失败");
				}
				break;
			case ANALOG_LINE:
				// Stores the line permission string and redraws the station list.
				linePopedom = (String) msg.obj;
				stationAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 0 for the station tab and 1 for the bus tab; the value is mirrored into SharedPreferences
	 * under curNo.
	 */
	private int curNo = 0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.analog_station_btn:
			curNo = 0;
			SharedPreferencesUtils.saveIntValue("curNo", curNo);
			stateInfo.setVisibility(View.VISIBLE);
			busInfo.setVisibility(View.GONE);
			waybillInfo.setVisibility(View.GONE);
			break;
		case R.id.analog_bus_btn:
			curNo = 1;
			SharedPreferencesUtils.saveIntValue("curNo", curNo);
			// The dialog is shown only while no buses are listed yet; the handler closes it when a
			// message arrives.
			if (busStateList.size() == 0) {
				if(dialog!=null){
					dialog.show();
				}
			}
			stateInfo.setVisibility(View.GONE);
			busInfo.setVisibility(View.VISIBLE);
			waybillInfo.setVisibility(View.GONE);
			// Refetches the bus list on every tap of the bus tab.
			loadBusData();
			break;
		case R.id.analog_waybill_btn:
			Intent intent = new Intent(AnalogViewActivity.this,WayBillNewActivity.class);
			intent.putExtra("lineNo", lineNo);
			// Uses request code 0; onActivityResult reads curNo from the result to check the
			// matching tab button.
			AnalogViewActivity.this.startActivityForResult(intent,0);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Drops messages with code 0 still queued on stationHandler. Polls are also only scheduled
		// while the activity is not finishing.
		stationHandler.removeMessages(0);
		super.onDestroy();
	}

	private void loadLineData(String lineNo) {
		LineTableDao lineTable = new LineTableDao(this);
		linePopedom = lineTable.querylinePopedom(lineNo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			// Only 0 and 1 select a button; any other value leaves the checked state unchanged.
			int selNo =  data.getExtras().getInt("curNo");
			if(selNo == 0){
				stateBtn.setChecked(true);
			}else if(selNo == 1){
				busBtn.setChecked(true);
			}
		}
		// Request code 1001 triggers an immediate automatic load through refreshView, whatever the
		// resultCode.
		if(1001==requestCode){
			System.out.println("修改时间回调");
			refreshView();
		}
	}
	public void refreshView() {
		// Does nothing until the poll runnable exists; otherwise it queues a load on the main
		// thread right away.
		if(stationHandler!=null && stationRunnable!=null){
			stationHandler.post(stationRunnable);
		}
	}
}
