/*
 * Replaces the outside library xUtils 2 (com.lidroid.xutils), which no registry serves:
 * the method HttpUtils.send uses.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
