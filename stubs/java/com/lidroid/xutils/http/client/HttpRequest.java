/* Small stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls only. */
package com.lidroid.xutils.http.client;

/** Holds the request methods HttpUtils can send. */
public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
