package com.drabenia.gps.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 取当前时间的各种格式字符串
 */
public class DateUtil {

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss（界面上的“当前数据时间”） */
	public static String getDate() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 当前日期的英文(数字横线)格式：type为1时只要日期 yyyy-MM-dd，其他取 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateEN(int type) {
		if (type == 1) {
			return now("yyyy-MM-dd");
		}
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/** 当前年月 yyyy-MM（判断是否同月） */
	public static String getDateYM() {
		return now("yyyy-MM");
	}

	/** 当前日期 yyyyMMdd */
	public static String getDateYYYYMMDD() {
		return now("yyyyMMdd");
	}

	/** 当前时间 yyyyMMddHHmmss（用于文件名） */
	public static String getDateYYYYMMDDHHMMSS() {
		return now("yyyyMMddHHmmss");
	}
}
