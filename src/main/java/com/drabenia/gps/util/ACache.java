/*
 * File-backed string cache with expiry, one file per key under the app's cache directory. get
 * keeps one instance per directory path, so all callers share its synchronized methods. put writes
 * a deadline line followed by the value. getAsString checks that deadline before returning the
 * rest of the file, and deletes expired or corrupt files.
 */
package com.drabenia.gps.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存：每个key一个文件，放在 getCacheDir()/ACache 下，文件名取key的hash。
 * 文件第一行是过期时间(毫秒)，其后是缓存内容；过期的文件在读取时删除。
 */
public class ACache {

	private static final String DIR_NAME = "ACache";
	private static final String CHARSET = "UTF-8";
	/**
	 * Only touched inside the static synchronized get, which guards it.
	 */
	private static Map<String, ACache> instances = new HashMap<String, ACache>();

	private File cacheDir;

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), DIR_NAME);
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	private ACache(File dir) {
		this.cacheDir = dir;
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	private File fileOf(String key) {
		// The file name is the key's decimal hashCode; for example, a key hashing to -12345 is
		// stored in a file named "-12345".
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * 保存字符串，saveTimeSeconds 秒后过期
	 */
	public synchronized void put(String key, String value, int saveTimeSeconds) {
		// The directory is recreated here in case the system cleared the cache after this instance
		// was built.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// For example, 60 seconds at a clock of 1000000 ms gives a deadline of 1060000. The 1000L
		// makes the multiply long, so lifetimes above about 24 days do not overflow int.
		long deadline = System.currentTimeMillis() + saveTimeSeconds * 1000L;
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(fileOf(key)), CHARSET);
			// The newline ends the header, so readLine in getAsString can split it off from a
			// value that may itself contain newlines.
			out.write(deadline + "\n");
			out.write(value);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取字符串；不存在或已过期返回null（过期文件被删除）
	 */
	public synchronized String getAsString(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		BufferedReader in = null;
		boolean expired = false;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET));
			String head = in.readLine();
			// An empty file gives a deadline of 0, which is always past, so it is treated as
			// expired and deleted.
			long deadline = head == null ? 0 : Long.parseLong(head.trim());
			// The comparison is strict, so a read made exactly at the deadline still returns the
			// value.
			if (System.currentTimeMillis() > deadline) {
				expired = true;
				return null;
			}
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[1024];
			int n;
			// The rest is read as raw characters, so the value comes back exactly as written,
			// newlines included.
			while ((n = in.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (NumberFormatException e) {
			// 文件头损坏，当作过期处理
			expired = true;
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Deletion happens in finally after the reader closes, so it also covers the early
			// returns above.
			if (expired) {
				file.delete();
			}
		}
	}
}
