/*
 * Groups a route's drawn points and its stations, each split into an up list and a down list, and
 * builds them from one JSON text. The static parse reads the "station" and "line" arrays and turns
 * each entry into a StationInfo or LineInfo. It files each one by its isUpDown flag. The four
 * lists are stored on the result only after both loops finish. Fields start null, so a caller of
 * the getters must handle a null list.
 */
package com.drabenia.gps.entity;

import com.drabenia.gps.base.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站点与线路的组合
 * 
 */
public class LineAndStationInfo extends BaseEntity {

	/**
	 * parse fills these lists in the order the JSON arrays give their entries.
	 */
	private ArrayList<LineInfo> upLinePointList;
	private ArrayList<LineInfo> downLinePointList;
	private ArrayList<StationInfo> upStationList;
	private ArrayList<StationInfo> downStationList;
	
	public ArrayList<LineInfo> getUpLinePointList() {
		return upLinePointList;
	}
	public void setUpLinePointList(ArrayList<LineInfo> upLinePointList) {
		this.upLinePointList = upLinePointList;
	}
	public ArrayList<LineInfo> getDownLinePointList() {
		return downLinePointList;
	}
	public void setDownLinePointList(ArrayList<LineInfo> downLinePointList) {
		this.downLinePointList = downLinePointList;
	}
	public ArrayList<StationInfo> getUpStationList() {
		return upStationList;
	}
	public void setUpStationList(ArrayList<StationInfo> upStationList) {
		this.upStationList = upStationList;
	}
	public ArrayList<StationInfo> getDownStationList() {
		return downStationList;
	}
	public void setDownStationList(ArrayList<StationInfo> downStationList) {
		this.downStationList = downStationList;
	}
	
	/**
	 * A JSONException ends the parse. It comes from malformed text, a missing "station" or "line"
	 * array, or an entry that is not an object. The exception is printed and swallowed, and the
	 * new object is still returned. All four lists stay null because the setters at the end were
	 * never reached.
	 */
	public static LineAndStationInfo parse(String js) {
		LineAndStationInfo lineAndStationInfo = new LineAndStationInfo();
		ArrayList<LineInfo> upLinePointList = new ArrayList<LineInfo>();
		ArrayList<LineInfo> downLinePointList = new ArrayList<LineInfo>();
		ArrayList<StationInfo> upStationList = new ArrayList<StationInfo>();
		ArrayList<StationInfo> downStationList = new ArrayList<StationInfo>();
		
		try {
			JSONObject json = new JSONObject(js);
			JSONArray stationArray = json.getJSONArray("station");
			JSONArray lineArray = json.getJSONArray("line");
			for(int i =0;i<stationArray.length();i++){
				JSONObject obj = stationArray.getJSONObject(i);
				StationInfo stationInfo = new StationInfo();
				// optInt gives 0 when the key is missing or cannot be read as a number, so such a
				// station counts as up; only a nonzero flag routes it to the down list. For
				// example, isUpDown 1 goes down, while 0 or no key goes up.
				if(obj.optInt("isUpDown")==0){
					stationInfo.setDistance(obj.optString("distance"));
					stationInfo.setIsUpDown(obj.optInt("isUpDown"));
					stationInfo.setIsMarked(obj.optString("isMarked"));
					stationInfo.setStationId(obj.optInt("stationId"));
					stationInfo.setLabelNo(obj.optInt("labelNo"));
					stationInfo.setLng(obj.optInt("lng"));
					stationInfo.setStationName(obj.optString("stationName"));
					stationInfo.setLat(obj.optInt("lat"));
					
					stationInfo.setOffMark(obj.optInt("OffMark"));
					stationInfo.setOffSatrtLabelName(obj.optString("OffSatrtLabelName"));
					stationInfo.setOffEndLabelName(obj.optString("OffEndLabelName"));
					
					upStationList.add(stationInfo);
				}else {
					stationInfo.setDistance(obj.optString("distance"));
					stationInfo.setIsUpDown(obj.optInt("isUpDown"));
					stationInfo.setIsMarked(obj.optString("isMarked"));
					stationInfo.setStationId(obj.optInt("stationId"));
					stationInfo.setLabelNo(obj.optInt("labelNo"));
					stationInfo.setLng(obj.optInt("lng"));
					stationInfo.setStationName(obj.optString("stationName"));
					stationInfo.setLat(obj.optInt("lat"));
					
					stationInfo.setOffMark(obj.optInt("OffMark"));
					stationInfo.setOffSatrtLabelName(obj.optString("OffSatrtLabelName"));
					stationInfo.setOffEndLabelName(obj.optString("OffEndLabelName"));
					downStationList.add(stationInfo);
				}
			}
			for(int i =0;i<lineArray.length();i++){
				JSONObject obj = lineArray.getJSONObject(i);
				LineInfo lineInfo = new LineInfo();
				// Line points follow the same rule: a flag of 0 or no flag goes to the up point
				// list, and any other value goes to the down list.
				if(obj.optInt("isUpDown")==0){
					lineInfo.setIsUpDown(obj.optInt("isUpDown"));
					lineInfo.setPointNo(obj.optInt("pointNo"));
					lineInfo.setPrLng(obj.optInt("prLng"));
					lineInfo.setPrLat(obj.optInt("prLat"));
					upLinePointList.add(lineInfo);
				}else {
					lineInfo.setIsUpDown(obj.optInt("isUpDown"));
					lineInfo.setPointNo(obj.optInt("pointNo"));
					lineInfo.setPrLng(obj.optInt("prLng"));
					lineInfo.setPrLat(obj.optInt("prLat"));
					downLinePointList.add(lineInfo);
				}
			}
			lineAndStationInfo.setUpLinePointList(upLinePointList);
			lineAndStationInfo.setDownLinePointList(downLinePointList);
			lineAndStationInfo.setUpStationList(upStationList);
			lineAndStationInfo.setDownStationList(downStationList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lineAndStationInfo;
	}
}
