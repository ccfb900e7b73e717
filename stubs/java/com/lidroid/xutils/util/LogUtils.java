/* Small stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls only. */
package com.lidroid.xutils.util;

import android.util.Log;

/** Log helpers writing to android.util.Log under one tag. */
public class LogUtils {
	public static String tag = "xUtils";

	public static void v(String content) {
		Log.v(tag, String.valueOf(content));
	}

	public static void e(String content) {
		Log.e(tag, String.valueOf(content));
	}

	public static void e(String content, Throwable tr) {
		Log.e(tag, String.valueOf(content), tr);
	}
}
