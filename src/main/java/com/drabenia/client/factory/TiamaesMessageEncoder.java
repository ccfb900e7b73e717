package com.drabenia.client.factory;

import com.drabenia.client.util.CRC16Util;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Writes the hex text the client sends (either case) as the bytes it spells; "" gives an empty buffer.
 */
public class TiamaesMessageEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		out.write(IoBuffer.wrap(CRC16Util.HexString2Bytes((String) message)));
	}
}
