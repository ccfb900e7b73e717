/*
 * Supplies the control link's MINA codec. Outgoing hex strings go through TiamaesMessageEncoder,
 * and incoming bytes go through TiamaesMessageDecoder built with UTF-8. Each call returns a new
 * instance, so sessions share no codec state.
 */
package com.drabenia.client.factory;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Codec of the control link.
 */
public class TiamaesMessageCodecFactory implements ProtocolCodecFactory {

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return new TiamaesMessageEncoder();
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return new TiamaesMessageDecoder(Charset.forName("UTF-8"));
	}
}
