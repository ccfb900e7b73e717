/*
 * Passes every decoded frame of media link 3 to the single ReceiveFlowingMessage3 instance.
 */
package com.drabenia.client.handler;

import com.drabenia.client.info.PackageDataInfoMedia;
import com.drabenia.client.receive.ReceiveFlowingMessage3;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Media link 3: hands every frame to ReceiveFlowingMessage3.
 */
public class TimeServerHandlerFlowing3 extends IoHandlerAdapter {

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// The cast requires this session's decoder to produce PackageDataInfoMedia; any other type
		// throws ClassCastException.
		ReceiveFlowingMessage3.getInstence().judgeFlowingMessage(session, (PackageDataInfoMedia) message);
	}
}
