/*
 * Opens Apache MINA TCP client connections and publishes the resulting sessions in static fields
 * for other code to write to. run() connects to the static ip and port using
 * TiamaesMessageCodecFactory and a TimeServerHandler. Each of getVideo() through getVideo3()
 * connects to port 8821 on the same ip using TiamaesMessageCodecFlowingFactory and its own
 * handler. Connectors, futures and sessions are static and shared by every Client instance, while
 * each instance has its own handlers. The static ip, and for run() also port, must be set before
 * any of these calls.
 */
package com.drabenia.client.client;

import android.content.Context;

import com.drabenia.client.factory.TiamaesMessageCodecFactory;
import com.drabenia.client.factory.flowing.TiamaesMessageCodecFlowingFactory;
import com.drabenia.client.handler.TimeServerHandler;
import com.drabenia.client.handler.TimeServerHandlerFlowing;
import com.drabenia.client.handler.TimeServerHandlerFlowing1;
import com.drabenia.client.handler.TimeServerHandlerFlowing2;
import com.drabenia.client.handler.TimeServerHandlerFlowing3;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class Client {
 private static IoConnector connector;
  private static ConnectFuture future;
	/**
	 * Only run() assigns this, and only while it is still null, so a later run() keeps the first
	 * session it got rather than the new one.
	 */
	public static IoSession session = null;
	public static String ip;
	public static int port;
	private TimeServerHandler handler = new TimeServerHandler();
	private static IoConnector connectorFlowing;
	private static ConnectFuture futureFlowing;
	public static IoSession sessionFlowing = null;
	
	private static IoConnector connectorFlowing1;
	private static ConnectFuture futureFlowing1;
	public static IoSession sessionFlowing1 = null;
	
	private static IoConnector connectorFlowing2;
	private static ConnectFuture futureFlowing2;
	public static IoSession sessionFlowing2 = null;
	
	
	private static IoConnector connectorFlowing3;
	private static ConnectFuture futureFlowing3;
	public static IoSession sessionFlowing3 = null;
	private TimeServerHandlerFlowing handlerFlowing = new TimeServerHandlerFlowing();
	private TimeServerHandlerFlowing1 handlerFlowing1 = new TimeServerHandlerFlowing1();
	private TimeServerHandlerFlowing2 handlerFlowing2 = new TimeServerHandlerFlowing2();
	private TimeServerHandlerFlowing3 handlerFlowing3 = new TimeServerHandlerFlowing3();

	public Client(Context context) {
	}

	/**
	 * Replaces any earlier main connector and blocks the calling thread until the connect attempt
	 * ends. A failure is only printed, and session keeps its previous value.
	 */
	public void run() {
		System.setProperty("java.net.preferIPv6Addresses", "false");
		// The old connector is disposed before the static field is pointed at a new one, so it
		// does not linger with its own I/O resources.
		if (connector != null)
			connector.dispose();
		connector = new NioSocketConnector();
		// Caps each read at 131070 bytes, which is 128 KiB minus 2.
		connector.getSessionConfig().setMaxReadBufferSize(1024 * 128 - 2);
		// Inbound bytes pass through this codec filter before they reach the handler, so the
		// handler receives decoded objects rather than raw buffers.
		connector.getFilterChain().addLast(
				"codec",
				new ProtocolCodecFilter(new TiamaesMessageCodecFactory()));
		connector.setHandler(handler);
		try {
			future = connector.connect(new InetSocketAddress(ip, port));
			future.awaitUninterruptibly();
			// Because of this null check, a later reconnect through run() leaves session unchanged
			// once it holds any session, even a closed one.
			if (Client.session == null)
				Client.session = future.getSession();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Follows the same steps as run(), but against fixed port 8821 with the flowing codec, and it
	 * overwrites sessionFlowing on every successful connect.
	 */
	public void getVideo() {
		System.setProperty("java.net.preferIPv6Addresses", "false");
		if (connectorFlowing != null)
			connectorFlowing.dispose();
		connectorFlowing = new NioSocketConnector();
		connectorFlowing.getSessionConfig().setMaxReadBufferSize(1024 * 128 - 2);
		connectorFlowing.getFilterChain().addLast(
				"codec",
				new ProtocolCodecFilter(new TiamaesMessageCodecFlowingFactory()));
		connectorFlowing.setHandler(handlerFlowing);
		try {
			futureFlowing = connectorFlowing.connect(new InetSocketAddress(ip,
					8821));
			futureFlowing.awaitUninterruptibly();
			sessionFlowing = futureFlowing.getSession();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Works like getVideo(), but keeps its own connector, handlerFlowing1 and sessionFlowing1, so
	 * this connection is separate from the other flowing ones.
	 */
	public void getVideo1() {
		System.setProperty("java.net.preferIPv6Addresses", "false");
		if (connectorFlowing1 != null)
			connectorFlowing1.dispose();
		connectorFlowing1 = new NioSocketConnector();
		connectorFlowing1.getSessionConfig().setMaxReadBufferSize(1024 * 128 - 2);
		connectorFlowing1.getFilterChain().addLast(
				"codec",
				new ProtocolCodecFilter(new TiamaesMessageCodecFlowingFactory()));
		connectorFlowing1.setHandler(handlerFlowing1);
		try {
			futureFlowing1 = connectorFlowing1.connect(new InetSocketAddress(ip,
					8821));
			futureFlowing1.awaitUninterruptibly();
			sessionFlowing1 = futureFlowing1.getSession();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Works like getVideo(), but uses its own connector, handlerFlowing2 and sessionFlowing2.
	 */
	public void getVideo2() {
		System.setProperty("java.net.preferIPv6Addresses", "false");
		if (connectorFlowing2 != null)
			connectorFlowing2.dispose();
		connectorFlowing2 = new NioSocketConnector();
		connectorFlowing2.getSessionConfig().setMaxReadBufferSize(1024 * 128 - 2);
		connectorFlowing2.getFilterChain().addLast(
				"codec",
				new ProtocolCodecFilter(new TiamaesMessageCodecFlowingFactory()));
		connectorFlowing2.setHandler(handlerFlowing2);
		try {
			futureFlowing2 = connectorFlowing2.connect(new InetSocketAddress(ip,
					8821));
			futureFlowing2.awaitUninterruptibly();
			sessionFlowing2 = futureFlowing2.getSession();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Works like getVideo(), but uses its own connector, handlerFlowing3 and sessionFlowing3.
	 */
	public void getVideo3() {
		System.setProperty("java.net.preferIPv6Addresses", "false");
		if (connectorFlowing3 != null)
			connectorFlowing3.dispose();
		connectorFlowing3 = new NioSocketConnector();
		connectorFlowing3.getSessionConfig().setMaxReadBufferSize(1024 * 128 - 2);
		connectorFlowing3.getFilterChain().addLast(
				"codec",
				new ProtocolCodecFilter(new TiamaesMessageCodecFlowingFactory()));
		connectorFlowing3.setHandler(handlerFlowing3);
		try {
			futureFlowing3 = connectorFlowing3.connect(new InetSocketAddress(ip,
					8821));
			futureFlowing3.awaitUninterruptibly();
			sessionFlowing3 = futureFlowing3.getSession();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

}
