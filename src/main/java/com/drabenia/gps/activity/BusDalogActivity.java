/*
 * Shows one bus's status on a dialog-styled screen and offers actions on it: dial a phone number
 * fetched for the bus, open a road-exception form, change a departure time, or request
 * handChuchang. onCreate reads the bus entity and line data from the intent and shared
 * preferences. initView then binds the widgets and shows or hides each action button from the
 * LoginActivity flags, and loadData fills the text. Each server action goes through HttpUtil with
 * parameters built by ServerParamsUtil, shows a progress dialog held in the shared dialog field,
 * and reacts to a JSON reply in its callback. A departure-time change needs a picked time first:
 * the wheel picker writes startTime, which ModifyPointTime then sends.
 */
package com.drabenia.gps.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.BusStateEntity;
import com.drabenia.gps.util.ExitActivityUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.SharedPreferencesUtils;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.util.StringUtil;
import com.drabenia.gps.util.Util;
import com.drabenia.gps.wheel.NumericWheelAdapter;
import com.drabenia.gps.wheel.WheelView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick switch, keyed on view id, handles the close,
 * modify, dial, road-exception and handChuchang buttons.
 */
public class BusDalogActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Bus being shown, taken from the intent's "busState" extra. Most methods read it without a
	 * null check, so the extra is required.
	 */
	private BusStateEntity busStateEntity;
	private TextView txt_busNo;
	private TextView runState;
	private TextView velocity;
	private TextView willRun;
	private TextView departTime;
	private TextView siteTime;
	private TextView busLng;
	private TextView busLat;
	private TextView singA;
	private TextView dialog_offlineR;
	private LinearLayout dialog_offlineR_panel;
	private TextView opName;
	private LinearLayout dialog_opName_panel;
	private Button btn_dialPhone;
	private Button btnModify;
	private Button btn_addroadexce;
	private Button btn_chuchang;
	private LayoutInflater mInflater;
	private Button colseBtn;
	/**
	 * Departure time picked in the wheel picker, as "HH:mm". It stays empty until a pick is
	 * accepted, and while empty it blocks the modify confirmation.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Sent as "1" when the modify dialog's checkbox is ticked and "0" otherwise.
	 */
	private String strIfsynchronous;
	/**
	 * Last "result" string parsed from a modify or handChuchang reply.
	 */
	private String result;
	/**
	 * start and end hold the accepted picks as Dates, for the start-before-end check in the
	 * picker.
	 */
	private Date start;
	private Date end;
	private String lineNo;
	/**
	 * Cached phone number, filled by getPhoneNumByBusNo and reused by later dial clicks, so only
	 * the first click needs a request.
	 */
	String phoneNum;
	private String serialNo;
	private String linePopedom;
	private String isUpDown;
	/**
	 * Selects which picker branch handles a pick; the code here only ever sets it to TYPE_START.
	 */
	private int type;
	/**
	 * TYPE_START and TYPE_END select the picker branch. TYPE_NO and TYPE_NOE are the direction
	 * codes sent to the server: 3 when isUpDown is "0" and 4 otherwise.
	 */
	public static final int TYPE_START = 1;
	public static final int TYPE_END = 2;
	public static final int TYPE_NO = 3;
	public static final int TYPE_NOE = 4;

	/**
	 * Progress dialog shared by the three requests; each call replaces it and each callback
	 * dismisses it if it is still showing.
	 */
	private Dialog dialog;
	public static final int START_YEAR = 1900;
	public static final int END_YEAR = 2100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bus_dialog);
		// lineNo comes from shared preferences, while the other values ride in the intent.
		// isUpDown here is a string, separate from the entity's integer getIsUpDown.
		lineNo = SharedPreferencesUtils.getStringValue("lineNo");
		busStateEntity = (BusStateEntity) getIntent().getSerializableExtra("busState");
		isUpDown = getIntent().getStringExtra("isUpDown");
		serialNo = getIntent().getStringExtra("serialNo");
		linePopedom = getIntent().getStringExtra("linePopedom");

		ExitActivityUtil.getInstance().AddActivity(this);

		initView();

		// When dialing is enabled, the number is fetched in the background with isCall false, so
		// it is cached without a progress dialog or a call.
		if (LoginActivity.isDialPhone == 0) {
			getPhoneNumByBusNo(lineNo, busStateEntity.getBusNo(), false);
		}

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ExitActivityUtil.getInstance().ExitActivity();
	}

	/**
	 * A LoginActivity flag equal to 0 shows its button and any other value hides it; listeners are
	 * attached either way. loadData runs last because it needs every view found first.
	 */
	private void initView() {
		colseBtn = (Button) findViewById(R.id.dialog_colse_btn);
		colseBtn.setOnClickListener(this);

		btn_dialPhone = (Button) findViewById(R.id.dialog_btn_dialPhone);
		btn_addroadexce = (Button) findViewById(R.id.btn_add_roadexce);
		btn_chuchang = (Button) findViewById(R.id.btn_chuchang);
		btnModify = (Button) findViewById(R.id.dialog_btn_modify);

		if (LoginActivity.isShowLudan == 0) {
			btn_addroadexce.setVisibility(View.VISIBLE);
		} else {
			btn_addroadexce.setVisibility(View.GONE);
		}

		if (LoginActivity.isDialPhone == 0) {
			btn_dialPhone.setVisibility(View.VISIBLE);
		} else {
			btn_dialPhone.setVisibility(View.GONE);
		}

		if (LoginActivity.isShowModifyTime == 0) {
			btnModify.setVisibility(View.VISIBLE);
		} else {
			btnModify.setVisibility(View.GONE);
		}

		if (LoginActivity.isHandChuchang == 0) {
			btn_chuchang.setVisibility(View.VISIBLE);
		} else {
			btn_chuchang.setVisibility(View.GONE);
		}

		btnModify.setOnClickListener(this);
		btn_chuchang.setOnClickListener(this);
		btn_dialPhone.setOnClickListener(this);
		btn_addroadexce.setOnClickListener(this);
		txt_busNo = (TextView) findViewById(R.id.dialog_busNo);
		runState = (TextView) findViewById(R.id.dialog_runState);
		velocity = (TextView) findViewById(R.id.dialog_velocity);
		willRun = (TextView) findViewById(R.id.dialog_willRun);
		departTime = (TextView) findViewById(R.id.dialog_depart_time);
		siteTime = (TextView) findViewById(R.id.dialog_siteTime);
		busLng = (TextView) findViewById(R.id.dialog_busLng);
		busLat = (TextView) findViewById(R.id.dialog_busLat);
		singA = (TextView) findViewById(R.id.dialog_singA);
		dialog_offlineR_panel = (LinearLayout) findViewById(R.id.dialog_offlineR_panel);
		dialog_offlineR = (TextView) findViewById(R.id.dialog_offlineR);
		opName = (TextView) findViewById(R.id.dialog_opName);
		dialog_opName_panel = (LinearLayout) findViewById(R.id.dialog_opName_panel);
		loadData();

	}

	/**
	 * Copies the entity into the views. Codes without a case leave the layout's own text in place:
	 * runState maps only 0 and 1, and willRun maps 0 to 5 and blanks the text for 99.
	 */
	private void loadData() {
		txt_busNo.setText("车牌号:" + busStateEntity.getBusNoChar());
		int state = busStateEntity.getRunState();
		if (state == 0) {
			runState.setText("退出");
		} else if (1 == state) {
			runState.setText("运营");
		}
		// For isUpDown 3 or 4 the plan time goes into the depart-time field instead of the actual
		// departure time.
		if (busStateEntity.getIsUpDown() == 3 || busStateEntity.getIsUpDown() == 4) {
			departTime.setText(busStateEntity.getPlanTime());
		} else {
			departTime.setText(busStateEntity.getDepartTime());
		}
		velocity.setText(StringUtil.int2String(busStateEntity.getVelocity()) + "km/h");
		int run = busStateEntity.getWillRun();
		switch (run) {
		case 0:
			willRun.setText("非运营");
			break;
		case 1:
			willRun.setText("运营");
			break;
		case 2:
			willRun.setText("保养");
			break;
		case 3:
			willRun.setText("大修");
			break;
		case 4:
			willRun.setText("专车");
			break;
		case 5:
			willRun.setText("机动车");
			break;
		case 99:
			willRun.setText("");
			break;
		default:
			break;
		}

		siteTime.setText(busStateEntity.getSiteTime());
		busLng.setText(StringUtil.float2String(busStateEntity.getBusLng()));
		busLat.setText(StringUtil.float2String(busStateEntity.getBusLat()));
		// The raw signal value is halved, so 7 shows as "3.5" and 8 as "4.0".
		singA.setText(busStateEntity.getSingleA() / 2.0 + "");
		// The offline-reason panel is made visible only for isUpDown 2 while running, and it is
		// never hidden here. willRun 4 picks getOffLineR; any other value picks getSpecialOffR.
		if (busStateEntity.getIsUpDown() == 2 && busStateEntity.getRunState() == 1) {
			dialog_offlineR_panel.setVisibility(View.VISIBLE);
			if (busStateEntity.getWillRun() == 4) {
				dialog_offlineR.setText(busStateEntity.getOffLineR());
			} else {
				dialog_offlineR.setText(busStateEntity.getSpecialOffR());
			}
		}
		// A null or empty operator name hides the panel rather than showing a blank row.
		if (busStateEntity != null && busStateEntity.getOpName() != null && !"".equals(busStateEntity.getOpName())) {
			dialog_opName_panel.setVisibility(View.VISIBLE);
			opName.setText(busStateEntity.getOpName());
		} else {
			dialog_opName_panel.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.dialog_colse_btn:
			ExitActivityUtil.getInstance().ExitActivity();
			break;
		case R.id.dialog_btn_modify:
			// The modify dialog is built fresh on every click. Its time button opens the wheel
			// picker as a start-time pick, and the picker writes the result onto that button's
			// label.
			mInflater = getLayoutInflater();
			View view = mInflater.inflate(R.layout.dialog_modify, null);
			final Button btnTime = (Button) view.findViewById(R.id.dialog_modify_btn_time);
			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.dialog_modify_cb);
			btnTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					type = TYPE_START;
					showGregorianCalendarTimePicker(btnTime);
				}

			});

			final AlertDialog adialog = new AlertDialog.Builder(this).setTitle("修改发车时间").setView(view)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确认", null).create();
			adialog.show();
			// Listener set after show() so the dialog stays open while no time is chosen
			adialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						strIfsynchronous = "1";
					} else {
						strIfsynchronous = "0";
					}
					// startTime is a field, so a time accepted during an earlier opening of this
					// dialog still satisfies the check. The dialog is dismissed and the request
					// sent only once a time exists.
					if (TextUtils.isEmpty(startTime)) {
						ShowDialogOrToastUtil.showLongToast(BusDalogActivity.this, "请选择发车时间");
					} else {
						adialog.dismiss();
						ModifyPointTime(strIfsynchronous);
					}
				}
			});
			break;
		case R.id.dialog_btn_dialPhone:
			// Uses the cached number if the startup fetch filled it. Otherwise it fetches with
			// isCall true, which shows progress and dials on success.
			if (TextUtils.isEmpty(phoneNum)) {
				getPhoneNumByBusNo(lineNo, busStateEntity.getBusNo(), true);
			} else {
				Util.dialPhone(BusDalogActivity.this, phoneNum);
			}
			break;

		case R.id.btn_add_roadexce:

			// Passes the line, the bus identifiers, the operator name and the whole entity to
			// RoadExceptionInfo. The operator name goes under the key "dirverName".
			Intent intent = new Intent(BusDalogActivity.this, RoadExceptionInfo.class);
			intent.putExtra("lineNo", lineNo);
			intent.putExtra("busNo", busStateEntity.getBusNo());
			intent.putExtra("busNoChar", busStateEntity.getBusNoChar());

			intent.putExtra("dirverName", busStateEntity.getOpName());
			intent.putExtra("info", busStateEntity);

			startActivity(intent);
			break;

		case R.id.btn_chuchang:
			handChuchang();
			break;

		default:
			break;
		}

	}

	/**
	 * Fetches the phone number for a line and bus. The reply must be JSON with a boolean "result"
	 * and the number in "data". A false result toasts a failure, a parse error is only logged, and
	 * an empty body only dismisses progress. isCall decides both whether progress is shown and
	 * whether the number is dialed.
	 */
	protected void getPhoneNumByBusNo(String lineNo, String busNo, final boolean isCall) {
		if (isCall) {
			dialog = ShowDialogOrToastUtil.showProgressDialog(BusDalogActivity.this, "", "正在获取电话号码...",
					true);
		}
		HttpUtil.getSington(BusDalogActivity.this).get(ServerUrl.getPhoneNumByBusNo,
				ServerParamsUtil.getPhoneNum(lineNo, busNo), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						String resultStr = responseInfo.result;
						if (!TextUtils.isEmpty(resultStr)) {
							try {
								JSONObject jsonObject = new JSONObject(resultStr);
								boolean isSucc = jsonObject.getBoolean("result");

								if (isSucc) {
									phoneNum = jsonObject.getString("data");
									if (isCall) {
										Util.dialPhone(BusDalogActivity.this, phoneNum);
									}
								} else {

									ShowDialogOrToastUtil.showShortToast(BusDalogActivity.this, "获取手机号码失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ShowDialogOrToastUtil.showShortToast(BusDalogActivity.this, "获取电话号码与服务器通信失败");
					}
				});

	}

	/**
	 * Sends the picked startTime with the line, serialNo, direction code and sync flag. The
	 * direction follows isUpDown: "0" gives 3, and anything else, including null, gives 4.
	 */
	protected void ModifyPointTime(String strIfsynchronous) {
		int updown = 0;
		if ("0".equals(isUpDown)) {
			updown = TYPE_NO;
		} else {
			updown = TYPE_NOE;
		}
		dialog = ShowDialogOrToastUtil.showProgressDialog(BusDalogActivity.this, "", "正在提交数据,请稍后...", true);
		HttpUtil.getSington(BusDalogActivity.this).get(
				ServerUrl.getModifyPointTime,
				ServerParamsUtil.getModifyPointTime(lineNo, serialNo, String.valueOf(updown), startTime,
						strIfsynchronous), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						String resultStr = responseInfo.result;
						// An empty body or a bare "[]" or "{}" is reported as a server data error
						// before any parsing.
						if (TextUtils.isEmpty(resultStr) || "[]".equals(resultStr) || "{}".equals(resultStr)) {
							ShowDialogOrToastUtil.showShortToast(BusDalogActivity.this, "服务器数据错误");
						} else {

							try {
								JSONObject jsonObject = new JSONObject(resultStr);
								result = jsonObject.getString("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// "9000" toasts and finishes this screen, and "9001" toasts only. Any
							// other value leaves the screen open with no message.
							if ("9000".equals(result)) {
								ShowDialogOrToastUtil.showShortToast(BusDalogActivity.this, "修改成功");
								finish();
							} else if ("9001".equals(result)) {
								ShowDialogOrToastUtil.showShortToast(BusDalogActivity.this, "修改失败");
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String message) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ShowDialogOrToastUtil.showShortToast(BusDalogActivity.this, "与服务器通信失败");
					}
				});
	}

	/**
	 * Requests handChuchang for this bus, using the same direction-code rule as ModifyPointTime;
	 * only the bus number and direction are sent.
	 */
	protected void handChuchang() {
		int updown = 0;
		if ("0".equals(isUpDown)) {
			updown = TYPE_NO;
		} else {
			updown = TYPE_NOE;
		}

		dialog = ShowDialogOrToastUtil.showProgressDialog(BusDalogActivity.this, "", "正在请求...", true);
		HttpUtil.getSington(BusDalogActivity.this).get(ServerUrl.handChuchang_url,
				ServerParamsUtil.getHandChuchang(busStateEntity.getBusNo(), String.valueOf(updown)),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						String resultStr = responseInfo.result;
						String msg = null;
						if (TextUtils.isEmpty(resultStr) || "[]".equals(resultStr) || "{}".equals(resultStr)) {
							ShowDialogOrToastUtil.showShortToast(BusDalogActivity.this, "服务器未返回数据");
						} else {

							try {
								JSONObject jsonObject = new JSONObject(resultStr);
								result = jsonObject.getString("result");
								// result is read before message. If "message" is absent, getString
								// throws after result is set, msg stays null, and the default
								// toast text is used.
								msg = jsonObject.getString("message");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// On "9000" the server message is shown when present, else a default,
							// and the screen finishes. On "9001" an empty message gives one fixed
							// text and a non-empty one gives another fixed text; the message
							// itself is not shown.
							if ("9000".equals(result)) {
								if (TextUtils.isEmpty(msg)) {
									ShowDialogOrToastUtil.showShortToast(BusDalogActivity.this, "出场成功");
								} else {
									ShowDialogOrToastUtil.showShortToast(BusDalogActivity.this, msg);
								}

								finish();
							} else if ("9001".equals(result)) {
								if (TextUtils.isEmpty(msg)) {
									ShowDialogOrToastUtil.showShortToast(BusDalogActivity.this, "出场失败");
								} else {
									ShowDialogOrToastUtil.showShortToast(BusDalogActivity.this, "出场失败,不满足手动出场条件");
								}
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String message) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ShowDialogOrToastUtil.showShortToast(BusDalogActivity.this, "与服务器通信失败");
					}
				});
	}

	/**
	 * Opens an hour and minute wheel picker and, on confirm, formats the pick as text. The wheels
	 * start at the bus's plan time when one is set, else at the current time: "08:05" starts them
	 * at 8 and 5. The plan time must contain a colon with numbers on both sides, or split and
	 * parseInt throw.
	 */
	private void showGregorianCalendarTimePicker(final Button text) {
		Calendar calendar = Calendar.getInstance();
		int mHour = calendar.get(Calendar.HOUR_OF_DAY);

		int mMinute = calendar.get(Calendar.MINUTE);
		if (busStateEntity != null && !TextUtils.isEmpty(busStateEntity.getPlanTime())) {
			String time = busStateEntity.getPlanTime();
			mHour = Integer.parseInt(time.split(":")[0]);
			mMinute = Integer.parseInt(time.split(":")[1]);
		}

		// 时间
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择时间");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final WheelView wv_hours;
		final WheelView wv_mins;
		View view;

		view = inflater.inflate(R.layout.time_wb_add_layout, null);

		wv_hours = (WheelView) view.findViewById(R.id.wb_add_hour);
		// The hour wheel spans 0 to 23 and the minute wheel 0 to 59, both cyclic. Because each
		// index equals its value, setCurrentItem takes the hour and minute directly.
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(mHour);

		wv_mins = (WheelView) view.findViewById(R.id.wb_add_mins);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(mMinute);

		wv_hours.TEXT_SIZE = 48;
		wv_mins.TEXT_SIZE = 48;

		builder.setView(view);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// DecimalFormat "00" pads to two digits, so hour 7 and minute 5 give "07:05".
				String parten = "00";

				DecimalFormat decimal = new DecimalFormat(parten);
				// Every pick gets the same date part from the deprecated Date constructor, so
				// before and after compare only the hour and minute.
				Date choosed = new Date(0, 0, 0, wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
				String text_date = decimal.format(wv_hours.getCurrentItem()) + ":" + decimal.format((wv_mins.getCurrentItem()));

				switch (type) {
				case TYPE_START:
					// A start pick is accepted when no end is set or when it is earlier than end.
					// A rejected pick only toasts, though the builder's button still closes the
					// picker.
					if (end != null && choosed.before(end)) {
						start = choosed;
						dialog.dismiss();
						startTime = text_date;
						text.setText(text_date);
					} else if (end == null) {
						start = choosed;
						dialog.dismiss();
						startTime = text_date;
						text.setText(text_date);
					} else {
						Toast.makeText(BusDalogActivity.this, "开始日期不能大于结束日期！", Toast.LENGTH_SHORT).show();
					}
					break;
				// End picks mirror the start rule and require a time later than start.
				case TYPE_END:
					if (start != null && choosed.after(start)) {
						end = choosed;
						dialog.dismiss();
						endTime = text_date;
						text.setText(text_date);
					} else if (start == null) {
						end = choosed;
						dialog.dismiss();
						endTime = text_date;
						text.setText(text_date);
					} else {
						Toast.makeText(BusDalogActivity.this, "结束日期不能小于开始日期！", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

}
