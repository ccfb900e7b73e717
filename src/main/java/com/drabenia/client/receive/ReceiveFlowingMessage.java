/*
 * Dispatches decoded media packets by type and notifies the one registered FlowingState listener.
 * For 30000002, a result of 00000000 in the first eight hex characters calls mediaSessionclose and
 * starts the media heartbeat timer. For 30000006, the payload is queued in MediaDataInfo and the
 * listener's mediaControlDataCount is called. With no listener set, 30000002 does nothing and
 * 30000006 only queues; other types are ignored.
 */
package com.drabenia.client.receive;

import com.drabenia.client.info.MediaDataInfo;
import com.drabenia.client.info.MediaInfo;
import com.drabenia.client.info.PackageDataInfoMedia;
import com.drabenia.client.timer.SendHeartTimerMedia;
import com.drabenia.client.util.CRC16Util;

import org.apache.mina.core.session.IoSession;

public class ReceiveFlowingMessage {

	private static ReceiveFlowingMessage instence;

	public static ReceiveFlowingMessage getInstence() {
		if (instence == null) {
			instence = new ReceiveFlowingMessage();
		}
		return instence;
	}

	

	public void judgeFlowingMessage(IoSession session, PackageDataInfoMedia info) {
		String type = info.getType();
		if ("30000002".equals(type)) {
			String data = CRC16Util.bytes2Hex(info.getData());
			String result = data.substring(0, 8);
			if ("00000000".equals(result) && mediaState != null) {
				mediaState.mediaSessionclose();
				SendHeartTimerMedia.getInstence().start();
			}

		} else if ("30000006".equals(type)) {
			MediaInfo mediaInfo = new MediaInfo();
			mediaInfo.setMediaData(info.getData());
			// the decoding thread takes entries under the same lock
			synchronized (MediaDataInfo.getInstence().lock) {
				MediaDataInfo.getInstence().mediaInfos.add(mediaInfo);
			}
			if (mediaState != null) {
				mediaState.mediaControlDataCount();
			}
		}
	}

	/**
	 * Has no null check, so addFlowingStateListener must have been called first.
	 */
	public void closeSessionVideo() {
		mediaState.mediaSessionclose();
	}

	FlowingState mediaState;

	/**
	 * Keeps only the latest listener.
	 */
	public void addFlowingStateListener(FlowingState mediaState) {
		this.mediaState = mediaState;

	}

	public interface FlowingState {
		/**
		 * 音视频数据开始统计
		 */
		public void mediaControlDataCount();

		/**
		 * 音视频连接中断
		 */
		public void mediaSessionclose();

	}

}
