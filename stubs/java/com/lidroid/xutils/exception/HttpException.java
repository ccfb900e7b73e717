/* Small stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls only. */
package com.lidroid.xutils.exception;

/** A failed HTTP request: a non-2xx status (exceptionCode) or an I/O error (exceptionCode 0). */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private int exceptionCode;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
