/* Small stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls only. */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Query string and form body parameters of a request; a list stays null until something is added to it. */
public class RequestParams {
	private String charset = "UTF-8";
	private List<NameValuePair> queryStringParams;
	private List<NameValuePair> bodyParams;

	public RequestParams() {
	}

	public RequestParams(String charset) {
		if (charset != null) {
			this.charset = charset;
		}
	}

	public String getCharset() {
		return charset;
	}

	public void addQueryStringParameter(String name, String value) {
		if (queryStringParams == null) {
			queryStringParams = new ArrayList<NameValuePair>();
		}
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, String value) {
		if (bodyParams == null) {
			bodyParams = new ArrayList<NameValuePair>();
		}
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}
}
