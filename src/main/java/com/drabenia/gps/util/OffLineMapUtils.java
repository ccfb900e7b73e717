/*
 * Returns the amapsdk/offlineMap/ folder under external storage with a trailing slash, creating
 * both folders if absent. When external storage is not mounted it returns an empty string.
 */
package com.drabenia.gps.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OffLineMapUtils {

	// 获取SD卡下缓存的位置
	@SuppressWarnings("unused")
	public static String getSdCacheDir(Context context) {
		String sdCacheDir = "";
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			File file = new File(sdDir, "amapsdk");
			if (!file.exists()) {
				file.mkdir();
			}
			File amsdkdir = new File(file, "offlineMap");
			if (!amsdkdir.exists()) {
				amsdkdir.mkdir();
			}

			sdCacheDir = amsdkdir.toString() + "/";
		}
		return sdCacheDir;
	}
}
