/*
 * Reads and writes int and string values in the app's default SharedPreferences, fetched from
 * AppContext.getApp() on every call so callers need no Context.
 */
package com.drabenia.gps.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drabenia.gps.AppContext;

/**
 * 不需要传Context的SharedPreferences读写（使用应用的默认SharedPreferences）
 */
public class SharedPreferencesUtils {

	private static SharedPreferences getSp() {
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getApp());
	}

	public static int getIntValue(String key, int defValue) {
		return getSp().getInt(key, defValue);
	}

	/** 没有保存过时返回"" */
	public static String getStringValue(String key) {
		return getSp().getString(key, "");
	}

	public static void saveIntValue(String key, int value) {
		// commit writes synchronously and blocks the calling thread until the value is stored.
		getSp().edit().putInt(key, value).commit();
	}

	public static void saveStringValue(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}
}
