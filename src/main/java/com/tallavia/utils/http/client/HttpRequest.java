/*
 * Container for HttpMethod, whose constant name goes verbatim to setRequestMethod, so POST is the
 * only method available.
 */
package com.tallavia.utils.http.client;

/**
 * 请求方式。
 */
public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
