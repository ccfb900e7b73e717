/*
 * Converts dp and sp sizes to pixels from the display metrics of the given Context, and reports
 * whether this process is out of the foreground by finding its own pid among the running app
 * processes.
 */
package com.drabenia.gps.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 单位换算和应用前后台判断
 */
public class AppUtil {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: 3dp
		// at density 1.5 is 4.5, plus 0.5 gives 5 instead of a truncated 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/** sp 转 px */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 本应用进程不在前台时返回true（用于后台时暂停轮询）
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list is treated as being in the background.
		if (processes == null) {
			return true;
		}
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == myPid) {
				// Any importance other than foreground, including visible, counts as background.
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		// If this pid is not in the list, the process also counts as background.
		return true;
	}
}
