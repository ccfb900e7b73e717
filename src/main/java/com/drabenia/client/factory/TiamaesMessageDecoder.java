/*
 * Splits the accumulated byte stream into frames that begin with a 12-byte header. The first 4
 * bytes give the frame's total length, header included, the next 4 give its type, and the third
 * word is read and dropped. Each complete frame becomes a PackageDataInfo with the length, the
 * type as hex text, and the body as hex text, or null when there is no body.
 */
package com.drabenia.client.factory;

import com.drabenia.client.info.PackageDataInfo;
import com.drabenia.client.util.CRC16Util;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class TiamaesMessageDecoder extends CumulativeProtocolDecoder {

	public TiamaesMessageDecoder(Charset utf8) {
	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		boolean isloop = false;
		// remaining() is never negative, so this loop ends only through a break. After each frame
		// the method returns true, and CumulativeProtocolDecoder calls it again for the next
		// frame.
		while (in.remaining() >= 0) {
			if (in.remaining() >= 12) {
				in.mark();
				// 12-byte header: length, type, and 4 unused bytes
				byte[] remianbyte = new byte[4];
				in.get(remianbyte);
				remianbyte = CRC16Util.ReversEndian(remianbyte, 4, false);
				String s1 = CRC16Util.bytes2Hex(remianbyte);
				int length = Integer.parseInt(s1, 16);
				in.get(remianbyte);
				remianbyte = CRC16Util.ReversEndian(remianbyte, 4, false);
				String type = CRC16Util.bytes2Hex(remianbyte);
				in.get(remianbyte);
				// For example, length 20 needs 8 more bytes. With fewer, the position goes back to
				// the mark and false waits for more data. A length below 12 writes nothing, and
				// the loop reads the next 12 bytes.
				if (in.remaining() < length - 12) {
					in.reset();
					isloop = false;
					break;
				} else {
					if (length - 12 > 0) {
						byte[] tempbytesub = new byte[length - 12];
						in.get(tempbytesub);
						String data = CRC16Util.bytes2Hex(tempbytesub);
						PackageDataInfo datainfo = new PackageDataInfo();
						datainfo.setData(data);
						datainfo.setLength(length);
						datainfo.setType(type);
						out.write(datainfo);
						if (in.remaining() >= 0) {
							isloop = true;
							break;
						}
					} else if (length - 12 == 0) {
						PackageDataInfo datainfo = new PackageDataInfo();
						datainfo.setData(null);
						datainfo.setLength(length);
						datainfo.setType(type);
						out.write(datainfo);
						if (in.remaining() >= 0) {
							isloop = true;
							break;
						}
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
