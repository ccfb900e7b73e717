/* Small stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls only. */
package com.lidroid.xutils.exception;

/** Thrown by DbUtils when a database or bean mapping operation fails. */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
