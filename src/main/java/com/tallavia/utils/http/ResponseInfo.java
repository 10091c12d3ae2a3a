/*
 * Holder whose public result field carries the decoded response body.
 */
package com.tallavia.utils.http;

/**
 * 请求结果。
 */
public class ResponseInfo<T> {
	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
