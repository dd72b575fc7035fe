/*
 * Replaces the outside library xUtils 2 (com.lidroid.xutils), which no registry serves:
 * what a successful request hands to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/** The reply's text (send) or the written file (download). */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
