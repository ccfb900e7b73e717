/* Small stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls only. */
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;

/** A finished request's result (the response text, or the downloaded File). */
public final class ResponseInfo<T> {
	public T result;

	/** The app passes (null, text, fromCache); only the result is kept. */
	public ResponseInfo(HttpResponse response, T result, boolean resultFormCache) {
		this.result = result;
	}
}
