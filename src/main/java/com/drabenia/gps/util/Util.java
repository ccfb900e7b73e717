/*
 * Places a phone call and groups bus states under the stations they are at.
 */
package com.drabenia.gps.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.drabenia.gps.entity.BusStateEntity;
import com.drabenia.gps.entity.StationInfo;

import java.util.ArrayList;
import java.util.List;

public class Util {

	/**
	 * 拨打电话：有CALL_PHONE权限时直接拨出，否则打开拨号界面（context 是调用方的 Activity）
	 */
	public static void dialPhone(Context context, String phoneNum) {
		Uri uri = Uri.parse("tel:" + phoneNum);
		Intent intent;
		if (context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE)
				== PackageManager.PERMISSION_GRANTED) {
			intent = new Intent(Intent.ACTION_CALL, uri);
		} else {
			// Without CALL_PHONE, ACTION_DIAL only fills in the number and the user presses call.
			intent = new Intent(Intent.ACTION_DIAL, uri);
		}
		context.startActivity(intent);
	}

	/**
	 * 按站点分组车辆：返回与stations一一对应的列表，第k个列表是停在第k个站点的车辆。
	 * 车辆需与站点同方向（站点isUpDown为0对应车辆isUpDown 0，其他对应1）、运营中(runState 1)，
	 * 且labelNo等于站点的labelNo。掉线(2)、场区(3/4)车辆不在其中。
	 */
	public static ArrayList<ArrayList<BusStateEntity>> getBus(
			ArrayList<StationInfo> stations, ArrayList<BusStateEntity> buses) {
		// result holds one list per station, in station order, even when a list is empty, so index
		// k always matches stations.get(k).
		ArrayList<ArrayList<BusStateEntity>> result = new ArrayList<ArrayList<BusStateEntity>>();
		if (stations == null) {
			return result;
		}
		for (StationInfo station : stations) {
			ArrayList<BusStateEntity> list = new ArrayList<BusStateEntity>();
			// Station direction 0 maps to 0 and every other value maps to 1, so a station value of
			// 2 still matches buses whose isUpDown is 1.
			int dir = station.getIsUpDown() == 0 ? 0 : 1;
			if (buses != null) {
				// Every bus is checked against every station, so the work is stations times buses,
				// and a bus that matches two stations appears in both lists.
				for (BusStateEntity bus : buses) {
					if (bus != null && bus.getIsUpDown() == dir && bus.getRunState() == 1
							&& bus.getLabelNo() == station.getLabelNo()) {
						list.add(bus);
					}
				}
			}
			result.add(list);
		}
		return result;
	}

	/** 新建一个空的字符串列表 */
	public static List<String> initStrList() {
		return new ArrayList<String>();
	}
}
