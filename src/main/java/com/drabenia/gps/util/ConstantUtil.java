/*
 * Holds two timeouts in milliseconds and a mutable latitude and longitude pair.
 */
package com.drabenia.gps.util;

//相关常量的定义
public class ConstantUtil {
	public static final int CONNECTION_TIMEOUT = 5 * 1000;
	public static final int SOCKET_TIMEOUT = 20 * 1000;
	public static double lat = 22.542276;//当前定位点的纬度
	public static double lng = 114.040803;//当前定位点的经度
}
