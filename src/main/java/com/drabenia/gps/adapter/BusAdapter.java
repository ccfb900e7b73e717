/*
 * Fills a list for BusActivity with one detailed panel per bus: run state, speed, vehicle type,
 * start and station times, a halved singleA value, an optional offline reason and an optional
 * driver name. Rows are not clickable as list items. Each row instead carries two buttons whose
 * listeners are rebuilt on every getView call. One asks the server for the bus's phone number and
 * dials it, and the other opens RoadExceptionInfo with the bus details. Both read the activity's
 * lineNo field, so it must be set before a button is pressed.
 */
package com.drabenia.gps.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.BusActivity;
import com.drabenia.gps.activity.LoginActivity;
import com.drabenia.gps.activity.RoadExceptionInfo;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.BusStateEntity;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusAdapter extends BaseAdapter {

	private BusActivity context;
	private List<BusStateEntity> busList;
	private LayoutInflater mInflater;

	public BusAdapter(BusActivity context, List<BusStateEntity> busList) {
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		// A null list becomes an empty one so getCount returns 0 instead of failing.
		if (busList != null)
			this.busList = busList;
		else
			this.busList = new ArrayList<BusStateEntity>();
	}

	/**
	 * 获取车辆对应的手机号码，isCall为true时拨打该号码
	 * 
	 * @param lineNo
	 * @param busNo
	 * @param isCall
	 */
	protected void getPhoneNumByBusNo(String lineNo, String busNo,
			final boolean isCall) {
		// Sends lineNo and busNo as request parameters; the reply is expected to be a JSON object
		// whose boolean "result" decides success and whose "data" string holds the number.
		HttpUtil.getSington(context).get(ServerUrl.getPhoneNumByBusNo,
				ServerParamsUtil.getPhoneNum(lineNo, busNo),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resultStr = responseInfo.result;
						if (TextUtils.isEmpty(resultStr)) {
							ShowDialogOrToastUtil.showShortToast(context,
									"服务器未返回手机号码");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(resultStr);
								// A missing "result" or "data" key throws JSONException, which is
								// only printed, so the user gets no toast in that case.
								boolean isSucc = jsonObject.getBoolean("result");
								if (isSucc) {
									String phoneNum = jsonObject
											.getString("data");
									// With isCall false a successful lookup does nothing visible;
									// the only caller here passes true.
									if (isCall) {
										Util.dialPhone(context, phoneNum);
									}
								} else {
									ShowDialogOrToastUtil
											.showShortToast(context,
													"获取手机号码失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ShowDialogOrToastUtil.showShortToast(context, "与服务器通信失败");
					}

				});

	}

	@Override
	public int getCount() {
		return busList.size();
	}

	@Override
	public Object getItem(int position) {
		return busList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// 无论点击哪一行,都不会将点击事件传递给listview的item
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = mInflater.inflate(R.layout.item_bus, null);
			mHolder.busNo = (TextView) convertView.findViewById(R.id.bus_no);
			mHolder.runState = (TextView) convertView
					.findViewById(R.id.dialog_runState);
			mHolder.velocity = (TextView) convertView
					.findViewById(R.id.dialog_velocity);
			mHolder.willRun = (TextView) convertView
					.findViewById(R.id.dialog_willRun);
			mHolder.siteTime = (TextView) convertView
					.findViewById(R.id.dialog_siteTime);
			mHolder.startTime = (TextView) convertView
					.findViewById(R.id.dialog_start_time);
			mHolder.singA = (TextView) convertView
					.findViewById(R.id.dialog_singA);
			mHolder.dialog_offlineR = (TextView) convertView
					.findViewById(R.id.dialog_offlineR);
			mHolder.dialog_offlineR_panel = (LinearLayout) convertView
					.findViewById(R.id.dialog_offlineR_panel);
			mHolder.opName = (TextView) convertView
					.findViewById(R.id.dialog_opName);
			mHolder.dialog_opName_panel = (LinearLayout) convertView
					.findViewById(R.id.dialog_opName_panel);
			mHolder.dialog_btn_dialPhone = (Button) convertView
					.findViewById(R.id.dialog_btn_dialPhone);
			mHolder.btn_add_roadexce = (Button) convertView
					.findViewById(R.id.btn_add_roadexce);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// The entity and driver name are final so the click listeners built below can capture them
		// for this position.
		final BusStateEntity busStateEntity = busList.get(position);
		final String dirverName = busStateEntity.getOpName();
		mHolder.busNo.setText(busStateEntity.getBusNoChar());
		// Only 0 reads as 退出; every other runState value is shown as 运营.
		if (busStateEntity.getRunState() == 0) {
			mHolder.runState.setText("退出");
		} else {
			mHolder.runState.setText("运营");
		}
		mHolder.velocity
				.setText(busStateEntity.getVelocity() + "km/h");
		int willRun = busStateEntity.getWillRun();
		Log.i("will", String.valueOf(willRun));
		// 99, like any value not listed here, clears the text that the recycled row had.
		switch (willRun) {
		case 99:
			mHolder.willRun.setText("");
			break;
		case 0:
			mHolder.willRun.setText("非运营");
			break;
		case 1:
			mHolder.willRun.setText("运营");
			break;
		case 2:
			mHolder.willRun.setText("保养");
			break;
		case 3:
			mHolder.willRun.setText("大修");
			break;
		case 4:
			mHolder.willRun.setText("专车");
			break;
		case 5:
			mHolder.willRun.setText("机动车");
			break;
		default:
			mHolder.willRun.setText("");
			break;
		}
		// For isUpDown 3 or 4 the start time field shows the planned time; any other value shows
		// the departure time.
		if (busStateEntity.getIsUpDown() == 3
				|| busStateEntity.getIsUpDown() == 4) {
			mHolder.startTime.setText(busStateEntity.getPlanTime());
		} else {
			mHolder.startTime.setText(busStateEntity.getDepartTime());
		}
		mHolder.siteTime.setText(busStateEntity.getSiteTime());
		// singleA is divided by 2.0 and printed as a double, e.g. 7 gives "3.5" and 8 gives "4.0".
		mHolder.singA.setText(String.valueOf(busStateEntity.getSingleA() / 2.0));

		// The offline panel shows only when isUpDown is 2 and runState is 1; then willRun 4 takes
		// its text from offLineR and any other willRun from specialOffR, while all other rows hide
		// the panel so a recycled view does not keep it.
		if (busStateEntity.getIsUpDown() == 2
				&& busStateEntity.getRunState() == 1) {
			mHolder.dialog_offlineR_panel.setVisibility(View.VISIBLE);
			if (busStateEntity.getWillRun() == 4) {
				mHolder.dialog_offlineR.setText(busStateEntity.getOffLineR());
			} else {
				mHolder.dialog_offlineR.setText(busStateEntity.getSpecialOffR());
			}
		} else {
			mHolder.dialog_offlineR_panel.setVisibility(View.GONE);
		}
		// The driver panel is hidden for a null or empty name, which also clears what a recycled
		// row showed.
		if (busStateEntity != null && busStateEntity.getOpName() != null
				&& !"".equals(busStateEntity.getOpName())) {
			mHolder.dialog_opName_panel.setVisibility(View.VISIBLE);
			mHolder.opName.setText(busStateEntity.getOpName());
		} else {
			mHolder.dialog_opName_panel.setVisibility(View.GONE);
		}
		// LoginActivity.isDialPhone is a static flag; only the value 0 shows the dial button.
		if (LoginActivity.isDialPhone == 0) {
			mHolder.dialog_btn_dialPhone.setVisibility(View.VISIBLE);
		} else {
			mHolder.dialog_btn_dialPhone.setVisibility(View.GONE);
		}
		// New listeners replace a recycled row's old ones on every bind, so each button acts on
		// the bus at the current position.
		mHolder.dialog_btn_dialPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes isCall true, so a successful lookup dials at once through Util.dialPhone.
				getPhoneNumByBusNo(context.lineNo, busStateEntity.getBusNo(),
						true);
			}
		});

		mHolder.btn_add_roadexce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands RoadExceptionInfo the line number, both forms of bus number, the driver
				// name and the whole entity under "info".
				Intent intent = new Intent(context, RoadExceptionInfo.class);
				intent.putExtra("lineNo", context.lineNo);
				intent.putExtra("busNo", busStateEntity.getBusNo());
				intent.putExtra("busNoChar", busStateEntity.getBusNoChar());
				intent.putExtra("dirverName", dirverName);
				intent.putExtra("info", busStateEntity);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private final class Holder {
		TextView busNo; // 车辆编号
		TextView runState;// 运行状态
		TextView velocity; // 车速
		TextView willRun;// 车辆类型
		TextView singA;
		TextView startTime; // 发车时间
		TextView siteTime;// 站点时间
		TextView dialog_offlineR;// 离线信息
		LinearLayout dialog_offlineR_panel;
		TextView opName;// 司机姓名
		LinearLayout dialog_opName_panel;
		Button dialog_btn_dialPhone;// 拨打电话按钮
		Button btn_add_roadexce;//上报异常
	}

}
