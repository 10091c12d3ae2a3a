// Stand-in for the chat cloud SDK's profile-change notification content.
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class ProfileNotificationMessage extends RongIMClient.MessageContent {
	private final String data;
	private final String extra;

	public ProfileNotificationMessage(String data, String extra) {
		this.data = data;
		this.extra = extra;
	}

	public String getData() {
		return data;
	}

	public String getExtra() {
		return extra;
	}
}
