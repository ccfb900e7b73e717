/*
 * Hosts the monitoring screens for one line as tabs: analog and line views always, plus map and
 * waybill views when the matching LoginActivity flags are 0. onCreate reads lineNo from the
 * launching intent, then initView builds each tab through buildTabSpec, which copies lineNo into
 * every child intent. initView also wires the radio buttons that switch tabs by tag. Back, home
 * and add-waybill buttons are handled here. Back closes the screen unless the current
 * WayBillViewActivity reports isExGroup, in which case collGroup is called instead.
 */
package com.drabenia.gps.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.ActivityStackControlUtil;

/**
 * 这个是监控视图tab主页面
 */
@SuppressWarnings("deprecation")
public class MonitorViewActivity extends TabActivity implements View.OnClickListener {
	private Button btnBack, btnHome;
	private RadioButton mapBtn, analogBtn;
	private RadioButton line_btn;
	private RadioButton roadBtn;
	private LinearLayout lv;
	private TabHost mHost;
	/**
	 * Line number from the launching intent, forwarded to every tab and to WayBillNewActivity;
	 * null if the intent has no such extra.
	 */
	private String lineNo;
	private final int TYPE_MAP = 0;
	private final int TYPE_ANALOG = 1;
	private final int TYPE_WAYBILL = 1;
	private int type;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.monitor_result);

		// Read before initView because buildTabSpec copies this value into each tab intent at
		// build time; reading it later would send null to the tabs.
		lineNo = this.getIntent().getStringExtra("lineNo");
		initView();
		// The analog tab is always added, unlike the map and waybill tabs, so it is the tab shown
		// first.
		mHost.setCurrentTabByTag("analog_tab");
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.monitor_back);
		btnHome = (Button) findViewById(R.id.monitor_home);
		btnHome.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		mHost = getTabHost();
		mHost.addTab(buildTabSpec("analog_tab", "模拟视图", R.drawable.check_box_dan,
				new Intent(this, AnalogViewActivity.class)));
		mHost.addTab(buildTabSpec("line_tab", "线路视图", R.drawable.check_box_dan,
				new Intent(this, StationListActivity.class)));

		// The map tab exists only when isShowMap is 0, and the same test below hides the map radio
		// button otherwise.
		if (LoginActivity.isShowMap == 0) {
			mHost.addTab(buildTabSpec("map_tab", "地图视图", R.drawable.check_box_dan,
					new Intent(this, MapViewActivity.class)));
		}
		if (LoginActivity.isShowLudan == 0) {
			mHost.addTab(buildTabSpec("road_tab", "路单视图",
					R.drawable.check_box_dan, new Intent(this,
							WayBillViewActivity.class)));
		}
		analogBtn = (RadioButton) findViewById(R.id.analog_btn);
		line_btn = (RadioButton) findViewById(R.id.line_btn);
		mapBtn = (RadioButton) findViewById(R.id.map_btn);
		roadBtn = (RadioButton) findViewById(R.id.road_btn);

		analogBtn.setOnClickListener(this);
		line_btn.setOnClickListener(this);
		mapBtn.setOnClickListener(this);
		roadBtn.setOnClickListener(this);

		if(LoginActivity.isShowMap==0){
			mapBtn.setVisibility(View.VISIBLE);
		}else{
			mapBtn.setVisibility(View.GONE);
		}
		
		// The waybill tab, its radio button and the add-waybill button all follow isShowLudan and
		// are shown only when it is 0.
		if(LoginActivity.isShowLudan==0){
			roadBtn.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_ludanadd).setVisibility(View.VISIBLE);
		}else{
			roadBtn.setVisibility(View.GONE);
			findViewById(R.id.btn_ludanadd).setVisibility(View.GONE);
		}
		findViewById(R.id.btn_ludanadd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the new-waybill form for the same line, with request code 0.
				Intent i=new Intent(MonitorViewActivity.this,WayBillNewActivity.class);
				i.putExtra("lineNo", lineNo);
				startActivityForResult(i,0);
			}
		});
	}

	/** 可以通过该方法创建构建TabSpec对象 */
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, int resIcon,
			final Intent content) {
		// Writes into the caller's intent so each tab activity receives lineNo as an extra.
		content.putExtra("lineNo", lineNo);
		return mHost
				.newTabSpec(tag)
				.setIndicator(resLabel, getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.monitor_back:
			backOnclick();
			break;
		// Opens HomeFragmentActivity and finishes this screen so it does not stay behind the home
		// page.
		case R.id.monitor_home:
			Intent intent = new Intent(MonitorViewActivity.this,
					HomeFragmentActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.analog_btn:
			mHost.setCurrentTabByTag("analog_tab");
			break;
		case R.id.line_btn:
			mHost.setCurrentTabByTag("line_tab");
			break;
		case R.id.map_btn:
			mHost.setCurrentTabByTag("map_tab");
			break;
		case R.id.road_btn:
			mHost.setCurrentTabByTag("road_tab");
			break;
		default:
			break;
		}
	}

	public void backOnclick() {

		// Checks the activity on top of the app's own stack, which may be the waybill tab's child;
		// when its isExGroup is true, back calls collGroup and keeps this screen open.
		Activity act=ActivityStackControlUtil.getActivityStackControlUtil().currentActivity();
		if(act instanceof WayBillViewActivity){
			if(((WayBillViewActivity) act).isExGroup()){
				((WayBillViewActivity) act).collGroup();
			}else{
				finish();
			}
		}else{
			finish();
		}
		
	}

}
