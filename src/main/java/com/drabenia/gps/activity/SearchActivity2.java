/*
 * Collects a start and end date through two tappable text fields and, on the query button, turns
 * them into a report request. The query trims both texts into sTime and eTime and runs
 * validateForm. It then checks the end date against today and the start against the end with
 * DateUtils.compareDate. Only then does it open WebActivity with the built address and a title;
 * every rejected case ends in a toast and the screen stays open.
 */
package com.drabenia.gps.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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

public class SearchActivity2 extends BaseActivity implements View.OnClickListener {

	private Button btnCount, btnBack;
	private Context context;
	private TextView endT, startT;
	public final static int SUCCESED = 100, FAILD = 200, START_YEAR = 1900,
			END_YEAR = 2100, TYPE_START = 1, TYPE_END = 2;
	private SelectDateWidget birth;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_km_form2);
		btnCount = (Button) findViewById(R.id.km_form_busCount);
		btnBack = (Button) findViewById(R.id.km_form_btn_back);
		endT = (TextView) findViewById(R.id.km_form_end_time);
		startT = (TextView) findViewById(R.id.km_form_start_time);
		btnCount.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		endT.setOnClickListener(this);
		startT.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		// Each date tap builds a new SelectDateWidget for the tapped text view and shows it at the
		// bottom of the root view; birth only ever holds the latest one.
		switch (v.getId()) {
		case R.id.km_form_btn_back:// 退出该界面
			finish();
			break;
		case R.id.km_form_start_time:// 选择日期
			birth = new SelectDateWidget(this, startT, 0);
			birth.showAtLocation(
					findViewById(R.id.root),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.km_form_end_time:// 选择日期
			birth = new SelectDateWidget(this, endT, 0);
			birth.showAtLocation(
					findViewById(R.id.root),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.km_form_busCount://查询
			// sTime and eTime must be assigned before validateForm, which reads these fields
			// rather than the views.
			sTime = startT.getText().toString().trim();
			eTime = endT.getText().toString().trim();
			if (validateForm()) {
				// 结束时间不能超过当日
				if (DateUtils.compareDate(eTime,
						DateUtils.getCurrentDate("yyyy-MM-dd"),
						"yyyy-MM-dd") == 1) {
					ShowDialogOrToastUtil.showLongToast(context, "您选择的结束时间超过当前时间");
				} else if (DateUtils.compareDate(sTime, eTime,
						"yyyy-MM-dd") == -1) {
					Bundle bundle = new Bundle();
					// The user name comes from default shared preferences under user_name, empty
					// when absent, and all three values are appended to getBusBZDCountByPerson as
					// query parameters exactly as entered.
					bundle.putString("url",
							ServerUrl.getBusBZDCountByPerson+"?userName="+ PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "")+ "&beginTime="+ sTime+ "&endTime="+ eTime);
					bundle.putString("title", "不正点车次查询");
					openActivity(WebActivity.class, bundle);
				} else {
					ShowDialogOrToastUtil.showLongToast(context, "选择的起始时间应小于结束时间");
				}
			}
		default:
			break;
		}
	}

	private String sTime, eTime;

	@SuppressLint("SimpleDateFormat")
	public boolean validateForm() {
		// Returns true only when both texts are non-empty, both parse as yyyy-MM-dd and the start
		// is not after the end. A ParseException returns false with no toast, and the start is
		// checked first, so an empty start hides any problem with the end.
		boolean valid = false;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		if (!TextUtils.isEmpty(sTime) && null != startT) {
			if (!TextUtils.isEmpty(eTime) && null != endT) {
				try {
					if ((df.parse(sTime)).after(df.parse(eTime))) {
						showShortToast("开始时间不能大于结束时间");
					} else
						valid = true;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				showShortToast("结束时间不能为空");
			}
		} else {
			showShortToast("开始时间不能为空");
		}
		return valid;
	}
}
