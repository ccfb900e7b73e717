/*
 * Collects a date range and, optionally, a bus number, checks them, and opens WebActivity on a
 * report URL built from them. Tapping a date label opens a SelectDateWidget at the bottom of the
 * root layout. The search button reads both labels, runs validateForm, then applies two more date
 * checks before building the query. With the checkbox ticked, the query is by the typed bus
 * number; otherwise it is by the user name stored in preferences.
 */
package com.drabenia.gps.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.util.DateUtils;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.widget.SelectDateWidget;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchActivity1 extends BaseActivity implements View.OnClickListener {
	public static final int SUCCESED = 100;
	public static final int FAILD = 200;
	private Context context;
	private Button btn_search, btnBack;
	private TextView endT, startT;
	private String sTime, eTime;
	private EditText km_form_No;
	private CheckBox checkBox;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this;
		setContentView(R.layout.activity_km_form1);
		btn_search = (Button) findViewById(R.id.btn_search);
		btnBack = (Button) findViewById(R.id.km_form_btn_back);
		endT = (TextView) findViewById(R.id.km_form_end_time);
		startT = (TextView) findViewById(R.id.km_form_start_time);
		km_form_No = (EditText) findViewById(R.id.km_form_No);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		btn_search.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		endT.setOnClickListener(this);
		startT.setOnClickListener(this);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The bus-number field is shown only while the checkbox is ticked, and
				// validateForm requires it only then.
				km_form_No.setVisibility(isChecked ? View.VISIBLE: View.GONE);
			}
		});
	}

	public static final int START_YEAR = 1900,
	END_YEAR = 2100, TYPE_START = 1, TYPE_END = 2;
	
	/**
	 * Holds the date picker opened last; each tap creates a new one bound to the tapped label.
	 */
	private SelectDateWidget birth;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.km_form_btn_back:
			finish();
			break;
		case R.id.km_form_start_time:
			birth = new SelectDateWidget(this, startT, 0);
			birth.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.km_form_end_time:
			birth = new SelectDateWidget(this, endT, 0);
			birth.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_search:
			// Kept in fields because validateForm reads sTime and eTime instead of taking them as
			// arguments.
			sTime = startT.getText().toString().trim();
			eTime = endT.getText().toString().trim();
			if (validateForm()) {
				// 当前时间
				int compareEndAndCurr = DateUtils.compareDate(eTime,
						DateUtils.getCurrentDate("yyyy-MM-dd"), "yyyy-MM-dd");
				// An end date after today is rejected. Only a result of 1 counts, so the end date
				// may equal today.
				if (compareEndAndCurr == 1) {
					ShowDialogOrToastUtil.showLongToast(context, "您选择的结束时间超过当前时间");
					return;
				}
				int compare = DateUtils.compareDate(sTime, eTime, "yyyy-MM-dd");
				// Any result other than -1 is rejected. Equal start and end dates pass
				// validateForm's after() test but are stopped here.
				if (compare != -1) {
					ShowDialogOrToastUtil.showLongToast(context, "选择的起始时间应小于结束时间");
					return;
				}
				Bundle bundle = new Bundle();
				if (checkBox.isChecked()) {
					// Builds getBusCountByBusNo?busNo=<bus>&beginTime=<start>&endTime=<end>; the typed
					// bus number is URL-encoded, the picked dates are appended as they are.
					bundle.putString("url", ServerUrl.getBusCountByBusNo
							+ "?busNo=" + Uri.encode(km_form_No.getText().toString())
							+ "&beginTime=" + sTime
							+ "&endTime=" + eTime);
				} else {
					// Empty when no user name was stored; it is appended without encoding.
					String userName = PreferenceManager.getDefaultSharedPreferences(this)
							.getString("user_name", "");

					bundle.putString("url", ServerUrl.getBusCountByBusNo
							+ "?userName=" + userName
							+ "&beginTime=" + sTime
							+ "&endTime=" + eTime);
				}
				bundle.putString("title", "正点车次查询");
				openActivity(WebActivity.class, bundle);
				break;
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public boolean validateForm() {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		if (TextUtils.isEmpty(sTime) || startT == null) {
			showShortToast("开始时间不能为空");
			return false;
		}
		if (TextUtils.isEmpty(eTime) || endT == null) {
			showShortToast("结束时间不能为空");
			return false;
		}
		try {
			Date sDate = format.parse(sTime);
			Date eDate = format.parse(eTime);
			if (sDate.after(eDate)) {
				showShortToast("开始时间不能大于结束时间");
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		if (checkBox.isChecked()&& TextUtils.isEmpty(km_form_No.getText().toString())) {
			showShortToast("车号不能为空");
			return false;
		}
		return true;
	}
}
