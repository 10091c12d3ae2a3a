/*
 * Sends a JSON object as a UTF-8 POST body and turns the reply into calls on an HttpBaseInter.
 * startHttp checks connectivity first, builds a new HttpUtils for each call, and hands the reply
 * to an inner RequestCallBack that reads the result, resultDesc and optional data fields. A result
 * equal to ExceptionCom.EXCEPTION_SUCCESS goes to onHttpBaseSuccess and any other result goes to
 * onHttpBaseFinished. Transport, parse, encoding and empty-reply problems go to onFailure with a
 * StateException code. The instance keeps no per-request state.
 */
package com.tallavia.work.http;

import com.tallavia.help.utils.LogUtils;
import com.tallavia.utils.HttpUtils;
import com.tallavia.utils.exception.HttpException;
import com.tallavia.utils.http.RequestParams;
import com.tallavia.utils.http.ResponseInfo;
import com.tallavia.utils.http.callback.RequestCallBack;
import com.tallavia.utils.http.client.HttpRequest;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.utils.MethodUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpBus {
	private  String TAG = HttpBus.class.getSimpleName();
	private int DEFAULT_CONN_TIMEOUT = 60 * 1000;
	
	public void startHttp(final String url,JSONObject postObject,final HttpBaseInter httpBaseInter){
		// With no connection and a callback present, the caller gets onFailure with code 1002 and
		// the no-network text, and no request is built.
		if(MethodUtil.getCurNetworkStatus(WorkApp.workApp) == MethodUtil.None_NetWork && httpBaseInter != null){
			//没有网络
			httpBaseInter.onFailure(new StateException(1002L,""),WorkApp.workApp.getResources().getString(R.string.nonetwork));
		}else{
			// The connection timeout passed to HttpUtils is 60 * 1000 ms, which is 60 seconds.
			HttpUtils http = new HttpUtils(DEFAULT_CONN_TIMEOUT);
			RequestParams param = new RequestParams();
			param.addHeader("Content-Type", "application/json; charset=utf-8"); 
			if(postObject != null){
				try {
					StringEntity entity;
					String post = postObject.toString();
					LogUtils.i(TAG, "url = "+ url + "\n  post  =  " + post);
					
					entity = new StringEntity(post, "UTF-8");
					param.setBodyEntity(entity);
					http.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if(responseInfo != null){
								LogUtils.i(TAG, "onSuccess  "+ responseInfo.result);
								try {
									JSONObject obj = new JSONObject(responseInfo.result);
									// getInt and getString throw JSONException when result or
									// resultDesc is missing or the body is not JSON, and the catch
									// below reports that as EXCEPTION_SUPER_JSON.
									int result = obj.getInt("result");
									String resultDesc = obj.getString("resultDesc");
									// data is optional: it stays null when the reply has no data
									// key, and both the success and the finished callbacks then
									// receive that null.
									String data = null;
									if(obj.has("data")){
										data = obj.getString("data");
									}
									if(result == ExceptionCom.EXCEPTION_SUCCESS){
										if(httpBaseInter != null)
										httpBaseInter.onHttpBaseSuccess(result,resultDesc,data);
									}else{
										if(httpBaseInter != null){
											// When the server text equals the token_invalid
											// string, the caller is shown the repeat_login text
											// instead, and the repeat-login broadcast is sent only
											// after that callback returns.
											if(resultDesc.equals(WorkApp.workApp.getResources().getString(R.string.token_invalid))){
												//修改提示
												httpBaseInter.onHttpBaseFinished(result,WorkApp.workApp.getResources().getString(R.string.repeat_login),data);
												//重复登录
												MethodUtil.sendBroadcastReceiver(WorkApp.workApp, "com.tallavia.work.repeat.login");
											}else{
												httpBaseInter.onHttpBaseFinished(result,resultDesc,data);
											}
										}
									}
								} catch (JSONException e) {
									// This catch also covers a JSONException thrown by the
									// caller's own onHttpBaseSuccess, so a handler that fails to
									// parse data is reported to the same callback's onFailure with
									// code 1002.
									if(httpBaseInter != null)
										httpBaseInter.onFailure(new StateException(ExceptionCom.EXCEPTION_SUPER_JSON,e),WorkApp.workApp.getResources().getString(R.string.timeout));
								}
							}else{
								if(httpBaseInter != null)
								httpBaseInter.onFailure(new StateException(ExceptionCom.EXCEPTION_SUPER_NODATA),WorkApp.workApp.getResources().getString(R.string.timeout));
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport errors keep the HttpException's own code inside the
							// StateException, with the timeout text as the description.
							if(httpBaseInter != null)
							httpBaseInter.onFailure(new StateException(error.getExceptionCode(),error),WorkApp.workApp.getResources().getString(R.string.timeout));
						}
					});
				} catch (UnsupportedEncodingException e) {
					if(httpBaseInter != null)
						httpBaseInter.onFailure(new StateException(ExceptionCom.EXCEPTION_SUPER,e), e.getMessage());
				}catch(Exception e){
					if(httpBaseInter != null)
						httpBaseInter.onFailure(new StateException(ExceptionCom.EXCEPTION_SUPER,e), WorkApp.workApp.getResources().getString(R.string.timeout));
				}
			}else if(httpBaseInter != null){
				// Nothing to send: reported, so the caller does not wait for an answer.
				httpBaseInter.onFailure(new StateException(ExceptionCom.EXCEPTION_SUPER_NULLPOINTER), WorkApp.workApp.getResources().getString(R.string.timeout));
			}
		}
	}

}
