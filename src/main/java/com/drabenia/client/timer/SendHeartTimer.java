package com.drabenia.client.timer;

import com.drabenia.client.client.Client;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器
 */
public class SendHeartTimer {
	private static SendHeartTimer instence;

	// Always hands out a fresh instance; a new timer only once stop() has cancelled the running one
	public static SendHeartTimer getInstence() {
		instence = new SendHeartTimer();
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
		// Sends the heartbeat every 3000 ms, starting now, only while the session is connected.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (Client.session == null) {
					return;
				}
				if (Client.session.isConnected()) {
					Client.session.write("0c0000000100000000000000");
				}
			}
		}, new Date(), 3000);
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
