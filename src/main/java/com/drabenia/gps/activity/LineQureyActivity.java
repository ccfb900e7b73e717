/*
 * Shows one bus line on an AMap map: two POST requests fetch the line's route points and stations
 * and its park areas, and the callbacks fill shared lists that the drawing methods read. Route and
 * station coordinates are converted from GPS into map coordinates and split by direction. The
 * Handler runs on the main thread, dismisses the progress dialog and draws the up direction or
 * shows a toast. Direction buttons clear the map and redraw one direction, and a camera listener
 * redraws that direction's station markers when zoom crosses 14.
 */
package com.drabenia.gps.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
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
import com.drabenia.gps.entity.CircleInfo;
import com.drabenia.gps.entity.LineInfo;
import com.drabenia.gps.entity.PointInfo;
import com.drabenia.gps.entity.StationInfo;
import com.drabenia.gps.util.ConstantUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LineQureyActivity extends BaseActivity {

	/**
	 * Message codes sent to the handler: SUCCESED leads to drawing, and FAILD, like any other
	 * code, leads to the toast.
	 */
	public static final int SUCCESED = 100;
	public static final int FAILD = 200;
	/**
	 * Values for up_down, which the camera listener reads to choose which direction's station
	 * markers to redraw.
	 */
	public static final int UP = 1000; // bus going up
	public static final int DOWN = 2000; // bus going down
	private AMap aMap;
	/**
	 * Starts as UP because a successful load first shows the up direction.
	 */
	private int up_down = UP;
	public static final int PLAY = 0;
	public static final int PAUSE = 1;
	/**
	 * Each polyline stays null until its direction is drawn with at least one route point.
	 */
	private  Polyline polyline_up;
	private Polyline polyline_down;
	/**
	 * Markers currently placed for each direction, kept so drowStation can destroy them before
	 * placing new ones.
	 */
	private ArrayList<Marker> markerListUp;
	private ArrayList<Marker> markerListDown;
	/**
	 * Converted route points per direction, filled by the line-station callback and read by drawUp
	 * and drawDown.
	 */
	private ArrayList<LatLng> latlngLine_up;
	private ArrayList<LatLng> latlngLine_down;
	private ArrayList<StationInfo> stationList;
	private ArrayList<PointInfo> pointList;
	private ArrayList<LineInfo> lineList;
	private ArrayList<CircleInfo> circleList;
	/**
	 * Converted station positions with names per direction, used for markers, labels and centering
	 * the camera.
	 */
	private ArrayList<LatLngName> latlngStation_up;
	private ArrayList<LatLngName> latlngStation_down;
	/**
	 * levelType tracks which side of zoom 14 the station markers were last drawn for.
	 */
	public static final int BIG = 200;
	public static final int SMALL = 100;
	/**
	 * Starts as BIG because the camera starts at zoom 15, which is above the threshold of 14.
	 */
	private int levelType = BIG;
	private UiSettings uisettings;
	private String lineNo = null;
	private ProgressDialog dialog;
	private CoordinateConverter converter;
	/**
	 * Set at start, then updated by the camera listener; the handler reuses it so centering keeps
	 * the user's current zoom.
	 */
	private float zoom = 15;

	/**
	 * Created during construction on the main thread, so the network callbacks only send message
	 * codes and all drawing happens here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any reply, good or bad, ends the wait, so the dialog is dismissed before the codes
			// are checked.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case SUCCESED:
				drowCircle();
				drawUp();
				setVisibleUp();
				// Centers on the middle station: with 9 up stations, index 9 / 2 = 4, and with 1
				// station, index 0. The empty check stops get() from throwing.
				if (!latlngStation_up.isEmpty()) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							latlngStation_up.get(latlngStation_up.size() / 2)
									.getLatLng(), zoom));
				}
				break;
			default:
				ShowDialogOrToastUtil.showShortToast(LineQureyActivity.this,
						"没有找到您查询的线路信息！");
				// On failure the camera goes back to the default position from ConstantUtil.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						ConstantUtil.lat, ConstantUtil.lng), zoom));
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_qurey);
		setupMap();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(ConstantUtil.lat, ConstantUtil.lng), zoom));

        dialog = ShowDialogOrToastUtil.showProgressDialog(this, "", "请稍后...", true);
        // One converter is reused for every point and station, so its source type and coordinate
        // are set again before each convert().
        converter = new CoordinateConverter(context);
		// The lists must exist before queryLine() starts requests whose callbacks add to them.
		init();
    	queryLine();
	}

	private void init() {
		// Reads the "LineNo" extra, which both requests use to pick the line.
		lineNo = getIntent().getExtras().getString("LineNo");
		
		markerListUp = new ArrayList<Marker>();
		markerListDown = new ArrayList<Marker>();
		latlngLine_up = new ArrayList<LatLng>();
		latlngLine_down = new ArrayList<LatLng>();
		latlngStation_up = new ArrayList<LatLngName>();
		latlngStation_down = new ArrayList<LatLngName>();
		stationList = new ArrayList<StationInfo>();
		// circleList starts empty, so drowCircle draws nothing until the park reply replaces it.
		circleList = new ArrayList<CircleInfo>();
	}
	
	private void queryLine() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("lineNo", lineNo == null ? "79" : lineNo);
		// The line-station and park requests are sent one after the other without waiting, so
		// their replies can arrive in either order.
		HttpUtil.getSington(this).post(ServerUrl.lineStation_url,
				ServerParamsUtil.getlineStationParams(lineNo),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("ResponseInfo---"+responseInfo.result);
						Gson gson = new Gson();
						String result = responseInfo.result;
						String strLine = null;
						String strStation = null;
						String strPoint = null;
						// A null body, an empty array, or a body starting with "http" counts as no
						// line data.
						if (result == null  || "[]".equals(result) || responseInfo.result.startsWith("http")) {
							handler.sendEmptyMessage(FAILD);
						} else {
							try {
								// The reply must be one object with "line", "station" and "point"
								// keys; each value is read as text and then parsed by Gson.
								JSONObject json = new JSONObject(result);
								strLine = json.getString("line");
								strStation = json.getString("station");
								strPoint = json.getString("point");

							} catch (JSONException e) { 
								e.printStackTrace();
								handler.sendEmptyMessage(FAILD);// 不是完整的线路数据
								return;
							}
							Type typeStation = new TypeToken<ArrayList<StationInfo>>() {}.getType();
							Type typeLine = new TypeToken<ArrayList<LineInfo>>() {}.getType();
							Type typePoint = new TypeToken<ArrayList<PointInfo>>() {}.getType();
							lineList = gson.fromJson(strLine, typeLine);
							stationList = gson.fromJson(strStation,
									typeStation);
							pointList = gson.fromJson(strPoint, typePoint);
							// The null checks cover sections that Gson parsed to null, so the
							// loops are skipped.
							if(pointList != null)
							for (PointInfo point : pointList) {
								LatLng curLatlng = new LatLng(
										point.getPointLat(),
										point.getPointLng());
								converter.from(CoordinateConverter.CoordType.GPS);
								converter.coord(curLatlng);
								LatLng desLatLng = converter.convert();
								// 0 = up direction, anything else = down
								if (point.getIsUpDown() == 0) {
									latlngLine_up.add(desLatLng);
								} else {
									latlngLine_down.add(desLatLng);
								}
							}
							if(stationList != null)
							for (StationInfo station : stationList) {
								LatLng curLatlng = new LatLng(
										station.getLat(),
										station.getLng());
								converter.from(CoordinateConverter.CoordType.GPS);
								converter.coord(curLatlng);
								LatLng desLatLng = converter.convert();
								LatLngName lName = new LatLngName();
								// Stations flagged 0 go up and 1 go down, and stations with any
								// other flag are dropped.
								if (station.getIsUpDown() == 0) {
									lName.setStation(station.getStationName());
									lName.setLatLng(desLatLng);
									latlngStation_up.add(lName);
								} else {
									if (1 == station.getIsUpDown()) {
										lName.setStation(station
												.getStationName());
										lName.setLatLng(desLatLng);
										latlngStation_down.add(lName);
									}
								}
							}
							// Sent only after both lists are filled, so the handler draws complete
							// data.
							handler.sendEmptyMessage(SUCCESED);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("arg1---"+msg);
						handler.sendEmptyMessage(FAILD);
					}
				});
		
		HttpUtil.getSington(this).post(ServerUrl.parkInfo_url,
				ServerParamsUtil.getparkInfoParams(lineNo),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						String result = responseInfo.result;
						// A line without parks answers [], which just means no circles.
						if (result == null || responseInfo.result.startsWith("http")) {
							handler.sendEmptyMessage(FAILD);
						} else {
							
							Type typeCircle = new TypeToken<ArrayList<CircleInfo>>() {}.getType();
				
							try {
								// If parsing fails, circleList keeps its earlier value, so the
								// empty list from init() stays in place.
								circleList = gson.fromJson(result, typeCircle);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();// 不是停车场列表：不画圆
							}
							drowCircle();// 线路已画好之后才到的也画上
						}

					}
					@Override
					public void onFailure(HttpException error, String msg) {
		
					}
				});
	}
	
	
	public void doClick(View view) {
		// up_down is set before redrawing so that later zoom changes redraw markers for the
		// direction now shown.
		switch (view.getId()) {
		case R.id.line_query_up:
			up_down = UP;
			setVisibleUp();
			break;
		case R.id.line_query_down:
			up_down = DOWN;
			setVisibleDown();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setupMap() {
		// Must run before any other use of aMap, which is why onCreate calls it first.
		aMap = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(ConstantUtil.lat, ConstantUtil.lng), zoom));
        uisettings = aMap.getUiSettings();
        uisettings.setScaleControlsEnabled(false);
        uisettings.setRotateGesturesEnabled(false);
        uisettings.setTiltGesturesEnabled(false);
        uisettings.setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
            	// Station markers are redrawn only when zoom crosses 14. levelType records which side
            	// was drawn last, so staying on one side does nothing.
            	zoom = aMap.getCameraPosition().zoom;
            	// Example: zooming out to 13.5 while BIG sets SMALL and redraws the current
            	// direction's markers with level 12. Zooming back to 15 sets BIG and redraws them
            	// with 17.
            	if(zoom >=14 &&  levelType == SMALL){
            		levelType = BIG;
            		if(up_down == UP){
            			drowStation(latlngStation_up,markerListUp,17);
            		} else if(up_down == DOWN){
            			drowStation(latlngStation_down,markerListDown,17);
            		}
            	} else if(zoom <14 &&  levelType == BIG){
            		levelType = SMALL;
            		if(up_down == UP){
            			drowStation(latlngStation_up,markerListUp,12);
            		} else if(up_down == DOWN){
            			drowStation(latlngStation_down,markerListDown,12);
            		}
            	}
            }

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				
			}
        });
	}

	/**
	 * 画上行的线路
	 */
	private void drawUp() {
		Gson gson = new Gson();
		String line = gson.toJson(latlngLine_up);
		Log.i("latlngLine_up",line );
		// If there are no up points, no polyline is added and polyline_up keeps its earlier value.
		if (latlngLine_up != null && latlngLine_up.size() > 0) {
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.width(10f);
			polylineOptions.addAll(latlngLine_up);
			polylineOptions.color(Color.BLUE);
			polyline_up = aMap.addPolyline(polylineOptions);
		}
		// Markers and labels are drawn even when there are no route points.
		drowStation(latlngStation_up,markerListUp,17);
		drawText(latlngStation_up);
	}

	/**
	 * 画下行的线路
	 */
	private void drawDown() {

		Gson gson = new Gson();
		String line = gson.toJson(latlngLine_down);
		Log.i("latlngLine_down",line );
		if (latlngLine_down != null && latlngLine_down.size() > 0) {
			PolylineOptions polylineOptions = new PolylineOptions()
					.addAll(latlngLine_down).color(Color.GREEN)
					.width(10);
			polyline_down = aMap.addPolyline(polylineOptions);
		}
		drowStation(latlngStation_down, markerListDown,17);
		drawText(latlngStation_down);

	}
	
	/**
	 * Labels are not tracked in a list, so they only leave the map when setVisibleUp or
	 * setVisibleDown calls aMap.clear().
	 */
	private void drawText(ArrayList<LatLngName> latlngStation){
		for (LatLngName mName : latlngStation) {
			TextOptions textOptions = new TextOptions().position(mName.getLatLng())
					.text(mName.getStation())
					.fontColor(Color.WHITE)
					.backgroundColor(Color.BLACK)
					.fontSize(30)
					.rotate(0)
					.align(4, 32)
					.zIndex(1.f)
					.typeface(Typeface.DEFAULT_BOLD);
			aMap.addText(textOptions);
		}
	}

	/**
	 * draw stations
	 * @param list
	 * @param markerList
	 * @param level
	 */
	private void drowStation(ArrayList<LatLngName> list,ArrayList<Marker> markerList,int level){
		Gson gson = new Gson();
		String line = gson.toJson(list);
		Log.i("drowStation",line );
		// Old markers are destroyed before the list is cleared, so they leave the map and the list
		// holds only the new ones.
		destroyDtation(markerList);
		markerList.clear();
		Marker marker;
		if (list != null && list.size() > 0) {
			for (LatLngName lName : list) {
				// Null entries are skipped, so markerList can be shorter than list.
				if(lName != null){
				marker = aMap.addMarker(new MarkerOptions()
						.position(lName.getLatLng())
						.icon(BitmapDescriptorFactory.fromResource(
								R.drawable.station)));
				markerList.add(marker);
				}
			}
		}
	}
	
	/**
	 * destory the stations
	 * @param markerList
	 */
	private void destroyDtation(ArrayList<Marker> markerList){
		if(markerList != null)
			for(Marker marker : markerList){
				if(marker != null)
				marker.destroy();
			}
	}
	
	/**
	 * Each park adds three yellow-outlined circles, one each for the park, out and in areas, with
	 * centers and radii read from its CircleInfo.
	 */
	private void drowCircle(){
		for(int i=0;i<circleList.size();i++){
			CircleInfo circleInfo = circleList.get(i);
			CircleOptions circle_parking = new CircleOptions()
	        .center(new LatLng(circleInfo.getLat(),
	                circleInfo.getLng()))
	        .strokeColor(Color.YELLOW)
	        .radius(circleInfo.getParkRadius());
			CircleOptions circle_out = new CircleOptions()
					.center(new LatLng(circleInfo.getOutLat(),
						circleInfo.getOutLng()))
					.radius(circleInfo.getOutRadius())
					.strokeColor(Color.YELLOW);
			CircleOptions circle_in = new CircleOptions()
			.center(new LatLng(circleInfo.getInLat(),
					circleInfo.getInLng()))
			.radius(circleInfo.getInRadius())
			.strokeColor(Color.YELLOW);
			aMap.addCircle(circle_parking);
			aMap.addCircle(circle_out);
			aMap.addCircle(circle_in);
		}
		
	}

	private void setVisibleUp(){
		// clear() removes every overlay, including circles, labels, polylines and markers, so the
		// circles and the up direction are drawn again after it.
		aMap.clear();
		drowCircle();
		drawUp();
		if(polyline_down != null)
			polyline_down.setVisible(false);
		if(polyline_up != null)
			polyline_up.setVisible(true);
		// Marker lists hold only what the last drowStation placed, so these loops show or hide
		// those markers.
		for(Marker marker : markerListUp){
			marker.setVisible(true);
		}
		for(Marker marker : markerListDown){
			marker.setVisible(false);
		}
	}
	
	private void setVisibleDown(){
		// Mirrors setVisibleUp: clears the map, then redraws the circles and the down direction.
		aMap.clear();
		drowCircle();
		drawDown();
		if(polyline_down != null)
			polyline_down.setVisible(true);
		if(polyline_up != null)
			polyline_up.setVisible(false);
		for(Marker marker : markerListUp){
			marker.setVisible(false);
		}
		for(Marker marker : markerListDown){
			marker.setVisible(true);
		}
	}
	
	/**
	 * Pairs a converted station position with its name, so one list can place both the marker and
	 * its label.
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

}
