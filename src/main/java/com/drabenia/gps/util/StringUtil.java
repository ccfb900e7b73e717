/*
 * Converts between numbers and strings, checks that text is a count, and compares dotted version
 * strings numerically.
 */
package com.drabenia.gps.util;

import android.text.TextUtils;

/**
 * 数字与字符串互转
 */
public class StringUtil {

	public static String float2String(float f) {
		return String.valueOf(f);
	}

	public static String int2String(int i) {
		return String.valueOf(i);
	}

	/**
	 * 是否为有效的数量：只含数字的非负整数，且在int范围内
	 */
	public static boolean isCounts(String str) {
		// The regex rejects signs, spaces and decimals; parseInt then rejects digit strings too
		// large for int, such as 9999999999.
		if (TextUtils.isEmpty(str) || !str.matches("[0-9]+")) {
			return false;
		}
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** 按数字逐段比较版本号，如1.10比1.9新 */
	public static int compareVersion(String v1, String v2) {
		String[] a = v1.split("\\."), b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// A missing or non-numeric segment counts as 0, so 1.0 equals 1, and 1.10 against 1.9
			// returns 10 - 9 = 1, a difference rather than just its sign.
			int d = (i < a.length ? string2Int(a[i]) : 0) - (i < b.length ? string2Int(b[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	/** 字符串转int，不是整数时返回0 */
	public static int string2Int(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
