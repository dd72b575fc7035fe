/*
 * Replaces the outside library xUtils 2 (com.lidroid.xutils), which no registry serves:
 * the outcome of an HttpUtils request, always called on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/** Download progress in bytes; total is -1 when the server does not say. */
	public void onLoading(long total, long current, boolean isUploading) {
	}
}
