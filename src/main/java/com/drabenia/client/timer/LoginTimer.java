/*
 * Starts a client connection once, right away on a timer thread, when no main session exists yet.
 */
package com.drabenia.client.timer;

import android.content.Context;

import com.drabenia.client.client.Client;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LoginTimer {

	Timer timer = new Timer();
	Context context;

	public LoginTimer(Context context) {
		this.context = context;
	}

	public void start() {
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (Client.session == null) {
					Client client = new Client(context);
					client.run();
				}

			}
		}, new Date());
	}

	/**
	 * Cancelling leaves timer null, so this object cannot be started again.
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
