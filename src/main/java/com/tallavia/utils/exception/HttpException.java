/*
 * Checked failure carrying exceptionCode, which HttpUtils sets to the HTTP status for non-2xx
 * replies and to 0 for IO errors.
 */
package com.tallavia.utils.exception;

/**
 * 请求失败：exceptionCode 是 HTTP 状态码，网络或读写错误时为 0。
 */
public class HttpException extends BaseException {
	private static final long serialVersionUID = 1L;
	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
