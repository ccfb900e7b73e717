/*
 * Splits the accumulated MINA byte stream into frames and emits each one as a PackageDataInfoMedia
 * holding the type hex, the total length and the content. A frame is a 4-byte length, a 4-byte
 * type, 4 skipped bytes, 23 reserved bytes and then the content.
 */
package com.drabenia.client.factory.flowing3;

import com.drabenia.client.info.PackageDataInfoMedia;
import com.drabenia.client.util.CRC16Util;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class TiamaesMessageDecoderFlowing3 extends CumulativeProtocolDecoder {
	
	public TiamaesMessageDecoderFlowing3(Charset charset) {

	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) {
		boolean result = false;
		System.out.println(in);
		while (in.remaining() >= 0 && in.remaining() >= 12) {
			in.mark();
			byte[] tmp = new byte[4];
			in.get(tmp);
			tmp = CRC16Util.ReversEndian(tmp, 4, false);
			String length_high = CRC16Util.bytes2Hex(tmp);
			long lengthValue = Long.parseLong(length_high, 16);
			// The length counts the whole frame, so 35 (12 header bytes plus 23 reserved bytes)
			// means the content is empty; any smaller value throws.
			if (lengthValue < 12 + 23 || lengthValue > Integer.MAX_VALUE) {
				throw new IllegalArgumentException("invalid message length: " + lengthValue);
			}
			int length = (int) lengthValue;
			// Rewinding to the mark and returning false keeps the partial frame buffered until
			// more bytes arrive.
			if (in.remaining() < length - 4) {// 消息不完整
				in.reset();
				break;
			} else {// 消息完整
				in.get(tmp);
				tmp = CRC16Util.ReversEndian(tmp, 4, false);
				String type = CRC16Util.bytes2Hex(tmp);
				in.get(tmp);
				// Example: a length of 100 leaves 65 content bytes.
				byte[] content = new byte[length - 12-23];
				byte[] reserved = new byte[23];
				in.get(reserved);
				in.get(content);
				PackageDataInfoMedia datainfo = new PackageDataInfoMedia();
				datainfo.setData(content);
				datainfo.setLength(length);
				datainfo.setType(type);
				out.write(datainfo);
				if (in.remaining() >= 0) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
