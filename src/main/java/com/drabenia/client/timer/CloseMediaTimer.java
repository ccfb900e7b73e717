/*
 * Sends one message per camera of a device over the main session, once and right away on a timer
 * thread. Each message joins the camera's id with the flow id at the same position in the shared
 * list.
 */
package com.drabenia.client.timer;

import com.drabenia.client.client.Client;
import com.drabenia.client.info.CameraInfo;
import com.drabenia.client.info.DeviceDataInfo;
import com.drabenia.client.state.SocketState;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CloseMediaTimer {
	Timer timer = null;
	String device_id;

	public CloseMediaTimer(String deviceID) {
		this.device_id = deviceID;
		timer = new Timer();
	}

	public void start() {
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				List<CameraInfo> listMapInfo = DeviceDataInfo.getInstence().map.get(device_id);
				if (listMapInfo == null || listMapInfo.size() <= 0) {
					return;
				}
				// Runs only when exactly four flow ids are held. Camera i is paired with flow id
				// i, so the camera list and the flow-id list must share their order.
				if (SocketState.getInstence().media_session_flow_id.size() != 4) {
					return;
				}
				for (int i = 0; i < listMapInfo.size(); i++) {
					String string = "300000001300001005000000" + listMapInfo.get(i).getId()
							+ SocketState.getInstence().media_session_flow_id.get(i);
					Client.session.write(string);
				}
			}
		}, new Date());
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
