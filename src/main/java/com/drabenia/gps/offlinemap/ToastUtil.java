/*
 * Static helpers that show a toast with a given, short or long duration; showShort and showLong
 * both go through show.
 */
package com.drabenia.gps.offlinemap;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出Toast提示
 */
public class ToastUtil {

	public static void show(Context context, String info, int duration) {
		Toast.makeText(context, info, duration).show();
	}

	public static void showShort(Context context, String info) {
		show(context, info, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String info) {
		show(context, info, Toast.LENGTH_LONG);
	}
}
