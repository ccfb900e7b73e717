/*
 * Passes every decoded frame of media link 1 to the single ReceiveFlowingMessage1 instance.
 */
package com.drabenia.client.handler;

import com.drabenia.client.info.PackageDataInfoMedia;
import com.drabenia.client.receive.ReceiveFlowingMessage1;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Media link 1: hands every frame to ReceiveFlowingMessage1.
 */
public class TimeServerHandlerFlowing1 extends IoHandlerAdapter {

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// The cast requires this session's decoder to produce PackageDataInfoMedia; any other type
		// throws ClassCastException.
		ReceiveFlowingMessage1.getInstence().judgeFlowingMessage(session, (PackageDataInfoMedia) message);
	}
}
