/*
 * Passes every decoded frame of media link 2 to the single ReceiveFlowingMessage2 instance.
 */
package com.drabenia.client.handler;

import com.drabenia.client.info.PackageDataInfoMedia;
import com.drabenia.client.receive.ReceiveFlowingMessage2;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Media link 2: hands every frame to ReceiveFlowingMessage2.
 */
public class TimeServerHandlerFlowing2 extends IoHandlerAdapter {

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// The cast requires this session's decoder to produce PackageDataInfoMedia; any other type
		// throws ClassCastException.
		ReceiveFlowingMessage2.getInstence().judgeFlowingMessage(session, (PackageDataInfoMedia) message);
	}
}
