/*
 * Checked base exception whose four constructors pass message and cause straight to Exception, so
 * callers must catch or declare it.
 */
package com.tallavia.utils.exception;

/**
 * 框架异常的基类。
 */
public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	public BaseException() {super();}
	public BaseException(String detailMessage) {super(detailMessage);}
	public BaseException(String detailMessage, Throwable throwable) {super(detailMessage, throwable);}
	public BaseException(Throwable throwable) {super(throwable);}
}
