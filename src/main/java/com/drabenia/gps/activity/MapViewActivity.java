/*
 * Shows one bus line on an AMap map: the route polylines, station markers and labels, parking-area
 * circles and live bus markers, with a spinner for picking a bus by plate. Startup runs as a
 * chain. onCreate reads the line number and starts getStationData, which fetches the line, station
 * and point data and the parking circles. A station reply with data calls getData, whose runnable
 * fetches bus positions and passes them to handler as message 2. The handler does the one-time
 * drawing on the first bus reply; after that it only redraws bus markers and reposts the runnable.
 * The isGet flag, the type selection and the shared coordinate and marker lists connect these
 * steps, and the up/down/all buttons redraw from the same stored lists.
 */
package com.drabenia.gps.activity;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TextOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.BusState;
import com.drabenia.gps.entity.CircleInfo;
import com.drabenia.gps.entity.LineInfo;
import com.drabenia.gps.entity.PointInfo;
import com.drabenia.gps.entity.StationInfo;
import com.drabenia.gps.entity.StringEntitySort;
import com.drabenia.gps.util.ConstantUtil;
import com.drabenia.gps.util.GlobalUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看地图页面
 */
public class MapViewActivity extends BaseActivity {

	private AMap aMap;// 高德地图控制器
	private UiSettings aMapUiSet;

	private Spinner spBus;
	private ArrayAdapter<String> adapterUp;
	private ArrayAdapter<String> adapterDown;
	private ArrayAdapter<String> adapterAll;

	private ArrayList<Marker> markerBusUp;// 上行车辆标记集合
	private ArrayList<Marker> markerBusDown;// 下行车辆标记集合
	private ArrayList<Marker> markerListUp;// 上行站点标记集合
	private ArrayList<Marker> markerListDown;// 下行站点标记集合

	/**
	 * Route points already converted from GPS to map coordinates and split by direction. They are
	 * filled once by the station reply and read by drawUp/drawDown and by camera fitting.
	 */
	private ArrayList<LatLng> latlngLine_up;
	private ArrayList<LatLng> latlngLine_down;
	/**
	 * Every station is kept with its name, although only even-indexed entries get markers and
	 * labels.
	 */
	private ArrayList<LatLngName> latlngStation_up;
	private ArrayList<LatLngName> latlngStation_down;
	private Polyline polyline_up;
	private Polyline polyline_down;

	private ArrayList<BusState> busList;// 车辆的详细信息数据集合
	private ArrayList<BusState> busListUp;// 上行车辆的详细信息数据集合
	private ArrayList<BusState> busListDown;// 下行车辆的详细信息数据集合
	private ArrayList<String> strBusCharUp;// 所有上行车牌
	private ArrayList<String> strBusCharDown;// 所有下行车牌
	private ArrayList<String> strBusCharAll;// 所有的车牌
	private ArrayList<CircleInfo> circleList;
	/**
	 * Bus positions for the current poll. Each is index-aligned with busListDown/busListUp because
	 * getData appends to a position list and its bus list in the same branch. clearList empties
	 * all four after each draw.
	 */
	private ArrayList<LatLng> latlngBus_down;
	private ArrayList<LatLng> latlngBus_up;
	// 用于车牌和车辆实体对应的map
	private Map<String, BusState> busMap;

	private Fragment fragment;
	private Dialog dialog;

	private ArrayList<LineInfo> lineList;
	private ArrayList<StationInfo> stationList;
	private ArrayList<PointInfo> pointList;

	private final int TYPE_UP = 0;//上行
	private final int TYPE_DOWN = 1;//下行
	private final int TYPE_ALL = 2;//全部
	private int type = TYPE_UP;//显示上行还是下行，默认是上行
	/**
	 * SMALL and BIG only record which side of zoom 16 the station markers were last drawn for, so
	 * they are redrawn once per crossing and not on every camera move.
	 */
	private final int SMALL = 100;
	private final int BIG = 200;
	private int levelType = BIG;//级别类型
	private CoordinateConverter converter;
	/**
	 * Set from the intent extra "lineNo" in init and passed to every request builder.
	 */
	private String lineNo = null;
	/**
	 * timer holds the polling runnable; onDestroy removes it so that no further poll is scheduled.
	 */
	public Handler timer = new Handler();
	public Runnable runnable = null;
	/**
	 * isGet turns true once the first bus reply has been drawn. isClick is cleared by a no-data
	 * message, so the direction buttons stop responding.
	 */
	private boolean isGet = false;
	private boolean isClick = true;

