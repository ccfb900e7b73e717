/*
 * Holds one media payload byte array; the setter and getter pass the reference through unchanged.
 */
package com.drabenia.client.info;

public class MediaInfo {
	byte[] mediaData;

	public byte[] getMediaData() {
		return mediaData;
	}

	public void setMediaData(byte[] mediaData) {
		this.mediaData = mediaData;
	}
}
