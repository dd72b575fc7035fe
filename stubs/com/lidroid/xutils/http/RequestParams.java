/*
 * Replaces the outside library xUtils 2 (com.lidroid.xutils), which no registry serves:
 * the body of a POST, sent as multipart/form-data when it holds a file, else as a url-encoded form.
 */
package com.lidroid.xutils.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> texts = new ArrayList<String[]>();
	private final List<Object[]> files = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		texts.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		files.add(new Object[] { name, file, mimeType });
	}

	/** Sets the content type on the connection and writes the body. */
	public void writeTo(HttpURLConnection conn) throws IOException {
		// Unlike xUtils 2, whose RequestParams hands its HttpClient an HttpEntity from
		// getEntity(), this stub writes the body itself straight onto an HttpURLConnection.
		String boundary = "----xutils" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", files.isEmpty() ? "application/x-www-form-urlencoded"
				: "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (files.isEmpty()) {
				StringBuilder form = new StringBuilder();
				for (String[] t : texts) {
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(t[0], "UTF-8"))
							.append('=').append(URLEncoder.encode(t[1] == null ? "" : t[1], "UTF-8"));
				}
				out.write(form.toString().getBytes("UTF-8"));
				return;
			}
			for (String[] t : texts) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + t[0]
						+ "\"\r\n\r\n" + (t[1] == null ? "" : t[1]) + "\r\n").getBytes("UTF-8"));
			}
			for (Object[] f : files) {
				File file = (File) f[1];
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + f[2] + "\r\n\r\n")
						.getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
