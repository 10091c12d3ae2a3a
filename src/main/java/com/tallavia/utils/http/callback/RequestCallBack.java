/*
 * HttpUtils posts onSuccess with the body, or onFailure with the exception and its message, on the
 * main thread.
 */
package com.tallavia.utils.http.callback;

import com.tallavia.utils.exception.HttpException;
import com.tallavia.utils.http.ResponseInfo;

/**
 * 请求回调，在主线程调用。
 */
public abstract class RequestCallBack<T> {
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
