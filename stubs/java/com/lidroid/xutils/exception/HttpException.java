/* Small stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls only. */
package com.lidroid.xutils.exception;

/** A failed HTTP request: a status of 300 or more, or an I/O error. */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