	/**
	 * Zoom shared by the initial view and by spinner jumps; the camera listener keeps it equal to
	 * the last settled zoom.
	 */
	private float zoom = 15.0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters. setupMap must run before moveCamera because it assigns aMap. init must
		// run before the station thread starts because the request callbacks add to the lists it
		// creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		// The progress dialog stays up until handler receives its first message, whatever its
		// kind.
		dialog = ShowDialogOrToastUtil.showProgressDialog(MapViewActivity.this,
				"", "请稍后...", true);
		setupMap();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				ConstantUtil.lat, ConstantUtil.lng), zoom));
		converter = new CoordinateConverter(this.context);
		init();

		runStationData = new Runnable() {

			@Override
			public void run() {
				getStationData();
			}
		};
		// getStationData runs on a new thread, but all drawing it leads to happens in handler, not
		// on that thread.
		new Thread(runStationData).start();
	}

	Runnable runStationData;

	/**
	 * Sends two independent requests for the line, one for route and stations and one for parking
	 * areas. Their replies can arrive in either order, which is why the parking callback checks
	 * isGet to decide whether to draw now or leave drawing to the first bus reply.
	 */
	private void getStationData() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("lineNo", lineNo == null ? "79" : lineNo);
		HttpUtil.getSington(this).post(ServerUrl.lineStation_url,
				ServerParamsUtil.getlineStationParams(lineNo),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("msg", arg0.result);
						// Only a reply before the first drawing is parsed; later ones leave the
						// stored route and stations untouched.
						if (!isGet) {
							Gson gson = new Gson();
							String result = arg0.result;
							System.out.println("加载线路和站点--只需加载一次" + result);
							String strLine = null;
							String strStation = null;
							String strPoint = null;
							// An empty array or a reply starting with "http" is treated as no data
							// and reported with message 0.
							if (result == null || "[]".equals(result)
									|| result.startsWith("http")) {
								handler.sendEmptyMessage(0);
							} else {
								// If a key is missing, the JSONException is only printed and that
								// string and any after it stay null. Gson turns a null string into
								// a null list, which the null checks below skip.
								try {
									JSONObject mJsonObject = new JSONObject(
											result);
									strLine = mJsonObject.getString("line");
									strStation = mJsonObject
											.getString("station");
									strPoint = mJsonObject.getString("point");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								Type typeStation = new TypeToken<ArrayList<StationInfo>>() {
								}.getType();
								Type typeLine = new TypeToken<ArrayList<LineInfo>>() {
								}.getType();
								Type typePoint = new TypeToken<ArrayList<PointInfo>>() {
								}.getType();

								lineList = gson.fromJson(strLine, typeLine);
								stationList = gson
										.fromJson(strStation, typeStation);
								pointList = gson.fromJson(strPoint, typePoint);

								// 转换线路
								if (pointList != null) {
									// The converter is set to GPS input and given the point before
									// each convert. isUpDown 0 goes to the up route and any other
									// value to the down route.
									for (PointInfo info : pointList) {
										LatLng sourceLatLng = new LatLng(
												info.getPointLat(), info
														.getPointLng());
										converter
												.from(CoordinateConverter.CoordType.GPS);
										converter
												.coord(sourceLatLng);
										LatLng desLatLng = converter
												.convert();

										if (info.getIsUpDown() == 0) {
											latlngLine_up.add(desLatLng);
										} else {
											latlngLine_down.add(desLatLng);
										}

									}
								}
								// 从站点集合中取出每个站点的经纬度
								if (stationList != null) {
									// Stations use the same conversion, but only isUpDown 0 or 1
									// is kept and any other value is dropped. After both loops,
									// getData starts bus polling, so polling begins only after a
									// station reply with data.
									for (StationInfo info : stationList) {
										LatLng sourceLatLng = new LatLng(
												info.getLat(), info.getLng());
										converter
												.from(CoordinateConverter.CoordType.GPS);
										converter
												.coord(sourceLatLng);
										LatLng desLatLng = converter
												.convert();
										LatLngName lName = new LatLngName();
										if (info.getIsUpDown() == 0) {
											lName.setStation(info
													.getStationName());
											lName.setLatLng(desLatLng);
											latlngStation_up.add(lName);
										} else if (1 == info.getIsUpDown()) {
											lName.setStation(info
													.getStationName());
											lName.setLatLng(desLatLng);
											latlngStation_down.add(lName);

										}
									}
								}
								// 交给另一个请求
								getData();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Failures carry the library's message text in obj so that handler can
						// show it as a toast.
						Message mseg = new Message();
						mseg.what = FAIL;
						mseg.obj = arg1;
						handler.sendMessage(mseg);
					}
				});// 首先加载线路、站点

		// 获取停车场信息
		HttpUtil.getSington(this).post(ServerUrl.parkInfo_url,
				ServerParamsUtil.getparkInfoParams(lineNo),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						final String circleResult = arg0.result;
						// Before the first drawing, a null reply or one starting with "http"
						// counts as no data for the line; otherwise circleList is replaced with
						// the parsed parking entries (none for a line without a parking lot).
						if (circleResult == null || circleResult.startsWith("http")) {
							if (!isGet) {
								handler.sendEmptyMessage(0);
							}
						} else {

							Type typeCircle = new TypeToken<ArrayList<CircleInfo>>() {
							}.getType();
							// A reply that is not a list of parking entries leaves the previous
							// circleList in place and draws nothing.
							try {
								circleList = gson
										.fromJson(circleResult, typeCircle);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();// 不是停车场列表：不画圆
								return;
							}
							// 第一次画图之后才到的停车场也画上
							if (isGet) {
								// Before isGet, handler draws the circles during the first full
								// drawing, so drawing here at that point would add them twice.
								drowCircle();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Message mseg = new Message();
						mseg.what = FAIL;
						mseg.obj = arg1;
						handler.sendMessage(mseg);
					}
				});
	}

	private void init() {
		// The starting intent must carry extras with "lineNo"; a missing key leaves lineNo null.
		// setupView runs last because its adapters wrap the plate lists created here.
		lineNo = getIntent().getExtras().getString("lineNo");
		markerBusUp = new ArrayList<Marker>();
		markerBusDown = new ArrayList<Marker>();
		markerListUp = new ArrayList<Marker>();
		markerListDown = new ArrayList<Marker>();
		latlngLine_up = new ArrayList<LatLng>();
		latlngLine_down = new ArrayList<LatLng>();

		latlngStation_up = new ArrayList<LatLngName>();
		latlngStation_down = new ArrayList<LatLngName>();

		lineList = new ArrayList<LineInfo>();
		stationList = new ArrayList<StationInfo>();
		circleList = new ArrayList<CircleInfo>();

		busList = new ArrayList<BusState>();
		busListUp = new ArrayList<BusState>();
		busListDown = new ArrayList<BusState>();
		latlngBus_down = new ArrayList<LatLng>();
		latlngBus_up = new ArrayList<LatLng>();

		busMap = new HashMap<String, BusState>();
		strBusCharUp = new ArrayList<String>();
		strBusCharDown = new ArrayList<String>();
		strBusCharAll = new ArrayList<String>();
		setupView();

	}

	// 获取数据
	private void getData() {

		// The runnable only starts a thread for the request, so reposting it from handler with
		// postDelayed schedules each later poll.
		runnable = new Runnable() {
			@Override
			public void run() {
				new Thread() {
					public void run() {

						HttpUtil.getSington(MapViewActivity.this).post(
								ServerUrl.busInfo_url,
								ServerParamsUtil.getbusinfoParams(lineNo),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										Gson gson = new Gson();
										String busResult = arg0.result;
										System.out.println("加载busInfo_url-----"
												+ busResult);

										// Uses the same no-data test as the station reply, so a
										// line with no buses reported shows the empty-line toast.
										if (busResult == null
												|| "[]".equals(busResult)
												|| busResult
														.startsWith("http")) {
											handler.sendEmptyMessage(0);
										} else {
											Type typeBus = new TypeToken<ArrayList<BusState>>() {
											}.getType();
											try {
												busList = gson.fromJson(busResult,
														typeBus);
											} catch (JsonSyntaxException e) {
												// 不是车辆列表（如错误页）：同没有数据
												handler.sendEmptyMessage(0);
												return;
											}
											// busMap is keyed by plate, so a repeated plate keeps
											// the last entry. Plate lists grow only before isGet,
											// while the position lists and per-direction bus lists
											// are refilled on every poll after clearList emptied
											// them.
											for (BusState bus : busList) {
												busMap.put(bus.getBusNoChar(),
														bus);
												if (!isGet) {
													strBusCharAll.add(bus
															.getBusNoChar());
												}
												if (bus.getIsUpDown() == 0) {
													if (!isGet) {
														strBusCharUp.add(bus
																.getBusNoChar());
													}
													latlngBus_up
															.add(new LatLng(
																	bus.getBusLat(),
																	bus.getBusLng()));
													busListUp.add(bus);
												} else {
													if (!isGet) {
														strBusCharDown.add(bus
																.getBusNoChar());
													}
													latlngBus_down
															.add(new LatLng(
																	bus.getBusLat(),
																	bus.getBusLng()));
													busListDown.add(bus);
												}
											}

											// The plate lists back the spinner adapters, so
											// sorting sets the order shown. Lookups from the
											// spinner still go through busMap by plate.
											Collections.sort(strBusCharAll,
													new StringEntitySort());

											Collections.sort(strBusCharUp,
													new StringEntitySort());

											Collections.sort(strBusCharDown,
													new StringEntitySort());

											// Message 2 hands the parsed lists to handler for
											// drawing.
											handler.sendEmptyMessage(2);

										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										Message mseg = new Message();
										mseg.what = FAIL;
										mseg.obj = arg1;
										handler.sendMessage(mseg);
									}
								});
					};
				}.start();
			}
		};
		// The first poll runs right away; later ones are posted by handler.
		timer.post(runnable);
	}

	private void setupView() {
		// The adapters wrap the plate lists directly, so items added later appear after
		// notifyDataSetChanged or a new adapter. This runs twice: from init with empty lists, and
		// from handler after the first bus reply, which rebuilds the adapters and resets the
		// spinner to up.
		spBus = (Spinner) findViewById(R.id.map_view_spBus);

		adapterUp = new ArrayAdapter<String>(this, R.layout.text_item,
				strBusCharUp);
		adapterUp.setDropDownViewResource(R.layout.spinner_layout_item);

		adapterDown = new ArrayAdapter<String>(this, R.layout.text_item,
				strBusCharDown);
		adapterDown.setDropDownViewResource(R.layout.spinner_layout_item);

		adapterAll = new ArrayAdapter<String>(this, R.layout.text_item,
				strBusCharAll);
		adapterAll.setDropDownViewResource(R.layout.spinner_layout_item);
		// 默认加载上行
		spBus.setAdapter(adapterUp);

		spBus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the list behind the adapter for the current type, and the
				// plate then finds the bus in busMap. For example, TYPE_DOWN and position 2 pick
				// the third sorted down plate.
				BusState bus = null;
				if (type == TYPE_DOWN) {
					bus = busMap.get(strBusCharDown.get(position));
				} else if (type == TYPE_UP) {
					bus = busMap.get(strBusCharUp.get(position));
				} else if (type == TYPE_ALL) {
					bus = busMap.get(strBusCharAll.get(position));
				}
				LatLng l = new LatLng(bus.getBusLat(), bus.getBusLng());
				if (l != null) {
					// The camera keeps the current zoom, so jumping to a bus does not change the
					// zoom level.
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(l, zoom));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	public void doClick(View v) {
		// Each button sets type, redraws the map for that direction and swaps the spinner to that
		// direction's plates. With isClick false, every button does nothing.
		if (isClick) {
			switch (v.getId()) {
			case R.id.map_view_btn_up:
				setVisibleUp();
				type = TYPE_UP;
				spBus.setAdapter(adapterUp);
				adapterUp.notifyDataSetChanged();
				break;
			case R.id.map_view_btn_down:
				type = TYPE_DOWN;
				setVisibleDown();
				spBus.setAdapter(adapterDown);
				adapterDown.notifyDataSetChanged();
				break;
			case R.id.map_view_btn_all:
				type = TYPE_ALL;
				setVisibleAll();
				spBus.setAdapter(adapterAll);
				adapterAll.notifyDataSetChanged();
				break;
			}
		}
	}

	private void setupMap() {
		// The fragment with id map must be a SupportMapFragment, and its controller is cached in
		// aMap for all later drawing.
		fragment = getSupportFragmentManager().findFragmentById(R.id.map);
		aMap = ((SupportMapFragment) fragment).getMap();
		aMapUiSet = aMap.getUiSettings();
		aMapUiSet.setScaleControlsEnabled(false);
		aMapUiSet.setRotateGesturesEnabled(false);
		aMapUiSet.setTiltGesturesEnabled(false);
		aMapUiSet.setZoomControlsEnabled(false);
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition arg0) {

			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				zoom = aMap.getCameraPosition().zoom;
				// Station markers are redrawn only when the settled zoom crosses 16. For example,
				// levelType starts as BIG and the first view is at zoom 15, so the first settled
				// move sets SMALL. Zooming to 16.5 then sets BIG and redraws, while moves between
				// 16 and 18 do nothing.
				if (zoom >= 16 && levelType == SMALL) {
					levelType = BIG;
					if (type == TYPE_UP) {
						drowStation(latlngStation_up, markerListUp, 17);
					} else if (type == TYPE_DOWN) {
						drowStation(latlngStation_down, markerListDown, 17);
					} else if (type == TYPE_ALL) {
						drowStation(latlngStation_up, markerListUp, 17);
						drowStation(latlngStation_down, markerListDown, 17);
					}
				} else if (zoom < 16 && levelType == BIG) {
					levelType = SMALL;
					if (type == TYPE_UP) {
						drowStation(latlngStation_up, markerListUp, 12);
					} else if (type == TYPE_DOWN) {
						drowStation(latlngStation_down, markerListDown, 12);
					} else if (type == TYPE_ALL) {
						drowStation(latlngStation_up, markerListUp, 12);
						drowStation(latlngStation_down, markerListDown, 12);
					}
				}
			}
		});
	}

	private void drawUp() {
		if (latlngLine_up != null && latlngLine_up.size() > 0) {
			PolylineOptions polylineOptions = new PolylineOptions();
			for (int j = 0; j < latlngLine_up.size(); j++) {
				polylineOptions.add(latlngLine_up.get(j));
			}
			// The up route is added point by point and marked geodesic; the down route below is
			// added with addAll and has no geodesic flag.
			polylineOptions.color(Color.BLUE).width(10).geodesic(true);
			polyline_up = aMap.addPolyline(polylineOptions);
		}
		// Stations and labels are drawn even when the route list is empty.
		drowStation(latlngStation_up, markerListUp, 17);
		drawText(latlngStation_up);
	}

	private void drawDown() {
		if (latlngLine_down != null && latlngLine_down.size() > 0) {
			PolylineOptions polylineOptions = new PolylineOptions()
					.addAll(latlngLine_down).color(Color.GREEN).width(10);
			polyline_down = aMap.addPolyline(polylineOptions);
		}
		drowStation(latlngStation_down, markerListDown, 17);
		drawText(latlngStation_down);
	}

	// 站点显示文本
	private void drawText(ArrayList<LatLngName> latlngStation) {
		// Labels use the same even-index rule as drowStation, so each label sits on a station
		// marker. For example, five stations get labels at indexes 0, 2 and 4.
		final int size = latlngStation.size();
		for (int i = 0; i < size; i++) {
			LatLngName mName = latlngStation.get(i);
			if (i % 2 == 0) {// 每隔一个站点绘制一次
				TextOptions textOptions = new TextOptions().position(
						mName.getLatLng()).text(mName.getStation())
						.fontColor(Color.WHITE).backgroundColor(Color.BLACK)
						.fontSize(30).rotate(0).align(4, 32)
						.zIndex(1.f).typeface(Typeface.DEFAULT_BOLD);
				aMap.addText(textOptions);
			}
		}
	}

	/**
	 * 绘制站点Marker
	 * 
	 * @param list
	 * @param markerList
	 *            地图加载站点的Marker集合
	 * @param level
	 */
	private void drowStation(ArrayList<LatLngName> list,
			ArrayList<Marker> markerList, int level) {
		// Old markers are destroyed and the list is emptied first, so calling this again replaces
		// the markers instead of stacking them.
		destroyDtation(markerList);
		markerList.clear();
		if (list != null && list.size() > 0) {

			final int size = list.size();
			for (int i = 0; i < size; i++) {
				LatLngName lName = list.get(i);
				if (i % 2 == 0) {// 每隔一个添加一个
					if (lName != null) {
						Marker marker = aMap.addMarker(new MarkerOptions()
								.position(lName.getLatLng()).icon(
										BitmapDescriptorFactory
												.fromResource(R.drawable.station)));
						markerList.add(marker);
					}
				}

			}
		}
	}

	/**
	 * 销毁站点
	 * 
	 * @param markerList
	 */
	private void destroyDtation(ArrayList<Marker> markerList) {
		// Accepts a null list and skips null entries; the caller clears the list afterwards.
		if (markerList != null) {
			for (Marker marker : markerList) {
				if (marker != null) {
					marker.destroy();
				}
			}
		}
	}

	// 绘制停车场、出站点、进站点三个圆形
	private void drowCircle() {
		// Each CircleInfo adds three yellow-stroked circles, for the parking lot, the exit point
		// and the entry point, each with its radius from the entry. No handles are kept, so the
		// circles go away only through aMap.clear().
		for (int i = 0; i < circleList.size(); i++) {
			CircleInfo info = circleList.get(i);
			// 停车场增加一个圈
			CircleOptions circle_parking = new CircleOptions().center(
					new LatLng(info.getLat(), info.getLng())).strokeColor(
					Color.YELLOW);
			circle_parking.radius(info.getParkRadius());
			// 出站点也增加一个圈
			CircleOptions circle_out = new CircleOptions()
					.center(new LatLng(info.getOutLat(), info.getOutLng()))
					.radius(info.getOutRadius()).strokeColor(Color.YELLOW);
			// 进站点也要增加一个圈
			CircleOptions circle_in = new CircleOptions().center(
					new LatLng(info.getInLat(), info.getInLng())).radius(
					info.getInRadius()).strokeColor(Color.YELLOW);
			aMap.addCircle(circle_parking);
			aMap.addCircle(circle_out);
			aMap.addCircle(circle_in);
		}
	}

	/**
	 * 设置上行可见
	 */
	private void setVisibleUp() {
		// aMap.clear() removes every overlay, so the circles, route and stations are drawn again
		// right after it. The loops below then hide the other direction's items.
		aMap.clear();
		drowCircle();
		drawUp();

		if (polyline_down != null) {
			polyline_down.setVisible(false);
		}
		if (polyline_up != null) {
			polyline_up.setVisible(true);
		}
		for (Marker marker : markerListUp) {
			marker.setVisible(true);
		}
		for (Marker marker : markerListDown) {
			marker.setVisible(false);
		}
		for (Marker marker : markerBusUp) {
			marker.setVisible(true);
		}
		for (Marker marker : markerBusDown) {
			marker.setVisible(false);
		}

		// With a non-empty route, the camera fits all of its points with 150 pixels of padding;
		// otherwise it stays where it is.
		if (latlngLine_up.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng po : latlngLine_up) {
				builder.include(po);
			}
			LatLngBounds bounds = builder.build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
		}
	}

	/**
	 * 设置下行可见
	 */
	private void setVisibleDown() {
		aMap.clear();
		drowCircle();
		drawDown();
		if (polyline_down != null) {
			polyline_down.setVisible(true);
		}
		if (polyline_up != null) {
			polyline_up.setVisible(false);
		}
		for (Marker marker : markerListUp) {
			marker.setVisible(false);
		}
		for (Marker marker : markerListDown) {
			marker.setVisible(true);
		}
		for (Marker marker : markerBusUp) {
			marker.setVisible(false);
		}
		for (Marker marker : markerBusDown) {
			marker.setVisible(true);
		}

		// Fits the camera the same way as setVisibleUp, but over the down route.
		if (latlngLine_down.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng down : latlngLine_down) {
				builder.include(down);
			}
			LatLngBounds bounds = builder.build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
		}
	}

	/**
	 * 设置全部可见
	 */
	private void setVisibleAll() {
		// Draws both directions. Unlike the single-direction views, it leaves the camera where it
		// is.
		aMap.clear();
		drowCircle();
		drawUp();
		drawDown();

		if (polyline_down != null) {
			polyline_down.setVisible(true);
		}
		if (polyline_up != null) {
			polyline_up.setVisible(true);
		}
		for (Marker marker : markerListUp) {
			marker.setVisible(true);
		}
		for (Marker marker : markerListDown) {
			marker.setVisible(true);
		}
		for (Marker marker : markerBusUp) {
			marker.setVisible(true);
		}
		for (Marker marker : markerBusDown) {
			marker.setVisible(true);
		}
	}

	/**
	 * 绘制上行车牌以及移动偏转
	 */
	private void drawMakerUp() {

		// 获取到上行车辆位置集合的长度
		int t = latlngBus_up.size();

		// 销毁上行车辆标记集合内部的内存信息
		destroyMarker(markerBusUp);
		// Markers from the previous poll are destroyed and dropped before the new ones are drawn.
		markerBusUp.clear();

		// t comes from latlngBus_up, and busListUp has the same length because getData adds to
		// both in the same branch.
		for (int i = 0; i < t; i++) {
			// The icon is built by GlobalUtil.getBitmap from the text plate-speed, the bus
			// orientation and the direction drawable. For example, plate "A1" at velocity 35 gives
			// "A1-35km/h".
			final BusState bus = busListUp.get(i);

			Marker marker = null;

			// 为上行车辆添加标记
			marker = aMap.addMarker(new MarkerOptions().title(
					bus.getBusNoChar())
					.position(latlngBus_up.get(i))
					.icon(BitmapDescriptorFactory.fromBitmap(GlobalUtil
							.getBitmap(
									bus.getBusNoChar() + "-"
											+ bus.getVelocity() + "km/h" ,
									MapViewActivity.this, bus.getORIENTATION(),
									R.drawable.direction, 17.0))));

			// The click handler swaps a matching bus marker's icon to the plain direction
			// drawable. Returning false lets the map run its default marker-click behaviour.
			aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					// 站点标记没有标题
					if (marker.getTitle() != null
							&& marker.getTitle().contains(bus.getBusNoChar())) {

						marker.setIcon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.direction)));
					}
					return false;
				}
			});

			markerBusUp.add(marker);
		}

	}

	/**
	 * 绘制下行信号车牌以及移动偏转
	 */
	private void drawMakerDown() {

		// 获取到下行车辆位置集合的长度
		int t = latlngBus_down.size();

		// 销毁下行车辆标记集合内部的内存信息
		destroyMarker(markerBusDown);
		markerBusDown.clear();

		// Mirrors drawMakerUp, using the down lists and markerBusDown.
		for (int i = 0; i < t; i++) {
			final BusState bus = busListDown.get(i);

			Marker marker = null;

			// 为下行车辆添加标记
			marker = aMap
					.addMarker(new MarkerOptions().position(
							latlngBus_down.get(i))
							.title(bus.getBusNoChar())
							.icon(BitmapDescriptorFactory.fromBitmap(GlobalUtil
									.getBitmap(
											bus.getBusNoChar() + "-"
													+ bus.getVelocity()
													+ "km/h",
											MapViewActivity.this, bus
													.getORIENTATION(),
											R.drawable.direction, 17.0))));

			aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					if (marker.getTitle() != null
							&& marker.getTitle().contains(bus.getBusNoChar())) {
						marker.setIcon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.direction)));
					}
					return false;
				}
			});

			markerBusDown.add(marker);
		}

	}

	/**
	 * 清空上行或下行车辆标志
	 * 
	 * @param list
	 */
	private void destroyMarker(ArrayList<Marker> list) {

		// Only destroys the markers; the callers clear the list afterwards.
		for (Marker marker : list) {
			if (marker != null) {
				marker.destroy();
			}
		}

	}

	/**
	 * Empties the per-poll data after drawing so that the next reply starts from empty lists. The
	 * plate lists and busMap are not cleared here.
	 */
	private void clearList() {
		latlngBus_up.clear();
		latlngBus_down.clear();
		busListUp.clear();
		busListDown.clear();
	}

	/**
	 * Pairs a converted station position with its name; only the station reply creates these.
	 */
	class LatLngName {
		private LatLng latLng;
		private String station;

		public LatLng getLatLng() {
			return latLng;
		}

		public void setLatLng(LatLng latLng) {
			this.latLng = latLng;
		}

		public String getStation() {
			return station;
		}

		public void setStation(String station) {
			this.station = station;
		}
	}

	/**
	 * Message codes: FAIL carries an error text, 2 means bus data is ready and 0 means no data.
	 */
	final int FAIL = 100;
	/**
	 * Created with the activity, so every drawing step runs on the activity's thread, whatever
	 * thread the requests finish on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message closes the progress dialog, so the first reply of any request ends the
			// wait.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (msg.what == FAIL) {
				showShortToast(msg.obj.toString());
			} else if (msg.what == 2) {
				// The first bus reply does the one-time drawing. After isGet turns on, station
				// replies are ignored, a parking reply draws its circles, and the plate lists stop
				// growing.
				if (!isGet) {
					drowCircle();// 第一次加载画线路之前先画三个圆
					drawDown();// 画下行路线、圆点标记
					drawUp();// 画上行路线、圆点标记
					setupView();// 画好之后填充数据
					type = TYPE_UP;// 列表已回到上行，先点了下行或全部也一样
					isGet = true;// 只需加载一次的数据已经加载
					drawMakerDown();
					drawMakerUp();
					setVisibleUp();// 默认显示上行数据
				} else {
					// Later polls redraw only the bus markers of the selected direction and leave
					// stations, routes and circles alone.
					if (type == TYPE_DOWN) {
						drawMakerDown();
					} else if (type == TYPE_UP) {
						drawMakerUp();
					} else if (type == TYPE_ALL) {
						drawMakerDown();
						drawMakerUp();
					}
				}
				// 在清空之前将数据画上
				clearList();
				// Polling repeats every 15 seconds, but only from here and not once the screen is
				// closed. An empty reply (message 0) or a failure (FAIL) never posts the runnable
				// again, so the refresh stops.
				if (!isFinishing()) {
					timer.postDelayed(runnable, 15000);// 循环调度
				}
			} else if (msg.what == 0) {
				// A no-data reply from the station, parking or bus request shows this toast and
				// disables the direction buttons.
				ShowDialogOrToastUtil.showShortToast(MapViewActivity.this,
						"没有查到该线路数据！");
				isClick = false;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes only a pending poll. A request already started can still send message 2, and its
		// handling checks isFinishing before reposting.
		timer.removeCallbacks(runnable);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
