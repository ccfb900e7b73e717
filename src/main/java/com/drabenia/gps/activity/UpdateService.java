/*
 * Downloads an APK in the background and then opens the system installer for it. onStartCommand
 * reads the app name and URL extras, posts an ongoing progress notification and starts a worker
 * thread. On that thread, download streams the file and updates the shared builder and manager
 * each time the percentage rises. The result is posted back to the main thread, which clears the
 * notification, either installs or shows a toast, and stops this start request.
 */
package com.drabenia.gps.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本apk（extra "Key_App_Name"、"Key_Down_Url"），通知栏显示进度，下载完打开安装界面。
 */
public class UpdateService extends Service {

	private static final int NOTIFY_ID = 1001;
	private static final String CHANNEL_ID = "update";

	private NotificationManager manager;
	private Notification.Builder builder;
	/**
	 * Bound to the main looper so the toast, the install intent and stopSelf run on the UI thread
	 * after the worker finishes.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String appName = intent.getStringExtra("Key_App_Name");
		final String downUrl = intent.getStringExtra("Key_Down_Url");
		// getExternalFilesDir returns null when external storage is unavailable, so the file then
		// goes to the internal cache directory.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getCacheDir();
		}
		final File apk = new File(dir, appName + ".apk");

		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Android 8.0 (API 26) and later require a notification channel before notifying; older
		// versions use the builder without a channel.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					"更新", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(appName).setContentText("正在下载 0%")
				.setProgress(100, 0, false).setOngoing(true);
		manager.notify(NOTIFY_ID, builder.build());

		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(downUrl, apk);
				handler.post(new Runnable() {
					@Override
					public void run() {
						manager.cancel(NOTIFY_ID);
						if (ok) {
							install(apk);
						} else {
							Toast.makeText(UpdateService.this, "下载失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
						// Stopping by startId leaves the service running if a newer start request
						// arrived meanwhile.
						stopSelf(startId);
					}
				});
			}
		}).start();
		// START_NOT_STICKY keeps the system from restarting the service with a null intent after
		// the process is killed.
		return START_NOT_STICKY;
	}

	/** 下载到file，每增加1%刷新一次通知 */
	private boolean download(String downUrl, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(downUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// This is -1 when the server sends no length; progress is then never updated, but the
			// download still completes.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			long done = 0;
			int lastPercent = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (total > 0) {
					// For example, 450000 of 1000000 bytes gives 45. Because done is long, the
					// product is long and does not overflow int for files above about 21 MB.
					int percent = (int) (done * 100 / total);
					// Notifying only when the whole percent rises caps the updates at 100, instead
					// of one per 8 KB read.
					if (percent > lastPercent) {
						lastPercent = percent;
						builder.setProgress(100, percent, false)
								.setContentText("正在下载 " + percent + "%");
						manager.notify(NOTIFY_ID, builder.build());
					}
				}
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path, including the early return for a non-200 response and any
			// exception.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 打开系统安装界面 */
	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file is shared through a FileProvider whose authority is the package name plus
		// ".fileprovider"; the app's provider declaration must use that same authority.
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
				"application/vnd.android.package-archive");
		// NEW_TASK is required to start an activity from a service context, and the read grant
		// lets the installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}
}
