/*
 * Replaces the outside library xUtils 2 (com.lidroid.xutils), which no registry serves:
 * the handle of a running download; after cancel() the download stops and calls its callback no more.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {
	private volatile RequestCallBack<T> callBack;

	public HttpHandler(RequestCallBack<T> callBack) {
		this.callBack = callBack;
	}

	/** The callback still to be called, or null once cancelled. */
	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public void cancel() {
		callBack = null;
	}

	public boolean isCancelled() {
		return callBack == null;
	}
}
