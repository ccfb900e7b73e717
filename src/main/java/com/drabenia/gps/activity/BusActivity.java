/*
 * Lists the buses of one station entry, using the list the monitoring screen stored in AppContext
 * just before starting this screen; the back control finishes it.
 */
package com.drabenia.gps.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabenia.gps.AppContext;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.adapter.BusAdapter;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.BusStateEntity;

import java.util.List;

/**
 * 站点车辆界面
 * 
 */
public class BusActivity extends BaseActivity {
	private ListView busListView;// 车辆列表
	private BusAdapter busAdapter;// 车辆数据适配器
	private List<BusStateEntity> busList;
	public String lineNo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_station_bus);
		lineNo=getIntent().getStringExtra("lineNo");
		init();
		setupView();
	}

	private void init() {
		// Takes the shared list reference from AppContext; init runs before setupView so the
		// adapter receives it.
		busList = AppContext.getApp().getBusList();
	}

	private void setupView() {
		busListView = (ListView) findViewById(R.id.bus_listview);
		busAdapter = new BusAdapter(this, busList);
		busListView.setAdapter(busAdapter);
    }

	public void doClick(View v) {
		// Only the back control's id acts; other ids are ignored.
		switch (v.getId()) {
		case R.id.bus_back:
			finish();
			break;
		default:
			break;
		}
	}
	
}
