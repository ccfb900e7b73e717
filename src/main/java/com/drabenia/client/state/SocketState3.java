/*
 * Static holders for a login id, two addresses, a port and one flow id.
 */
package com.drabenia.client.state;

public class SocketState3 {
	public static String login_user_id;
	public static String name_ip;
	public static int port;
	public static String tcp_ip;

	public static String media_session_flow_id;

}
