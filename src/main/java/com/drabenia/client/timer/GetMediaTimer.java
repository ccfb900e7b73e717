/*
 * Runs once, on a timer task. It builds a Client from the stored context and calls its four
 * getVideo methods. Then, for each of the four flowing sessions that exists and is connected, it
 * writes a message ending in the login user id and the flow id at that session's position.
 * Afterwards the shared flow-id list is emptied, so a later run needs the list refilled first.
 */
package com.drabenia.client.timer;

import android.content.Context;

import com.drabenia.client.client.Client;
import com.drabenia.client.state.SocketState;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器
 */
public class GetMediaTimer {
	Timer timer;
	Context context;

	public GetMediaTimer(Context context) {
		if (timer == null) {
			timer = new Timer();
		}
		this.context = context;
	}

	public void start() {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Client client = new Client(context);
				client.getVideo();
				client.getVideo1();
				client.getVideo2();
				client.getVideo3();

				// Session n uses flow id n. If the list holds no entry at that index, get throws
				// and the task ends before the clear below.
				if (Client.sessionFlowing != null && Client.sessionFlowing.isConnected()) {
					String string = "5000000001000030040000003130303130313030303035303030303100000000000000000000000000000000"
							+ SocketState.login_user_id + SocketState.getInstence().media_session_flow_id.get(0);
					Client.sessionFlowing.write(string);
				}
				if (Client.sessionFlowing1 != null && Client.sessionFlowing1.isConnected()) {
					String string1 = "5000000001000030040000003130303130313030303035303030303100000000000000000000000000000000"
							+ SocketState.login_user_id + SocketState.getInstence().media_session_flow_id.get(1);
					Client.sessionFlowing1.write(string1);
				}
				if (Client.sessionFlowing2 != null && Client.sessionFlowing2.isConnected()) {
					String string2 = "5000000001000030040000003130303130313030303035303030303100000000000000000000000000000000"
							+ SocketState.login_user_id + SocketState.getInstence().media_session_flow_id.get(2);
					Client.sessionFlowing2.write(string2);
				}
				if (Client.sessionFlowing3 != null && Client.sessionFlowing3.isConnected()) {
					String string3 = "5000000001000030040000003130303130313030303035303030303100000000000000000000000000000000"
							+ SocketState.login_user_id + SocketState.getInstence().media_session_flow_id.get(3);
					Client.sessionFlowing3.write(string3);
				}
				// Clearing after the writes means each set of ids is used for one round of stream
				// requests only.
				if (null != SocketState.getInstence().media_session_flow_id
						&& SocketState.getInstence().media_session_flow_id.size() > 0) {
					SocketState.getInstence().media_session_flow_id.clear();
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
