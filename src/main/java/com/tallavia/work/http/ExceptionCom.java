/*
 * Integer codes for reply and failure states: HttpBus compares a server's result against
 * EXCEPTION_SUCCESS (10000) and wraps the 100x values in StateException to tag local failures.
 */
package com.tallavia.work.http;

/**
 * 本地异常码
 * 1xxx 系统一些特有异常
 * 2xxxx 自定义一些异常
 */
public class ExceptionCom {
	
	public static final int EXCEPTION_SUCCESS = 10000;
	
	public static final int EXCEPTION_SUPER = 1000;
	public static final int EXCEPTION_SUPER_NULLPOINTER = 1001;
	public static final int EXCEPTION_SUPER_JSON = 1002;
	public static final int EXCEPTION_SUPER_IO = 1003;
	public static final int EXCEPTION_SUPER_ClientProtocolException = 1004;
	public static final int EXCEPTION_SUPER_NODATA = 1005;

	public static final int EXCEPTION_USER_LACK = 20000;
}
