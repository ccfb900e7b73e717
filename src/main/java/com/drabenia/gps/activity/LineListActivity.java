/*
 * Shows a list of line status entries fetched from the server and refreshes it every 15 seconds
 * while the screen is open. Each fetch starts a new thread that posts the line-state request, with
 * parameters built from the "lineParam" intent extra. The callback parses the reply as a JSON
 * array of LineEntity and sends it to the handler, with null standing for a failure. On the main
 * thread the handler updates the time label, closes the loading dialog, refreshes the list and
 * schedules the next fetch through runnable. Each reply schedules exactly one next fetch, so
 * requests never overlap.
 */
package com.drabenia.gps.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.adapter.LineListAdapter;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.LineEntity;
import com.drabenia.gps.util.DateUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 监控某条线路实时运行状态信息列表页面
 */
@SuppressLint("HandlerLeak") 
public class LineListActivity extends BaseActivity implements View.OnClickListener{
	
	private Button btnBack;
	private ListView lineListView;
	private LineListAdapter lineAdapter;
	/**
	 * The adapter holds this same list object, so the handler refills it in place rather than
	 * replacing it; the item click also indexes into it.
	 */
	private ArrayList<LineEntity> lineList=new ArrayList<LineEntity>();
	private TextView time;
	
	private Dialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.monitor_line_result);
		initTitle();
		initView();
		
		// Dismissed by the handler when the first result message arrives; a failed request or an
		// empty reply sends one too.
		dialog=ShowDialogOrToastUtil.showProgressDialog(this, "", "正在加载数据...", true);
		
		// Repeats the request that loadLineData sends; each run starts a fresh thread because the
		// handler posts this runnable on the main thread.
		runnable = new Runnable(){
			@Override
			public void run(){ 
				new Thread() {
					public void run() {
						HttpUtil util = HttpUtil.getSington(LineListActivity.this);
						util.post(ServerUrl.lineState_url, ServerParamsUtil.getlineStateParams(getIntent().getStringExtra("lineParam")), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Gson gson=new Gson();
								Message msg=new Message();
								String lineStr = arg0.result;
								// A null or empty body, like a failure, sends an empty message,
								// which shows the failure toast and keeps polling.
								if(lineStr!=null&&!"".equals(lineStr)){
									// TypeToken keeps the generic ArrayList<LineEntity> type,
									// which a plain class literal would lose to erasure, so Gson
									// builds LineEntity elements.
									Type typeList = new TypeToken<ArrayList<LineEntity>>() {}.getType();
									try {
										msg.obj = gson.fromJson(lineStr, typeList);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();// 不是列表（如错误页）：按加载失败处理
									}
								}
								handler.sendMessage(msg);
							}
							
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								System.out.println("lineStr请求失败");
								handler.sendEmptyMessage(0);
							}
						});
					
					}
				}.start();
			}
		};
		// The first fetch; its reply closes the loading dialog and starts the 15-second refresh
		// cycle.
		loadLineData(ServerUrl.lineState_url, getIntent().getStringExtra("lineParam"));
	}
	private void initTitle(){
		btnBack=(Button) findViewById(R.id.line_list_back);
		btnBack.setOnClickListener(this);
		time=(TextView) findViewById(R.id.monitor_line_result_time);
		// The label shows the local time of the last update, and handleMessage resets it on every
		// reply, failed ones included.
		time.setText("当前数据时间:"+DateUtil.getDate());
	}
	
	private void initView(){
		lineListView=(ListView) findViewById(R.id.line_list_listview);
		lineAdapter=new LineListAdapter(this, lineList);
		lineListView.setAdapter(lineAdapter);
		lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, valid as an index because the list view shows
				// this same list; its line number goes to the monitor view as the "lineNo" extra.
				Intent lineListInte=new Intent(LineListActivity.this,MonitorViewActivity.class);
				lineListInte.putExtra("lineNo", lineList.get(arg2).getLineNo());
				startActivity(lineListInte);
			}
		});
	}
	
	private void loadLineData(final String url, final String lineNo){
		new Thread(new Runnable(){
			@Override
			public void run() {
				HttpUtil util = HttpUtil.getSington(LineListActivity.this);
				util.post(ServerUrl.lineState_url, ServerParamsUtil.getlineStateParams(getIntent().getStringExtra("lineParam")), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson=new Gson();
						Message msg=new Message();
						String lineStr = arg0.result;
						System.out.println("线程加载线路信息成功---"+lineStr);
						if(lineStr!=null&&!"".equals(lineStr)){
							Type typeList = new TypeToken<ArrayList<LineEntity>>() {}.getType();
							try {
								msg.obj = gson.fromJson(lineStr, typeList);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();// 不是列表（如错误页）：按加载失败处理
							}
						}
						handler.sendMessage(msg);
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("lineStr请求失败");
						handler.sendEmptyMessage(0);
					}
				});
			}}).start();
		
	}
	
	private Runnable ludanRun;
	private Runnable runnable;
	/**
	 * Created as a field while the activity is built on the main thread, this Handler is bound to
	 * the main looper, so the view updates made here run on the UI thread even though messages are
	 * sent from worker code.
	 */
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			time.setText("当前数据时间:"+DateUtil.getDate());
			if(dialog!=null&&dialog.isShowing()) {  
				dialog.dismiss();  
			}
			// obj is either the parsed ArrayList<LineEntity> or null, since every sender in this
			// class leaves it one of the two.
			ArrayList<LineEntity> list=(ArrayList<LineEntity>)msg.obj;
			if(list!=null){
				// Clearing and refilling keeps the adapter's reference valid; an empty JSON array
				// empties the screen rather than counting as a failure.
				lineList.clear();
				lineList.addAll(list);
				lineAdapter.notifyDataSetChanged();
			} else {
				ShowDialogOrToastUtil.showShortToast(LineListActivity.this,"数据加载失败");
			}
			//15秒重新加载线路状态信息（界面关闭后不再加载）
			if (!isFinishing()) {
				handler.postDelayed(runnable, 15000);
			}
			
		}
	};
	@Override
	protected void onDestroy() {
		// Drops a fetch waiting out its 15 s delay; a request already in flight can still reply
		// afterward, and handleMessage then reposts only if isFinishing() is false.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	@Override
	public void onClick(View arg0) {
		// Only the back button is handled; finishing the activity ends polling through onDestroy.
		switch(arg0.getId()){
			case R.id.line_list_back:
				finish();
				break;
		}
	}
}
