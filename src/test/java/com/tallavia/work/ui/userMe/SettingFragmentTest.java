/*
 * Checks the settings screen. First come its notification switches, stored in WorkApp's shared
 * store, and their effect on the notifications raised for chat messages, both while the app runs
 * in the background and after its home screen is destroyed. Then come the cache, about, feedback
 * and logout entries, ending with a fresh launch that must stay on the launcher's login choice.
 * inBackground tells Robolectric's ActivityManager which importance the app's process has. say
 * sends one message from a second chat connection and returns notification 100, if one was raised.
 */
package com.tallavia.work.ui.userMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.ui.LauchActivity;
import com.tallavia.work.ui.LoginActivity;
import com.tallavia.work.utils.Constants;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.MeApi;
import server.Store;

public class SettingFragmentTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void inBackground(boolean background) {
		ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
		// The process list holds only the app's package name; its importance reads as background
		// when it is cached and as foreground otherwise, for any code that checks running
		// processes.
		app.processName = "com.tallavia.work";
		app.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(app));
	}

	/** The other member's phone sends a chat text to the member to; the notification it leads to, if any. */
	private static Notification say(RongIMClient phone, Store.User from, Store.User to, String text) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling all notifications first means that notification 100, if present afterwards,
		// comes from this message alone.
		nm.cancelAll();
		WorkApp.isShow = false; // no notification in the last 10 seconds
		MessageDetailModel m = new MessageDetailModel();
		m.setMessage(text);
		m.setContentType(2);
		m.setChatType(1);
		m.setSendId(from.userCode);
		m.setSendName(from.name);
		m.setSendTime(System.currentTimeMillis());
		phone.sendMessage(RongIMClient.ConversationType.PRIVATE, to.userCode, TextMessage.obtain(new Gson().toJson(m)),
				new RongIMClient.SendMessageCallback() {
					public void onSuccess() {
					}

					public void onError(ErrorCode errorCode) {
					}
				});
		// Running the main looper's queued tasks lets the delivery and any notification finish
		// before the notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The notification is looked up by id 100; null means that none was raised.
		return shadowOf(nm).getNotification(100);
	}

	@Test
	public void theNotificationSwitchesAreStoredAndObeyed() throws Exception {
		Store.User me = member("赵敏", 2);
		Store.User friend = member("周芷若", 2);
		signIn(me);
		ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class).setup();
		startServices();
		RongIMClient phone = RongIMClient.connect(friend.imToken, new RongIMClient.ConnectCallback() {
			public void onSuccess(String userId) {
			}

			public void onError(ErrorCode errorCode) {
			}
		});
		SettingFragment settings = Robolectric.buildActivity(SettingFragment.class).setup().get();

		// all four are on until changed: the content is hidden and the sound is off from now on
		settings.findViewById(R.id.splitbutton_notify_info).performClick();
		settings.findViewById(R.id.splitbutton_music).performClick();
		assertFalse(WorkApp.getShare().getBoolean(Constants.MSG_NOTIFY_INFO));
		assertFalse(WorkApp.getShare().getBoolean(Constants.MSG_NOTIFY_MUSIC));
		assertTrue(WorkApp.getShare().getBoolean(Constants.MSG_NOTIFY_VIBRATION));

		// the app runs in the background (NotificationHelper), then is gone (pushed: PushMessageReceiver)
		inBackground(true);
		Notification running = say(phone, friend, me, "晚上见");
		app.destroy();
		Notification pushed = say(phone, friend, me, "还在吗");
		// Both paths obey the same stored switches: the content is hidden behind the generic text,
		// and the defaults hold vibration alone, with no sound.
		for (Notification n : new Notification[] { running, pushed }) {
			assertEquals("新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
		}

		// no notifications at all
		settings.findViewById(R.id.splitbutton_notify).performClick();
		assertEquals(View.GONE, settings.findViewById(R.id.layout_setting).getVisibility());
		assertNull(say(phone, friend, me, "睡了吗"));
		// A new home screen with its services restarted still reads the switch as off.
		app = Robolectric.buildActivity(HomeActivity.class).setup();
		startServices();
		assertNull(say(phone, friend, me, "晚安"));
	}

	@Test
	public void theSettingsEntriesAndLoggingOutAfterWhichAStartShowsTheLoginScreen() throws Exception {
		Store.User me = member("赵敏", 2);
		// Signing in through the login screen means the logged-in state comes from the app's own
		// login flow.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText(me.mobile);
		((EditText) login.findViewById(R.id.password)).setText(me.password);
		login.findViewById(R.id.text_tologin).performClick();
		// The login answer arrives asynchronously, and the home screen is started only after it
		// does.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		HomeActivity home = openStarted(login, HomeActivity.class);
		// Storing false here means the later launch is not treated as a first run.
		WorkApp.getShare().put(Constants.isFIRST, false); // the first run is over
		home.findViewById(R.id.rl_home_me).performClick();
		// Position 3 of the home pager is the member's own tab; its txt_right opens the menu whose
		// txt_setting entry starts the settings screen.
		home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_home + ":3").getView()
				.findViewById(R.id.txt_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_setting)
				.performClick();
		SettingFragment settings = openStarted(home, SettingFragment.class);

		settings.findViewById(R.id.clear_cache).performClick();
		// Clearing the cache waits for confirmation in a dialog, and the toast is checked once the
		// main looper has run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.about).performClick();
		assertEquals("爱圈1.0", text(openStarted(settings, AboutActivity.class), R.id.txt_version));

		settings.findViewById(R.id.suggestion).performClick();
		FeedbackActivity feedback = openStarted(settings, FeedbackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.edit_content);
		// Whitespace alone counts as empty: the feedback is refused with a toast and the screen
		// stays open.
		content.setText("   ");
		feedback.findViewById(R.id.txt_right).performClick();
		assertEquals("请输入意见反馈内容", ShadowToast.getTextOfLatestToast());
		content.setText("希望增加夜间模式");
		feedback.findViewById(R.id.txt_right).performClick();
		await(feedback::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// The server keeps each suggestion as a user code paired with its text; the last one must
		// be this member's.
		String[] sent = MeApi.of(server).suggestions.get(MeApi.of(server).suggestions.size() - 1);
		assertEquals(me.userCode + " 希望增加夜间模式", sent[0] + " " + sent[1]);

		settings.findViewById(R.id.exit).performClick();
		// Confirming logout starts the login screen and finishes both the home screen and the
		// settings screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing() && settings.isFinishing());

		// The app is started again with the package's launch intent, as the home launcher would
		// start it.
		Intent start = WorkApp.workApp.getPackageManager().getLaunchIntentForPackage(WorkApp.workApp.getPackageName());
		Activity launcher = Robolectric.buildActivity(LauchActivity.class, start).setup().get();
		// Six seconds of main-looper time let any delayed step the launcher schedules at start
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.login_reg).getVisibility());
		// After logout, nothing is started and the login and register choice stays visible.
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
