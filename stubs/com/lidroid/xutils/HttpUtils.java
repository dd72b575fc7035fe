/*
 * Replaces the outside library xUtils 2 (com.lidroid.xutils), which no registry serves:
 * a POST of RequestParams, or a GET written to a file, with HttpURLConnection on a background
 * thread; the RequestCallBack is called on the main thread. Replies other than 2xx are failures.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final int timeout;

	public HttpUtils() {
		this(15 * 1000);
	}

	/** connTimeout: milliseconds to connect and between two reads. */
	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final HttpHandler<String> handler = new HttpHandler<String>(callBack);
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(url);
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					params.writeTo(conn);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(conn, body, null);
					success(handler, body.toString("UTF-8"));
				} catch (Exception e) {
					failure(handler, e);
				}
			}
		}.start();
	}

	/** Writes the reply to target; a failed or cancelled download leaves no file behind. */
	public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>(callBack);
		new Thread() {
			@Override
			public void run() {
				File file = new File(target);
				try {
					HttpURLConnection conn = open(url);
					File dir = file.getParentFile();
					if (dir != null) {
						dir.mkdirs();
					}
					OutputStream out = new FileOutputStream(file);
					try {
						copy(conn, out, handler);
					} finally {
						out.close();
					}
					success(handler, file);
				} catch (Exception e) {
					file.delete();
					failure(handler, e);
				}
			}
		}.start();
		return handler;
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	/** Copies the reply's body, reporting progress to a download's callback every 200 ms and at the end. */
	private void copy(HttpURLConnection conn, OutputStream out, final HttpHandler<?> progress)
			throws IOException, HttpException {
		try {
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			final long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			try {
				byte[] buf = new byte[8192];
				long current = 0, shown = 0;
				for (int n; (n = in.read(buf)) != -1;) {
					if (progress != null && progress.isCancelled()) {
						throw new IOException("cancelled");
					}
					out.write(buf, 0, n);
					current += n;
					if (progress != null && SystemClock.uptimeMillis() - shown >= 200) {
						shown = SystemClock.uptimeMillis();
						loading(progress, total, current);
					}
				}
				if (progress != null) {
					loading(progress, total, current);
				}
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** The handler's callback is looked up when the main thread runs it, so a cancelled one is not called. */
	private void loading(final HttpHandler<?> handler, final long total, final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				RequestCallBack<?> callBack = handler.getRequestCallBack();
				if (callBack != null) {
					callBack.onLoading(total, current, false);
				}
			}
		});
	}

	private <T> void success(final HttpHandler<T> handler, final T result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				RequestCallBack<T> callBack = handler.getRequestCallBack();
				if (callBack != null) {
					callBack.onSuccess(new ResponseInfo<T>(result));
				}
			}
		});
	}

	private void failure(final HttpHandler<?> handler, Exception e) {
		final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
		main.post(new Runnable() {
			@Override
			public void run() {
				RequestCallBack<?> callBack = handler.getRequestCallBack();
				if (callBack != null) {
					callBack.onFailure(error, error.getMessage());
				}
			}
		});
	}
}
