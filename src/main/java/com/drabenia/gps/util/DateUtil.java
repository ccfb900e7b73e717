/*
 * Formats the current time, or a date some days back, into fixed patterns with the US locale. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.drabenia.gps.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

	/** days天前的日期 yyyy-MM-dd（汇总页默认查看昨天，传1） */
	public static String getDateEN(int days) {
		Calendar c = Calendar.getInstance();
		// Subtracting from DAY_OF_MONTH rolls across month and year ends, so days 1 on the first
		// of a month gives the last day of the month before.
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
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
