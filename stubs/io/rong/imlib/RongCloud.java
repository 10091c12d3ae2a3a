// Stand-in for the chat cloud itself, inside this process: it issues users' IM tokens, routes
// messages between the connected RongIMClient instances and pushes those of a user who disconnected
// on this device to the app (the broadcast "io.rong.push.message").
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;

import io.rong.imlib.push.PushContext;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RongCloud {
	private static final Map<String, String> tokenOfUser = new HashMap<String, String>();
	private static final Map<String, String> userOfToken = new HashMap<String, String>();
	/** The connected clients by user id; a user's new connection replaces the old one. */
	private static final Map<String, RongIMClient> connected = new HashMap<String, RongIMClient>();
	/** The app on this device (RongIMClient.init), and the users that disconnected there: they still get pushes. */
	private static Context device;
	private static final Set<String> pushed = new HashSet<String>();

	/** The IM token of a user; the same user always gets the same token. */
	public static synchronized String getToken(String userId) {
		String token = tokenOfUser.get(userId);
		if (token == null) {
			token = UUID.randomUUID().toString();
			tokenOfUser.put(userId, token);
			userOfToken.put(token, userId);
		}
		return token;
	}

	static synchronized String userOf(String token) {
		return userOfToken.get(token);
	}

	/** The app starts on this device: the clients and pushes of its earlier start in this process are gone. */
	static synchronized void init(Context context) {
		device = context;
		connected.clear();
		pushed.clear();
	}

	static synchronized void connect(RongIMClient client) {
		connected.put(client.getUserId(), client);
		pushed.remove(client.getUserId());
	}

	static synchronized void disconnect(RongIMClient client) {
		if (connected.remove(client.getUserId(), client) && device != null) {
			pushed.add(client.getUserId());
		}
	}

	/**
	 * Delivers a message of a connected sender: a PRIVATE one to its target user if connected, a
	 * GROUP one to every other connected client (the app joins no groups; its receivers keep the
	 * messages of their own group). A text for a user that disconnected on this device is pushed to
	 * the app instead. Returns false if the sender is not connected.
	 */
	static synchronized boolean route(RongIMClient sender, RongIMClient.Message message) {
		if (connected.get(sender.getUserId()) != sender) {
			return false;
		}
		if (message.getConversationType() == RongIMClient.ConversationType.GROUP) {
			for (RongIMClient client : connected.values()) {
				if (client != sender) {
					client.deliver(message);
				}
			}
		} else {
			RongIMClient target = connected.get(message.getTargetId());
			if (target != null) {
				target.deliver(message);
			} else if (pushed.contains(message.getTargetId()) && message.getContent() instanceof TextMessage) {
				Intent push = new Intent("io.rong.push.message").setPackage(device.getPackageName());
				push.putExtra("content", ((TextMessage) message.getContent()).getContent());
				push.putExtra("appId", PushContext.getInstance().getCurrentVersion().getAppKey());
				final Context app = device;
				RongIMClient.post(() -> app.sendBroadcast(push));
			}
		}
		return true;
	}
}
