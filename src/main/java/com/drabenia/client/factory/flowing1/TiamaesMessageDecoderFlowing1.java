/*
 * Splits the accumulated byte stream into media frames whose first 4 bytes give the total frame
 * length, header included. After a 12-byte header of length, type and a dropped word come 23
 * skipped bytes, then the payload. The payload is handed on raw in a PackageDataInfoMedia with the
 * length and the type as hex text. Returning true after each frame lets CumulativeProtocolDecoder
 * call the method again.
 */
package com.drabenia.client.factory.flowing1;

import com.drabenia.client.info.PackageDataInfoMedia;
import com.drabenia.client.util.CRC16Util;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class TiamaesMessageDecoderFlowing1 extends CumulativeProtocolDecoder {

	public TiamaesMessageDecoderFlowing1(Charset utf8) {
	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) {
		boolean isloop = false;
		System.out.println(in);
		while (in.remaining() >= 0) {
			if (in.remaining() >= 12) {
				in.mark();
				byte[] remianbyte = new byte[4];
				in.get(remianbyte);
				remianbyte = CRC16Util.ReversEndian(remianbyte, 4, false);
				String s1 = CRC16Util.bytes2Hex(remianbyte);
				int length = Integer.parseInt(s1, 16);
				// Any length under 35 leaves no room for the header and the skipped block, so the
				// buffer is emptied and an exception ends decoding.
				if (length < 12 + 23) {
					in.position(in.limit());
					throw new IllegalStateException("Invalid frame length: " + length);
				}
				// For example, length 100 needs 96 bytes after the length word. If fewer have
				// arrived, the position returns to the mark and false waits for more data.
				if (in.remaining() < length - 4) {
					in.reset();
					isloop = false;
					break;
				} else {
					in.get(remianbyte);
					remianbyte = CRC16Util.ReversEndian(remianbyte, 4, false);
					String type = CRC16Util.bytes2Hex(remianbyte);
					in.get(remianbyte);
					// the 23 bytes preceding the payload are skipped
					byte[] tempbytesub = new byte[length - 12 - 23];
					byte[] tempbytesub1 = new byte[23];
					in.get(tempbytesub1);
					in.get(tempbytesub);
					PackageDataInfoMedia datainfo = new PackageDataInfoMedia();
					datainfo.setData(tempbytesub);
					datainfo.setLength(length);
					datainfo.setType(type);
					out.write(datainfo);
					if (in.remaining() >= 0) {
						isloop = true;
						break;
					}
				}
			} else {
				isloop = false;
				break;
			}
		}
		return isloop;
	}
}
