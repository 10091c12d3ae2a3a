/*
 * Holds one shared client that is set from outside through setRongIMClient. sendMsg sends text
 * through it, and disConnetPush disconnects and clears it, so setRongIMClient must run again
 * before the next send.
 */
package com.tallavia.work.utils;

import android.content.Context;

import com.tallavia.help.utils.AlertUtils;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

/**
 * 融云消息工具：保存 RongImService 连接成功的客户端，发送消息，断开连接
 */
public class RongImUtils {
	private static RongIMClient mRongIMClient;

	public static void setRongIMClient(RongIMClient rongIMClient) {
		mRongIMClient = rongIMClient;
	}

	/**
	 * 发送文本消息（content 为消息的 JSON）。未连接时 mRongIMClient 为 null，抛出
	 * NullPointerException，由调用者提示重新登录。
	 */
	public static void sendMsg(RongIMClient.ConversationType type, final Context context, String targetId, String content) {
		// Success is silent; only a failure is reported, as a toast on the given context.
		mRongIMClient.sendMessage(type, targetId, TextMessage.obtain(content), new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(ErrorCode errorCode) {
				AlertUtils.showToast(context, "消息发送失败");
			}
		});
	}

	/**
	 * 断开融云服务
	 */
	public static void disConnetPush() {
		if (mRongIMClient != null) {
			mRongIMClient.disconnect();
			// Clearing the field makes a second call do nothing.
			mRongIMClient = null;
		}
	}
}
