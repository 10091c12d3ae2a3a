// Stand-in for the chat cloud SDK's contact notification (a friend request) content.
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class ContactNotificationMessage extends RongIMClient.MessageContent {
	private final String sourceUserId;
	private final String message;

	public ContactNotificationMessage(String sourceUserId, String message) {
		this.sourceUserId = sourceUserId;
		this.message = message;
	}

	public String getSourceUserId() {
		return sourceUserId;
	}

	public String getMessage() {
		return message;
	}
}
