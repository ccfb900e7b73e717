/*
 * Shows a fixed three-entry list and returns the tapped entry to the caller. Tapping a row puts
 * its trimmed text into the result extra "busNo" with RESULT_OK. The back button closes the screen
 * without setting a result.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;

/**
 * 运单事务--选择车辆
 * 
 */
public class WayBillBusChooseActivity extends BaseActivity {
	private Button btnBack;
	private ListView listView;
	/**
	 * Fixed entries shown by the list; their text is exactly what the caller receives back.
	 */
	private String mData[] = new String[] { "一公司", "二公司", "三公司" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waybillbus_choose_dialog);

		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.waybill_choose_back);
		listView = (ListView) findViewById(R.id.waybill_choose_list);

		// 获取返回按钮
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, mData));

		// 获取list
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's own text is handed back, so tapping the second row returns the second
				// array entry.
				Intent intent = new Intent();
				// 获取点击的子条目的数据
				intent.putExtra("busNo", listView.getItemAtPosition(position)
						.toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
