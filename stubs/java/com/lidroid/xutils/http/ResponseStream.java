/* Small stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls only. */
package com.lidroid.xutils.http;

/** Result of HttpUtils.sendSync: the status code and the response text (read once when the request finished). */
public class ResponseStream {
	private final int statusCode;
	private final String text;

	public ResponseStream(int statusCode, String text) {
		this.statusCode = statusCode;
		this.text = text;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String readString() {
		return text;
	}
}
