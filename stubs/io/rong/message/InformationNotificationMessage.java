// Stand-in for the chat cloud SDK's information notification (a small grey notice) content.
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class InformationNotificationMessage extends RongIMClient.MessageContent {
	private final String message;
	private final String extra;

	public InformationNotificationMessage(String message, String extra) {
		this.message = message;
		this.extra = extra;
	}

	public String getMessage() {
		return message;
	}

	public String getExtra() {
		return extra;
	}
}
