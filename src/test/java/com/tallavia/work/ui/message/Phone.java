/*
 * Connects as one member to the chat client, records each received message decoded from its JSON
 * text into a MessageDetailModel, and sends texts built the same way. Both say and sayInCircle go
 * through send, which fills in the model and then idles the main looper, so delivery callbacks
 * have run before the caller asserts. The class is also its own connect and send callback, and any
 * error fails the test.
 */
package com.tallavia.work.ui.message;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.tallavia.work.model.MessageDetailModel;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Another member's phone on the chat replacement: it sends texts as the app's chat screens build them and keeps what it receives. */
public class Phone implements RongIMClient.ConnectCallback, RongIMClient.SendMessageCallback {
	final Store.User user;
	/**
	 * Messages are kept in arrival order, and tests read index 0 as the first one.
	 */
	public final List<MessageDetailModel> received = new ArrayList<MessageDetailModel>();
	private final RongIMClient client;

	public Phone(Store.User user) {
		this.user = user;
		// The constructor registers the listener and then idles, so the connection completes
		// before any send.
		client = RongIMClient.connect(user.imToken, this);
		// The listener casts every content to TextMessage, so content of any other type would
		// throw a ClassCastException.
		client.setOnReceiveMessageListener((message, left) -> received.add(
				new Gson().fromJson(((TextMessage) message.getContent()).getContent(), MessageDetailModel.class)));
		idle();
	}

	/** A one-to-one text to the member to. */
	public void say(Store.User to, String text) {
		// A private message id is the sender's user code followed by the receiver's, and the
		// message carries chatType 1.
		send(RongIMClient.ConversationType.PRIVATE, to.userCode, user.userCode + to.userCode, 1, text);
	}

	/** A text to the own circle's group chat. */
	public void sayInCircle(String text) {
		// For circle texts, B plus the circle id serves as both the group target and the message
		// id, with chatType 3.
		String code = "B" + user.circleId;
		send(RongIMClient.ConversationType.GROUP, code, code, 3, text);
	}

	private void send(RongIMClient.ConversationType type, String target, String messageId, int chatType, String text) {
		MessageDetailModel m = new MessageDetailModel();
		m.setSendTime(System.currentTimeMillis());
		m.setMessage(text);
		m.setMessageId(messageId);
		m.setContentType(2);
		m.setChatType(chatType);
		m.setSendId(user.userCode);
		m.setSendName(user.name);
		m.setSendUrl(user.headUrl);
		client.sendMessage(type, target, TextMessage.obtain(new Gson().toJson(m)), this);
		idle();
	}

	/**
	 * idle runs only the tasks that are due now. Tests that need delayed work use idleFor instead.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void onSuccess(String userId) {
	}

	public void onSuccess() {
	}

	public void onError(ErrorCode errorCode) {
		// Connect and send errors surface as test failures instead of passing silently.
		throw new AssertionError(errorCode);
	}
}
