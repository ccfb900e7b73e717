package com.drabenia.client.timer;

import com.drabenia.client.client.Client;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器
 */
public class SendHeartTimerMedia {
	private static SendHeartTimerMedia instence;

	// Always hands out a fresh instance; a new timer only once stop() has cancelled the running one
	public static final SendHeartTimerMedia getInstence() {
		instence = new SendHeartTimerMedia();
		if (timer == null) {
			timer = new Timer();
		}
		return instence;
	}

	/**
	 * Static, so all instances share one timer. stop() cancels it and getInstence() then makes a new one.
	 */
	static Timer timer;

	public void start() {
		// Every 1000 ms, starting now, writes an empty message to each connected media session.
		// Null or unconnected sessions are skipped.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (Client.sessionFlowing != null && Client.sessionFlowing.isConnected()) {
					Client.sessionFlowing.write("");
				}
				if (Client.sessionFlowing1 != null && Client.sessionFlowing1.isConnected()) {
					Client.sessionFlowing1.write("");
				}

				if (Client.sessionFlowing2 != null && Client.sessionFlowing2.isConnected()) {
					Client.sessionFlowing2.write("");
				}
				if (Client.sessionFlowing3 != null && Client.sessionFlowing3.isConnected()) {
					Client.sessionFlowing3.write("");
				}

			}
		}, new Date(), 1000);
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
