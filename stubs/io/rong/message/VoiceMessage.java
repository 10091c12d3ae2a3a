// Stand-in for the chat cloud SDK's voice message content (the app does not handle its data).
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class VoiceMessage extends RongIMClient.MessageContent {
}
