/*
 * End-to-end tests of one-to-one chat over the chat replacement. A Phone plays the friend, while
 * HomeActivity and the started services play the signed-in member. The first test moves the app
 * between background and foreground by faking the process list. It checks the conversation row,
 * the unread badges and notification 100, then opens the chat from the notification's own intent
 * and exchanges messages. The second test delivers a voice message as JSON inside a text message
 * and checks the music stream volume after playback ends.
 */
package com.tallavia.work.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.tallavia.work.ui.message.Views.rows;
import static com.tallavia.work.ui.message.Views.text;
import static com.tallavia.work.ui.message.Views.texts;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.service.RongImService;
import com.tallavia.work.ui.HomeActivity;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.Store;

public class FriendChatActivityTest extends AppTest {

	@Test
	public void messagesGoBothWaysAndAnUnreadOneIsNotifiedWhileInTheBackground() throws Exception {
		Store.User me = member("小明", 1), friend = member("小红", 2);
		signIn(me);
		// The controller is kept so the home screen can be destroyed later in the test.
		ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = app.get();
		startServices();
		Phone phone = new Phone(friend);

		// With the process marked as cached, the incoming text arrives as if the app were in the
		// background, and a notification is expected.
		inBackground(true);
		phone.say(me, "在吗？");
		View row = rows(home.findViewById(R.id.xlistview_friend_message)).get(0);
		assertEquals("在吗？", text(row, R.id.text_friend_context));
		assertEquals("1", text(row, R.id.txt_new_msg));
		assertEquals("1", text(home.findViewById(R.id.txt_new_msg)));
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// Chat messages are read from notification id 100 here, and the same id is read again
		// after the home screen is destroyed.
		Notification n = shadowOf(nm).getNotification(100);
		assertEquals("在吗？", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's saved intent is used as-is to start the chat screen, just as a tap
		// would.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();

		inBackground(false);
		FriendChatActivity chat = Robolectric.buildActivity(FriendChatActivity.class, open).setup().get();
		// Idling runs the main-looper work that the opened chat posts, so both the chat and the
		// home screen are updated before the checks.
		Phone.idle();
		assertEquals("小红", text(chat.findViewById(R.id.txt_back)));
		// Opening the chat clears both the row's unread badge and the home tab's unread badge.
		assertEquals(View.GONE, rows(home.findViewById(R.id.xlistview_friend_message)).get(0).findViewById(R.id.txt_new_msg).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.txt_new_msg).getVisibility());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("在的");
		chat.findViewById(R.id.btn_send).performClick();
		Phone.idle();
		// The reply is the first message the friend's phone receives.
		assertEquals("在的", phone.received.get(0).getMessage());
		phone.say(me, "晚上一起吃饭");
		// The chat list holds both sides in send order. A text that arrives while the chat is open
		// leaves the home badge hidden.
		assertEquals(List.of("在吗？", "在的", "晚上一起吃饭"), texts(chat.findViewById(R.id.lv_data), R.id.tv_chatcontent));
		assertEquals(View.GONE, home.findViewById(R.id.txt_new_msg).getVisibility());

		// Even with the home screen destroyed, a new text still raises notification 100, but its
		// intent now points to HomeActivity instead of the chat.
		app.destroy();
		phone.say(me, "睡了吗");
		n = shadowOf(nm).getNotification(100);
		assertEquals("睡了吗", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Replaces the shadow ActivityManager's running-process list with a single entry named after
	 * the app's package. The entry is at cached importance for background and foreground
	 * importance otherwise.
	 */
	private void inBackground(boolean background) {
		ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
		app.processName = "com.tallavia.work";
		app.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ActivityManager am = (ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(app));
	}

	@Test
	public void aVoiceMessagePlayedToItsEndGivesTheVolumeBack() throws Exception {
		Store.User me = member("小刚", 1), friend = member("小芳", 2);
		signIn(me);
		// Only the chat service is started, with no home screen: create, then startCommand with
		// flags 0 and start id 1.
		Robolectric.buildService(RongImService.class).create().startCommand(0, 1);
		Phone phone = new Phone(friend);
		MessageDetailModel voice = new MessageDetailModel();
		voice.setSendTime(System.currentTimeMillis());
		// The model carries a file name, Base64 file content and a duration of "1", with
		// contentType 1 and chatType 1, unlike the contentType 2 that Phone uses for texts.
		voice.setContentType(1);
		voice.setChatType(1);
		voice.setSendId(friend.userCode);
		voice.setSendName(friend.name);
		voice.setFileName("hello.amr");
		voice.setFileContent(Base64.encodeToString("#!AMR\n".getBytes(), Base64.DEFAULT));
		voice.setDuration("1");
		// A second connection as the friend uses the Phone as its callback, so any connect or send
		// error fails the test.
		RongIMClient client = RongIMClient.connect(friend.imToken, phone);
		Phone.idle();
		client.sendMessage(RongIMClient.ConversationType.PRIVATE, me.userCode, TextMessage.obtain(new Gson().toJson(voice)), phone);
		Phone.idle();
		// The received file is expected under record on external storage. Registering that path
		// with ShadowMediaPlayer gives it a 1000 ms duration and no preparation delay, so playback
		// can complete.
		String file = Environment.getExternalStorageDirectory().getPath() + "/record/hello.amr";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// The volume is set to 3 before playback, and the final assertion requires it to be back
		// at 3 afterwards.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

		FriendsModel her = new FriendsModel();
		her.setFriendCode(friend.userCode);
		her.setName(friend.name);
		FriendChatActivity chat = Robolectric.buildActivity(FriendChatActivity.class,
				new Intent().putExtra(IntentCom.Intent_Friend_Object, her)).setup().get();
		// Clicking the message layout plays the voice message. The two-second idle passes the 1000
		// ms duration, so playback reaches its end.
		chat.findViewById(R.id.relayout_chat).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // played at full volume to its end
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
