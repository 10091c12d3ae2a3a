/*
 * Holds headers in insertion order and an optional Apache HttpEntity body; HttpUtils sends every
 * header and writes the entity only when it is set.
 */
package com.tallavia.utils.http;

import org.apache.http.HttpEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：请求头和请求体。
 */
public class RequestParams {
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private HttpEntity bodyEntity;

	public void addHeader(String name, String value) {
		// Adding a name that already exists replaces its value but keeps its original position.
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}
}
