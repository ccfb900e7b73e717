/*
 * Shared queue of media payloads plus the lock that guards it.
 */
package com.drabenia.client.info;

import java.util.ArrayList;
import java.util.List;

public class MediaDataInfo {
	private static MediaDataInfo instence;

	public static MediaDataInfo getInstence() {
		if (instence == null) {
			instence = new MediaDataInfo();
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
