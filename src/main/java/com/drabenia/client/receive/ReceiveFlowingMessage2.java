/*
 * Wraps each 30000006 packet's payload in a MediaInfo and appends it to MediaDataInfo2's queue
 * while holding that queue's lock. No listener is notified, and other types cause no state change.
 */
package com.drabenia.client.receive;

import com.drabenia.client.info.MediaDataInfo2;
import com.drabenia.client.info.MediaInfo;
import com.drabenia.client.info.PackageDataInfoMedia;
import com.drabenia.client.util.CRC16Util;

import org.apache.mina.core.session.IoSession;

public class ReceiveFlowingMessage2 {

	private static ReceiveFlowingMessage2 instence;

	public static ReceiveFlowingMessage2 getInstence() {
		if (instence == null) {
			instence = new ReceiveFlowingMessage2();
		}
		return instence;
	}

	public void judgeFlowingMessage(IoSession session, PackageDataInfoMedia info) {
		String type = info.getType();
		if ("30000002".equals(type)) {
			String data = CRC16Util.bytes2Hex(info.getData());
			// Needs at least eight hex characters of data; otherwise substring throws
			// StringIndexOutOfBoundsException.
			String result = data.substring(0, 8);
			if ("00000000".equals(result)) {
			}
		} else if ("30000006".equals(type)) {
			MediaInfo mediaInfo = new MediaInfo();
			mediaInfo.setMediaData(info.getData());
			// the decoding thread takes entries under the same lock
			synchronized (MediaDataInfo2.getInstence().lock) {
				MediaDataInfo2.getInstence().mediaInfos.add(mediaInfo);
			}
			
		}
	}
}
