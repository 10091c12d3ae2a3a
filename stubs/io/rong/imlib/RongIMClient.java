// Stand-in for the chat cloud's client SDK (not on Maven Central), working inside this process with
// io.rong.imlib.RongCloud in place of the cloud. Each client is one user's connection; callbacks and
// received messages arrive on the main thread once the caller's code has run.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RongIMClient {
	private final String userId;
	private OnReceiveMessageListener receiveListener;

	RongIMClient(String userId) {
		this.userId = userId;
	}

	String getUserId() {
		return userId;
	}

	public static void init(Context context) {
		RongCloud.init(context);
	}

	/**
	 * Connects as the user the token was issued for (RongCloud.getToken). Returns the client, or
	 * null for an unknown token; the callback then gets the user id or TOKEN_INCORRECT.
	 */
	public static RongIMClient connect(String token, final ConnectCallback callback) {
		String userId = RongCloud.userOf(token);
		final RongIMClient client = userId == null ? null : new RongIMClient(userId);
		post(() -> {
			if (client == null) {
				callback.onError(ConnectCallback.ErrorCode.TOKEN_INCORRECT);
			} else {
				RongCloud.connect(client);
				callback.onSuccess(client.userId);
			}
		});
		return client;
	}

	/** There are no system notifications to clear. */
	public static void clearNotifications() {
	}

	/** Notifications are not shown, so quiet hours change nothing. */
	public void setConversationNotificationQuietHours(String startTime, int spanMinutes,
			final SetConversationNotificationQuietHoursCallback callback) {
		post(() -> callback.onSuccess());
	}

	public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	/** Sends content to a user (PRIVATE) or a group; fails with NOT_CONNECTED after disconnect(). */
	public void sendMessage(ConversationType type, String targetId, MessageContent content,
			final SendMessageCallback callback) {
		Message message = new Message(type, targetId, userId, content, System.currentTimeMillis());
		final boolean sent = RongCloud.route(this, message);
		post(() -> {
			if (sent) {
				callback.onSuccess();
			} else {
				callback.onError(ConnectCallback.ErrorCode.NOT_CONNECTED);
			}
		});
	}

	/** Disconnects; the cloud pushes this user's messages to the app of this device until it connects again. */
	public void disconnect() {
		RongCloud.disconnect(this);
	}

	void deliver(final Message message) {
		post(() -> {
			if (receiveListener != null) {
				receiveListener.onReceived(message, 0);
			}
		});
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public enum ConversationType {
		PRIVATE, GROUP
	}

	/** What the callbacks share: why a call failed. */
	public interface Callback {
		enum ErrorCode {
			TOKEN_INCORRECT, NOT_CONNECTED
		}
	}

	public interface ConnectCallback extends Callback {
		void onSuccess(String userId);

		void onError(ErrorCode errorCode);
	}

	public interface SetConversationNotificationQuietHoursCallback extends Callback {
		void onSuccess();

		void onError(ErrorCode errorCode);
	}

	public interface SendMessageCallback extends Callback {
		void onSuccess();

		void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		/** left: how many more messages are waiting; always 0 here. */
		void onReceived(Message message, int left);
	}

	/** The content of a message; see io.rong.message. */
	public abstract static class MessageContent {
	}

	public static class Message {
		private final ConversationType conversationType;
		private final String targetId;
		private final String senderUserId;
		private final MessageContent content;
		private final long sentTime;

		Message(ConversationType conversationType, String targetId, String senderUserId,
				MessageContent content, long sentTime) {
			this.conversationType = conversationType;
			this.targetId = targetId;
			this.senderUserId = senderUserId;
			this.content = content;
			this.sentTime = sentTime;
		}

		public ConversationType getConversationType() {
			return conversationType;
		}

		public String getTargetId() {
			return targetId;
		}

		public String getSenderUserId() {
			return senderUserId;
		}

		public MessageContent getContent() {
			return content;
		}

		public long getSentTime() {
			return sentTime;
		}
	}
}
