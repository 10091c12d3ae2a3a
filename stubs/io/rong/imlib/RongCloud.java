// Stand-in for the chat cloud itself, inside this process: it issues users' IM tokens and routes
// messages between the connected RongIMClient instances.
package io.rong.imlib;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RongCloud {
	private static final Map<String, String> tokenOfUser = new HashMap<String, String>();
	private static final Map<String, String> userOfToken = new HashMap<String, String>();
	/** The connected clients by user id; a user's new connection replaces the old one. */
	private static final Map<String, RongIMClient> connected = new HashMap<String, RongIMClient>();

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

	static synchronized void connect(RongIMClient client) {
		connected.put(client.getUserId(), client);
	}

	static synchronized void disconnect(RongIMClient client) {
		connected.remove(client.getUserId(), client);
	}

	/**
	 * Delivers a message of a connected sender: a PRIVATE one to its target user if connected, a
	 * GROUP one to every other connected client (the app joins no groups; its receivers keep the
	 * messages of their own group). Returns false if the sender is not connected.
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
			}
		}
		return true;
	}
}
