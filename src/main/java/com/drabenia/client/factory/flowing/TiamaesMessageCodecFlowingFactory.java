/*
 * Supplies the media links' MINA codec. It reuses the control link's TiamaesMessageEncoder for
 * outgoing hex strings and decodes incoming bytes with TiamaesMessageDecoderFlowing, built with
 * UTF-8. Each getEncoder or getDecoder call returns a fresh instance, so sessions share no codec
 * state.
 */
package com.drabenia.client.factory.flowing;

import com.drabenia.client.factory.TiamaesMessageEncoder;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Codec of the media links.
 */
public class TiamaesMessageCodecFlowingFactory implements ProtocolCodecFactory {

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return new TiamaesMessageEncoder();
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return new TiamaesMessageDecoderFlowing(Charset.forName("UTF-8"));
	}
}
