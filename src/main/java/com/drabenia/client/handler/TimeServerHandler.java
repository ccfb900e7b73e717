package com.drabenia.client.handler;

import com.drabenia.client.info.PackageDataInfo;
import com.drabenia.client.receive.ReceiveMessage;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Control link: logs in as soon as the link opens and hands every frame to ReceiveMessage.
 */
public class TimeServerHandler extends IoHandlerAdapter {

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		// the same login ReceiveMessage sends again when a login is refused
		session.write("6D0000000100001001000000313030313031303030303530303030310000000000000000000000000000000031000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000FF");
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		ReceiveMessage.getInstence().judgeMessage(session, (PackageDataInfo) message);
	}
}
