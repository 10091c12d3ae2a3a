/*
 * Runs each request with HttpURLConnection on a shared cached thread pool. It hands the callback
 * either the UTF-8 body or an HttpException, posted through a Handler on the main looper. request
 * sets the timeouts, method and headers, then writes any body entity. It reads the body only for
 * 2xx codes: other codes fail with that code and the reason phrase, and IO errors fail with code
 * 0. The connection is disconnected whether the request succeeds or fails.
 */
package com.tallavia.utils;

import android.os.Handler;
import android.os.Looper;

import com.tallavia.utils.exception.HttpException;
import com.tallavia.utils.http.RequestParams;
import com.tallavia.utils.http.ResponseInfo;
import com.tallavia.utils.http.callback.RequestCallBack;
import com.tallavia.utils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 客户端：请求在后台线程执行，回调回到主线程。
 * 非 2xx 状态以该状态码失败，网络或读写错误以 0 失败。
 */
public class HttpUtils {
	/**
	 * Shared by all instances; the cached pool adds threads for concurrent requests and reuses
	 * idle ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Milliseconds, used for both the connect and the read timeout; HttpURLConnection treats 0 as
	 * no timeout.
	 */
	private int connTimeout;

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// Created on the calling thread but bound to the main looper, so callbacks reach the main
		// thread whichever thread calls send.
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Only HttpException is routed to onFailure; any other exception thrown here
					// ends the task without calling either callback.
					final String result = request(method, url, params);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		});
	}

	private String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(connTimeout);
			conn.setRequestMethod(method.name());
			if (params != null) {
				for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
				if (params.getBodyEntity() != null) {
					// This must come before getOutputStream, which refuses to open a request body
					// while doOutput is false.
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					params.getBodyEntity().writeTo(out);
					out.close();
				}
			}
			int code = conn.getResponseCode();
			// For example, 204 passes and yields an empty string, while 404 or 500 becomes an
			// HttpException carrying that code.
			if (code < 200 || code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			return read(conn.getInputStream());
		} catch (IOException e) {
			// Covers malformed URLs, timeouts and write or read failures; code 0 keeps them apart
			// from real HTTP statuses.
			throw new HttpException(0, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// The body is decoded as UTF-8 whatever charset the response declares.
		return out.toString("UTF-8");
	}
}
