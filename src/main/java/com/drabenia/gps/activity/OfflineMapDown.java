/*
 * Shows a centered, dialog-sized window whose four buttons drive an AMap OfflineMapManager for the
 * fixed city code "0371": start download, pause, stop and remove. onCreate creates the manager
 * with this activity as its download listener, so the buttons only act on it after onCreate has
 * run. The listener callbacks only log what they receive. The one exception is a network error
 * while loading, which pauses the manager.
 */
package com.drabenia.gps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.drabenia.gps.activity.shenxi.R;

public class OfflineMapDown extends Activity implements View.OnClickListener,
		OfflineMapManager.OfflineMapDownloadListener {

	private OfflineMapManager offlineMapManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, as Android needs window features set
		// before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_map_down);
	        WindowManager m = getWindowManager();
	        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
	        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
	        // Sizes the window from the default display: a 1080 by 1920 screen gives 972 by 1344
	        // pixels, since the int cast truncates 0.9 and 0.7 of each side.
	        p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
	        p.height = (int) (d.getHeight() * 0.7); 
	        getWindow().setAttributes(p);     //设置生效
	        getWindow().setGravity(Gravity.CENTER);
		// Passing this as the listener sends the manager's events to onCheckUpdate, onDownload and
		// onRemove.
		offlineMapManager = new OfflineMapManager(this, this);
		initView();
	}

	private void initView() {
		Button bStart = (Button) findViewById(R.id.btn_start);
		Button bPause = (Button) findViewById(R.id.btn_pause);
		Button bStop = (Button) findViewById(R.id.btn_stop);
		Button bDelete = (Button) findViewById(R.id.btn_delete);

		bStart.setOnClickListener(this);
		bPause.setOnClickListener(this);
		bStop.setOnClickListener(this);
		bDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			// The download call runs on a new thread, off the UI thread; its errors are printed
			// and shown as a toast.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						offlineMapManager.downloadByCityCode("0371");
					} catch (final AMapException e) {
						e.printStackTrace();
						// A toast must be shown on the UI thread, so the error message is posted
						// back to it from the worker thread.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(OfflineMapDown.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();

			break;

		case R.id.btn_pause:
			// Pause, stop and remove run directly on the UI thread, unlike the start of the
			// download.
			offlineMapManager.pause();
			break;

		case R.id.btn_stop:
			offlineMapManager.stop();
			break;

		case R.id.btn_delete:
			// Removes the same city code that the start button downloads.
			offlineMapManager.remove("0371");
			break;
		}
	}

	@Override
	public void onCheckUpdate(boolean hasNew, String name) {
		Log.i("amap-demo", "onCheckUpdate " + name + " : " + hasNew);
	}

	@Override
	public void onDownload(int status, int completeCode, String downName) {
		switch (status) {
		case OfflineMapStatus.LOADING:
			Log.d("amap-download", "download: " + completeCode + "%,"
					+ downName);
			break;
		case OfflineMapStatus.UNZIP:
			Log.d("amap-unzip", "unzip: " + completeCode + "%," + downName);
			break;
		case OfflineMapStatus.WAITING:
			Log.d("amap-waiting", "WAITING: " + completeCode + "%," + downName);
			break;
		case OfflineMapStatus.PAUSE:
			Log.d("amap-pause", "pause: " + completeCode + "%," + downName);
			break;
		case OfflineMapStatus.ERROR:
			Log.e("amap-download", "download:  ERROR " + downName);
			break;
		case OfflineMapStatus.EXCEPTION_AMAP:
			Log.e("amap-download", "download:  EXCEPTION_AMAP " + downName);
			break;
		case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:
			Log.e("amap-download",
					"download:  EXCEPTION_NETWORK_LOADING " + downName);
			// On a network failure during loading the manager is paused rather than left running.
			offlineMapManager.pause();
			break;

		case OfflineMapStatus.EXCEPTION_SDCARD:
			Log.e("amap-download", "download:  EXCEPTION_SDCARD " + downName);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRemove(boolean success, String name, String describe) {
		Log.i("amap-demo", "onRemove " + name + " : " + success + " , " + describe);
	}
}
