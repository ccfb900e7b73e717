/*
 * Shows the stations of the bus line named by the lineNo extra in a BusLineView and refreshes the
 * buses on it every 15 seconds. onCreate calls queryLine, whose success builds lineInfo, picks a
 * direction and calls updateList. updateList draws that direction's stations, fills times, fare
 * and the first-to-last heading, and calls getBusState. Each finished bus request queues message 0
 * on handler 15 seconds later, and MyHander answers with another getBusState, so polling runs
 * until onDestroy removes the message and nulls handler. isUpDown is shared by the drawing, the
 * request parameters and the bus filter, and the swap button toggles it.
 */
package com.drabenia.gps.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.BusState;
import com.drabenia.gps.entity.LineAndStationInfo;
import com.drabenia.gps.entity.LineInfo;
import com.drabenia.gps.entity.StationInfo;
import com.drabenia.gps.offlinemap.ToastUtil;
import com.drabenia.gps.util.AppUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.view.BusLineView;
import com.drabenia.gps.view.MultiStateView;

import java.util.ArrayList;

public class StationListActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_collect;
	private ImageButton btnChange;
	private BusLineView busLineView;
	public StationInfo getOnStation, getOffStation;
	private TextView tv_orientation, tv_timeS, tv_timeE, tv_msg;
	/**
	 * Read from the intent extras in onCreate; reused by every line query and sent with every bus
	 * request.
	 */
	private String lineNo;
	private LineInfo lineInfo;
	/**
	 * Points at lineInfo.upStations or downStations for the direction now drawn, and stays null
	 * until the first updateList.
	 */
	ArrayList<StationInfo> selectStations;

	private MultiStateView mMultiStateView;
	/**
	 * 0 selects lineInfo.upStations and 1 downStations; the same value is sent to the server as
	 * isUpDown and must equal a bus's getIsUpDown for it to be drawn.
	 */
	private int isUpDown = 0;
	/**
	 * isRequesting keeps getBusState from overlapping posts; firstTag is cleared after the first
	 * successful line load and set again in onDestroy.
	 */
	boolean isRequesting = false, flag2 = false, firstTag = true;
	/**
	 * Created in onCreate and nulled in onDestroy; every request callback checks it for null
	 * before queuing the next poll.
	 */
	private MyHander handler = null;
	/** 公交车状态集合 **/
	private ArrayList<BusState> busStates = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new MyHander();
		setContentView(R.layout.fragment_line);
		busLineView = (BusLineView) findViewById(R.id.busLineView);
		img_collect = (ImageView) findViewById(R.id.img_collect);
		btnChange = (ImageButton) findViewById(R.id.btn_change);
		tv_orientation = (TextView) findViewById(R.id.tv_orientation);
		tv_timeS = (TextView) findViewById(R.id.tv_timeS);
		tv_timeE = (TextView) findViewById(R.id.tv_timeE);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		// The error and empty views both retry queryLine with the same lineNo through layoutClick.
		mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(layoutClick);
		mMultiStateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(layoutClick);

		// The launching intent has to carry extras holding a lineNo string, since getExtras() is
		// used here without a null check.
		lineNo = this.getIntent().getExtras().getString("lineNo");

		img_collect.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		queryLine(lineNo);// 初始化站点数据

		busLineView.setOnStationClick(new BusLineView.StationClickListenner() {

			@Override
			public void onClick(int position) {
				// Taps are ignored until selectStations is loaded and when the position is past
				// its end; otherwise the station name is toasted.
				if (selectStations != null && selectStations.size() > position) {
					ToastUtil.showLong(StationListActivity.this,
							selectStations.get(position).stationName);
				}
			}
		});

	}

	/**
	 * 错误或空白页点击事件 重新加载数据
	 */
	View.OnClickListener layoutClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			queryLine(lineNo);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing message 0 and nulling handler ends polling: a request already in flight finds
		// handler null in its callback and queues nothing more.
		if (handler != null) {
			handler.removeMessages(0);
			handler = null;
		}
		firstTag = true;
	}

	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// While the app is in the background no request is sent; the tick is only
				// re-queued 15 seconds later, so polling resumes once it returns.
				if (AppUtil.isApplicationBroughtToBackground(context)) {
					this.sendEmptyMessageDelayed(0, 15000);
					break;
				}
				// With lineInfo null nothing is sent and nothing is queued, so polling stops until
				// a later updateList calls getBusState again.
				if (StationListActivity.this.lineInfo != null) {
					getBusState();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 切换按钮旋转动画
	 */

	int btntag = 0;

	/**
	 * btntag records which way the button points: 0 rotates it from 0 to 180 degrees about its
	 * centre, 1 rotates it back. It flips only in onAnimationEnd, so a second tap within the 500
	 * ms repeats the same rotation, and setFillAfter keeps the final angle.
	 */
	protected void startFloatingButtonAnimation() {
		RotateAnimation rotateAnimation = new RotateAnimation(
				btntag == 0 ? 0 : 180, btntag == 0 ? 180 : 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setRepeatCount(0);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				btntag = (btntag == 0 ? 1 : 0);
			}
		});
		btnChange.startAnimation(rotateAnimation);
	}

	/**
	 * 获取公交车状态
	 */
	public void getBusState() {
		// isRequesting is true from onStart until success or failure, so a tick or a direction switch
		// during a request sends no second one.
		if (!isRequesting) {
			// lineNo and isUpDown are read when the request is built, so a direction switched
			// later applies from the next tick.
			RequestParams params = new RequestParams();// 模拟表单提交
			params.addBodyParameter("lineNo", lineNo);
			params.addBodyParameter("isUpDown", isUpDown + "");

			HttpUtil.getSington(context).post(ServerUrl.busInfo_url, params, new HttpUtil.ResultCallBack() {
						@Override
						public void onStart() {
							isRequesting = true;
						}

						@Override
						public void onSuccess(Object response) {
							// busStates is cleared and refilled on every response with buses whose
							// runState is 1 and whose direction equals isUpDown at the moment the
							// response arrives.
							busStates.clear();
							System.out.println(response.toString());
							isRequesting = false;
							try {
								// The body is read as a JSON array of BusState; a parse error, or
								// a null result failing in the loop, is caught below.
								ArrayList<BusState> result = new Gson()
										.fromJson(response.toString(),
												new TypeToken<ArrayList<BusState>>() {}.getType());
								for (BusState busstate : result) {
									if (busstate.getRunState() == 1
											&& isUpDown == busstate.getIsUpDown()) {
										busStates.add(busstate);
									}
								}
								// When no bus matches, setBusStateList is not called at all,
								// unlike onFailure, which passes null.
								if (busStates.size() > 0) {
									busLineView.setBusStateList(busStates);
								}

								// handler is null once the screen is destroyed: no more polling.
								if (handler == null)
									return;
								handler.removeMessages(0);
								handler.sendEmptyMessageDelayed(0, 15000);
							} catch (Exception e) {
								// A parse failure lands here before the reschedule, so the next
								// tick is queued here, as after a failed request.
								e.printStackTrace();
								if (handler != null) {
									handler.removeMessages(0);
									handler.sendEmptyMessageDelayed(0, 15000);
								}
							}
						}

						@Override
						public void onFailure(Throwable error, int errorNo,
								String strMsg) {
							isRequesting = false;
							// Clears the drawn buses on failure, while polling still continues
							// until the screen is destroyed.
							busLineView.setBusStateList(null);
							if (handler == null)
								return;
							handler.removeMessages(0);
							handler.sendEmptyMessageDelayed(0, 15000);
						}
					});
		}
	}

	/** 查询线路 */
	private void queryLine(String lineNo) {
		// The response sets the multi-state view: a null, empty or unparsable body shows EMPTY and
		// a request failure shows ERROR, and both set lineInfo to null, which stops bus polling.
		HttpUtil.getSington(StationListActivity.this).post(ServerUrl.lineStation_url,ServerParamsUtil.getbusStateParams(lineNo), 
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LineAndStationInfo lineStationInfo = null;
						String lineStationStr = responseInfo.result;
						if (lineStationStr != null&& !"".equals(lineStationStr)) {
							lineStationInfo = LineAndStationInfo.parse(lineStationStr);
						}
						if (lineStationInfo == null) {
							lineInfo = null;
							mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
						} else {
							try {
								// lineInfo is a fresh LineInfo holding only the station lists; its
								// time and pay fields are blanked below because updateList splits
								// the times and appends the pay text.
								lineInfo = new LineInfo();
								lineInfo.upStations = lineStationInfo.getUpStationList();
								lineInfo.downStations = lineStationInfo.getDownStationList();
								// 后台API返回的null更改为""
								if (lineInfo.up_time == null) {
									lineInfo.up_time = "";
								}
								if (lineInfo.up_pay == null) {
									lineInfo.up_pay = "";
								}
								if (lineInfo.down_time == null) {
									lineInfo.down_time = "";
								}
								if (lineInfo.down_pay == null) {
									lineInfo.down_pay = "";
								}
								mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
								// When only one direction exists the swap button is hidden and
								// isUpDown forced to it; with both present isUpDown keeps its
								// previous value, 0 on the first load.
								if (lineInfo.upStations != null && lineInfo.downStations == null) {
									btnChange.setVisibility(View.INVISIBLE);
									isUpDown = 0;
								}
								if (lineInfo.upStations == null && lineInfo.downStations != null) {
									btnChange.setVisibility(View.INVISIBLE);
									isUpDown = 1;
								}
								// isClick false lets updateList fall back from an empty up list to
								// the down list.
								updateList(isUpDown, false);

								if (firstTag) {
									firstTag = false;
								}

							} catch (Exception e) {
								e.printStackTrace();
								lineInfo = null;
								mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						lineInfo = null;
						mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);// 显示错误提示
					}
				});
	}

	/***
	 * 立即更新内容
	 */
	protected void updateList(int isUpDown, boolean isClick) {
		// Reached from the swap button before any line has loaded, or after a failed load.
		if (lineInfo == null) {
			ToastUtil.showLong(this, "数据获取不完整,请重新获取");
			return;
		}
		// The parameter shadows the field, so both are set when the direction changes. On a load
		// with 0 up stations and 5 down, the first branch switches both to 1 and draws the down
		// list with 全程5站.
		if (isUpDown == 0) {
			selectStations = lineInfo.upStations;
			if (!isClick && (selectStations == null || selectStations.size() <= 0)) {
				isUpDown = 1;
				this.isUpDown = 1;
				selectStations = lineInfo.downStations;
			} else {
				// Reached on a swap with an empty up list: the field is set back to 1, the down
				// list restored, and nothing is redrawn.
				if (selectStations.size() <= 0) {
					ToastUtil.showLong(this, "上行没有数据!");
					// 切换不成，仍显示下行
					this.isUpDown = 1;
					selectStations = lineInfo.downStations;
					return;
				}
			}
			
		} else if (isUpDown == 1) {
			selectStations = lineInfo.downStations;
			// An empty down list returns without drawing; only a swap restores the field to 0 and
			// the up list, while a load leaves isUpDown at 1.
			if (selectStations.size() <= 0) {
				ToastUtil.showLong(this, "下行没有数据!");
				if (isClick) {// 切换不成，仍显示上行
					this.isUpDown = 0;
					selectStations = lineInfo.upStations;
				}
				return;
			}
		}
		busLineView.setStations(selectStations);
		if (isUpDown == 0) {
			// A time such as 06:00-22:00 splits into two parts shown as start and end; any other
			// number of parts, including from an empty string, hides both views.
			String[] times = lineInfo.up_time.split("-");
			if (times.length == 2) {
				tv_timeS.setVisibility(View.VISIBLE);
				tv_timeE.setVisibility(View.VISIBLE);
				tv_timeS.setText(times[0]);
				tv_timeE.setText(times[1]);
			} else {
				tv_timeS.setVisibility(View.GONE);
				tv_timeE.setVisibility(View.GONE);
			}
			tv_msg.setText("全程" + selectStations.size() + "站  "
					+ lineInfo.up_pay);
		} else {
			String[] times = lineInfo.down_time.split("-");
			if (times.length == 2) {
				tv_timeS.setVisibility(View.VISIBLE);
				tv_timeE.setVisibility(View.VISIBLE);
				tv_timeS.setText(times[0]);
				tv_timeE.setText(times[1]);
			} else {
				tv_timeS.setVisibility(View.GONE);
				tv_timeE.setVisibility(View.GONE);
			}
			tv_msg.setText("全程" + selectStations.size() + "站  "
					+ lineInfo.down_pay);
		}
		if (isUpDown == 0) {
			Drawable itemTop = getResources().getDrawable(R.drawable.no_up);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// intrinsic size first.
			itemTop.setBounds(0, 0, itemTop.getIntrinsicWidth(),
					itemTop.getIntrinsicHeight());
			tv_orientation.setCompoundDrawables(null, null, null, null); 
			tv_orientation.setCompoundDrawables(itemTop, null, null, null);
		} else {
			Drawable itemTop = getResources().getDrawable(R.drawable.no_down);
			itemTop.setBounds(0, 0, itemTop.getIntrinsicWidth(),
					itemTop.getIntrinsicHeight());
			tv_orientation.setCompoundDrawables(null, null, null, null); 
			tv_orientation.setCompoundDrawables(itemTop, null, null, null);
		}
		// The heading joins the first and last station names, which needs a non-empty
		// selectStations; the empty cases return earlier.
		tv_orientation.setText(selectStations.get(0).stationName + "→"
				+ selectStations.get(selectStations.size() - 1).stationName);
		// Every redraw, from a load or a swap, also starts a bus request, subject to the
		// isRequesting guard.
		getBusState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			finish();
			break;
		case R.id.btn_change:
			startFloatingButtonAnimation();
			// The field is toggled before updateList. isClick true disables the up-to-down
			// fallback, so an empty direction shows a toast instead, and updateList toggles the
			// field back.
			isUpDown = (isUpDown == 0 ? 1 : 0);
			updateList(isUpDown, true);
			break;
		}
	}

}
