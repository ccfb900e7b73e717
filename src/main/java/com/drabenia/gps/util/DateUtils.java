/*
 * Parses, formats and compares date strings under a caller-supplied pattern with the US locale,
 * building a fresh SimpleDateFormat on every call. Parse failures are printed and turned into a
 * neutral result instead of being thrown.
 */
package com.drabenia.gps.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按指定格式比较、解析、格式化日期
 */
public class DateUtils {

	/**
	 * 比较两个日期字符串：a晚于b返回1，a早于b返回-1，相等返回0；解析失败返回0
	 */
	public static int compareDate(String a, String b, String fmt) {
		SimpleDateFormat df = new SimpleDateFormat(fmt, Locale.US);
		try {
			// Both strings are parsed with the same pattern and compared as epoch milliseconds, so
			// under yyyy-MM-dd a later day against an earlier one gives 1.
			long ta = df.parse(a).getTime();
			long tb = df.parse(b).getTime();
			if (ta > tb) {
				return 1;
			} else if (ta < tb) {
				return -1;
			}
			return 0;
		} catch (ParseException e) {
			e.printStackTrace();
			// A string that fails to parse gives 0, the same result as two equal dates.
			return 0;
		}
	}

	/** 当前时间按fmt格式化 */
	public static String getCurrentDate(String fmt) {
		return new SimpleDateFormat(fmt, Locale.US).format(new Date());
	}

	/** 字符串转日期，解析失败返回null */
	public static Date StringToDate(String str, String fmt) {
		try {
			return new SimpleDateFormat(fmt, Locale.US).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 日期转字符串，date为null时返回"" */
	public static String getDateToString(Date date, String fmt) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(fmt, Locale.US).format(date);
	}
}
