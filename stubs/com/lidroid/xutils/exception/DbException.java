/*
 * Replaces the outside library xUtils 2 (com.lidroid.xutils), which no registry serves:
 * what every failed DbUtils call throws.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
