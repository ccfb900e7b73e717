/*
 * Shared media payload queue, filled by ReceiveFlowingMessage3, plus its guarding lock.
 */
package com.drabenia.client.info;

import java.util.ArrayList;
import java.util.List;

public class MediaDataInfo3 {
	private static MediaDataInfo3 instence;

	public static MediaDataInfo3 getInstence() {
		if (instence == null) {
			instence = new MediaDataInfo3();
		}
		return instence;
	}
	public List<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
	public Object lock=new Object();
	/**
	 * Also drops the instance, so the next getInstence() call builds a new queue and lock.
	 */
	public void clear(){
		mediaInfos.clear();
		instence=null;
		lock=null;
	}
}
