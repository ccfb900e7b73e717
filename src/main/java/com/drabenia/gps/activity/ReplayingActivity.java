/*
 * Replays one bus's recorded track for a time range on an AMap map. onCreate sets up the map,
 * shows a progress dialog, reads busNo and the time range from the intent, and posts them to the
 * track service. The HTTP callback parses the JSON into BusInfo entries and a parallel list of
 * coordinates, then signals the main-thread handler. Once data arrives, the handler sets up the
 * seek bar, and the play timer steps it forward. Each step fires the seek bar listener, which
 * redraws the path through drawLine. Seek bar progress counts how many points are drawn.
 */
package com.drabenia.gps.activity;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.BusInfo;
import com.drabenia.gps.util.ConstantUtil;
import com.drabenia.gps.util.GlobalUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 这是运行轨迹回放主页
 */
public class ReplayingActivity extends BaseActivity {

	private String startTime, endTime, busNo;
	private Button replayButton;
	private Marker marker = null;
	/**
	 * Drives playback: runnable is posted here, and each run sends message 1 to handler, which
	 * advances the seek bar and posts it again.
	 */
	public Handler timer = new Handler();
	public Runnable runnable = null;
	private SeekBar processbar;
	private ArrayList<LatLng> latlngList;
	/**
	 * Current zoom, kept in step with user zooming by the camera listener so each later camera
	 * move keeps the user's level.
	 */
	private float zoom = 17.0f;
	/**
	 * Points drawn so far, rebuilt from latlngList on every progress change.
	 */
	private ArrayList<LatLng> latlngList_path = new ArrayList<LatLng>();
	/**
	 * Stays true until track data has been parsed; while true, doClick only shows a toast, since
	 * the seek bar and replay button are looked up only in setupView.
	 */
	private boolean isNull = true;
	/**
	 * PLAY means the button shows play and no step is pending; PAUSE means playback is running.
	 */
	private int play_pause = PLAY;
	public static final int PLAY = 0;
	public static final int PAUSE = 1;
	/**
	 * Message code for HTTP failures, kept apart from the 1, 2 and 3 codes that handler also uses.
	 */
	final int FAIL = 100;
	private AMap aMap;
	private ArrayList<BusInfo> list;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replaying);
		setUpMap();
		// The dialog stays up until handler receives its first message.
		dialog = ShowDialogOrToastUtil.showProgressDialog(
				ReplayingActivity.this, "", "请稍后...", true);
		// init must precede loadTrack, which sends busNo, startTime and endTime.
		init();
		loadTrack();
	}

	private void loadTrack() {
		HttpUtil.getSington(ReplayingActivity.this).post(ServerUrl.pathBack_url,
				ServerParamsUtil.getpathBack(busNo, startTime, endTime),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						Log.i("result", result);
						// An empty body, an empty JSON array or a body starting with http counts
						// as no data and is reported as message 3.
						if (!TextUtils.isEmpty(result) && !"[]".equals(result)
								&& !result.startsWith("http")) {
							Gson gson = new Gson();
							Type typeList = new TypeToken<ArrayList<BusInfo>>() {
							}.getType();
							try {
								list = gson.fromJson(result,
										typeList);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();// 不是轨迹列表（如错误页）：当作没有数据
							}
							// list keeps the parsed BusInfo entries so drawLine can read each
							// point's time and bus label at the same index as latlngList.
							if (list != null && list.size() != 0) {
								for (BusInfo busInfo : list) {
									LatLng latLng = new LatLng(busInfo
											.getLatitude(), busInfo
											.getLongitude());
									latlngList.add(latLng);
								}
								// The callback only posts a message, so the view work happens in
								// handleMessage.
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(3);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Message msg = new Message();
						msg.what = FAIL;
						msg.obj = arg1;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 处理返回信息
	 * 
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the dialog, including the timer's step messages once it is
			// already gone.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (msg.what == FAIL) {
				showShortToast("" + msg.obj.toString());
			}
			else if (msg.what == 1) {
				// 移动下一步.
				int curpro = processbar.getProgress();
				// Advances one point per 1.5 s and stops rescheduling at max, where the button
				// goes back to play; e.g. 20 points play in about 30 s.
				if (curpro != processbar.getMax()) {
					// Setting progress fires onProgressChanged, which redraws the path up to the
					// new count.
					processbar.setProgress(curpro + 1);
					timer.postDelayed(runnable, 1500);
				} else {
					play_pause = PLAY;
					replayButton.setBackgroundResource(R.drawable.play);
				}
			} else if (msg.what == 2) {
				// Marks data as present so doClick starts handling the buttons.
				isNull = false;
				setupView();

			} else if (msg.what == 3) {
				Toast.makeText(getApplicationContext(),
						"该时间段内没有数据", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void setupView() {

		// 移动到起点
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlngList.get(0),
				zoom));
		// 添加一个起点图标
		aMap.addMarker(new MarkerOptions()
				.position(latlngList.get(0))
				.title("起点")
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.nav_route_result_start_point))));
		// 轨迹
		replayButton = (Button) findViewById(R.id.replaying_btn_replay);
		processbar = (SeekBar) findViewById(R.id.process_bar);
		// Max equals the point count, so progress p draws the first p points; with 20 points,
		// progress 5 draws indexes 0 to 4 and puts the bus marker on index 4.
		processbar.setMax(latlngList.size());
		processbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

						// Rebuilds the path for the position where the user let go; progress 0
						// resets the map to just the start marker at the first point.
						latlngList_path.clear();
						int current = seekBar.getProgress();
						if (current != 0) {
							for (int i = 0; i < seekBar.getProgress(); i++)
								latlngList_path.add(latlngList.get(i));
							drawLine(latlngList_path, current);
						} else {
							aMap.clear();
							aMap.moveCamera(CameraUpdateFactory
									.newLatLngZoom(latlngList.get(0), zoom));
							// 添加起点图标
							aMap.addMarker(new MarkerOptions()
									.position(latlngList.get(0))
									.title("起点")
									.icon(BitmapDescriptorFactory
											.fromBitmap(BitmapFactory
													.decodeResource(
															getResources(),
															R.drawable.nav_route_result_start_point))));
						}

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Runs for user drags and timer steps alike: the path takes the first
						// progress points and drawLine draws them.
						latlngList_path.clear();
						if (progress != 0) {
							for (int i = 0; i < progress; i++)
								latlngList_path.add(latlngList.get(i));
							drawLine(latlngList_path, progress);
						} else {
							aMap.clear();
							aMap.moveCamera(CameraUpdateFactory
									.newLatLngZoom(latlngList.get(0), zoom));
							// 添加起点图标
							aMap.addMarker(new MarkerOptions()
									.position(latlngList.get(0))
									.title("起点")
									.icon(BitmapDescriptorFactory
											.fromBitmap(BitmapFactory
													.decodeResource(
															getResources(),
															R.drawable.nav_route_result_start_point))));
						}
					}
				});
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// These three values are sent unchanged to the server by loadTrack.
		busNo = this.getIntent().getExtras().getString("busNo");
		startTime = this.getIntent().getExtras().getString("startTime");
		endTime = this.getIntent().getExtras().getString("endTime");
		latlngList = new ArrayList<LatLng>();
		// Only posts message 1, so the step logic runs in handleMessage.
		runnable = new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(Message.obtain(handler, 1));
			}
		};
	}

	/**
	 * 设置地图基本属性
	 */
	private void setUpMap() {
		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map starts centered on ConstantUtil's stored point until a track arrives.
		aMap = supportMapFragment.getMap();
		// 将地图移动到定位点
		aMap.moveCamera(CameraUpdateFactory
				.newLatLngZoom(new LatLng(ConstantUtil.lat, ConstantUtil.lng),
						zoom));
		// 隐藏比例尺
		aMap.getUiSettings().setScaleControlsEnabled(false);
		// 设置地图是否可以旋转
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		// 禁止倾斜手势
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		// 设置是否显示默认Zoom
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition arg0) {
				// Saves the zoom after each camera move so later moveCamera calls reuse it.
				zoom = aMap.getCameraPosition().zoom;
			}

			@Override
			public void onCameraChange(CameraPosition arg0) {
			}
		});
	}

	public void doClick(View v) {

		if (!isNull)
			switch (v.getId()) {
			/** 点击播放按钮 */
			case (R.id.replaying_btn_replay):
				if (play_pause == PLAY) {
					if (latlngList.size() > 0) {
						// Playing from the end first rewinds to 0, which redraws just the start
						// marker; the first step is then posted after 10 ms.
						if (processbar.getProgress() == processbar.getMax()) {
							processbar.setProgress(0);
						}
						replayButton.setBackgroundResource(R.drawable.pause);
						play_pause = PAUSE;
						timer.postDelayed(runnable, 10);
					}
				} else if (PAUSE == play_pause) {
					play_pause = PLAY;
					// Removing the pending step leaves the seek bar where it is.
					timer.removeCallbacks(runnable);
					replayButton.setBackgroundResource(R.drawable.play);
				}
				break;
			/** 点击重播按钮 */
			case (R.id.replaying_btn_reset):
				// Reset stops the timer, shows the play icon and returns to progress 0 with an
				// empty path.
				timer.removeCallbacks(runnable);
				replayButton.setBackgroundResource(R.drawable.play);
				play_pause = PLAY;
				aMap.clear();
				processbar.setProgress(0);
				latlngList_path.clear();
				break;
			}
		else
			Toast.makeText(getApplicationContext(), "该时间段内没有数据",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * 画线
	 */
	private void drawLine(ArrayList<LatLng> list, int current) {
		// Redraws everything on each call: the start marker, the bus marker at point current minus
		// 1, the red path when it has at least two points, and the end marker once all points are
		// drawn.
		aMap.clear();
		aMap.addMarker(new MarkerOptions()
				.position(latlngList.get(0))
				.title("起点")
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.nav_route_result_start_point))));
		LatLng replayGeoPoint = latlngList.get(current - 1);
		if (marker != null) {
			// The previous bus marker is destroyed before a new one is added, so marker holds only
			// the latest one.
			marker.destroy();
		}
		MarkerOptions markerOptions = new MarkerOptions();
		// The bus icon is a bitmap built by GlobalUtil from the point's site time and bus label,
		// anchored at its center.
		markerOptions
				.position(replayGeoPoint)
				.snippet(" ")
				.icon(BitmapDescriptorFactory
						.fromBitmap(GlobalUtil
								.getBitmap(this.list.get(current - 1).getSiteTime()
										+ "\n"
										+ this.list.get(current - 1).getBusNoChar(),
										this, 0, R.drawable.car, 17)))
				.anchor(0.5F, 0.5F);
		marker = aMap.addMarker(markerOptions);

		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(replayGeoPoint, zoom));
		// A polyline needs two points, so progress 1 shows only the markers.
		if (latlngList_path.size() > 1) {
			PolylineOptions polylineOptions = new PolylineOptions()
					.addAll(latlngList_path).color(Color.RED).width(7f);
			aMap.addPolyline(polylineOptions);
		}
		// True only at full progress: with 20 points, only progress 20 adds the end marker.
		boolean reachedEnd = latlngList_path.size() == latlngList.size();
		if (reachedEnd) {
			aMap.addMarker(new MarkerOptions()
					.position(latlngList.get(latlngList.size() - 1))
					.title("终点")
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.nav_route_result_end_point))));
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending step so the runnable does not fire after the activity is gone.
		timer.removeCallbacks(runnable);
	}
}
