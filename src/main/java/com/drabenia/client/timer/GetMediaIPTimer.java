/*
 * Sends one request per camera of a device over the main session, once and right away on a timer
 * thread, if that session is connected. The shared flow-id list is emptied before the requests go
 * out. CloseMediaTimer and GetMediaTimer later read that list by position.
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

public class GetMediaIPTimer {
	Timer timer;

	String device_id;

	public GetMediaIPTimer(String device_id) {
		this.device_id = device_id;
		if (timer == null) {
			timer = new Timer();
		}
	}

	/**
	 * Without a live session, or with no cameras for the device, the task does nothing and the
	 * list keeps its old ids.
	 */
	public void start() {
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (Client.session == null) {
					return;
				}
				if (Client.session.isConnected()) {
					List<CameraInfo> listMapInfo = DeviceDataInfo.getInstence().map.get(device_id);
					if (listMapInfo == null || listMapInfo.size() <= 0) {
						return;
					}
					// ids left by an earlier screen's replies would keep this one's from adding up to 4
					SocketState.getInstence().media_session_flow_id.clear();
					for (int i = 0; i < listMapInfo.size(); i++) {
						String string = "520000000900001002000000" + listMapInfo.get(i).getId()
								+ "3130303130313030303035303030303101020000000000000000000000000000000000000000";
						Client.session.write(string.trim());
					}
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
