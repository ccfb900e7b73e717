/*
 * Holds client-wide connection details in static fields and, through one lazily created instance,
 * the shared list of media flow ids.
 */
package com.drabenia.client.state;

import java.util.ArrayList;
import java.util.List;

public class SocketState {

	private static SocketState instence;

	public static SocketState getInstence() {
		if (null == instence) {
			instence = new SocketState();
		}
		return instence;
	}

	public static String login_user_id;
	public static String name_ip;
	public static int port;
	public static String tcp_ip;

	public List<String> media_session_flow_id = new ArrayList<String>();

}
