// Stand-in for the chat cloud SDK's text message content.
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class TextMessage extends RongIMClient.MessageContent {
	private final String content;

	private TextMessage(String content) {
		this.content = content;
	}

	public static TextMessage obtain(String content) {
		return new TextMessage(content);
	}

	public String getContent() {
		return content;
	}
}
