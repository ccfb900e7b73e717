/*
 * Passes every decoded frame of media link 0 to the single ReceiveFlowingMessage instance.
 */
package com.drabenia.client.handler;

import com.drabenia.client.info.PackageDataInfoMedia;
import com.drabenia.client.receive.ReceiveFlowingMessage;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Media link 0: hands every frame to ReceiveFlowingMessage.
 */
public class TimeServerHandlerFlowing extends IoHandlerAdapter {

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// The cast requires this session's decoder to produce PackageDataInfoMedia; any other type
		// throws ClassCastException.
		ReceiveFlowingMessage.getInstence().judgeFlowingMessage(session, (PackageDataInfoMedia) message);
	}
}
