/*
 * Drives LoginActivity against the test server through phone, QQ and WeChat sign-in, and reads
 * each outcome from the next started activity, a toast or a dialog. logIn fills the account and
 * password fields and taps login. next waits until the activity has started something and returns
 * that activity's class name. The cases are a correct password, a wrong one, a user without a
 * profile, a server version that asks for an update, and a newer version that asks for none.
 */
package com.tallavia.work.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.register.FillUsrInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class LoginActivityTest extends AppTest {

	private LoginActivity logIn(String mobile, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.account)).setText(mobile);
		((EditText) a.findViewById(R.id.password)).setText(password);
		a.findViewById(R.id.text_tologin).performClick();
		return a;
	}

	/** The activity a started next, once the server has answered. */
	private String next(LoginActivity a) {
		// Peeking leaves the started intent in the queue for the get on the next line.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theRightPasswordEntersHomeWithTheUserStored() {
		Store.User u = member("阿敏", 2);
		LoginActivity a = logIn(u.mobile, "secret1");
		assertEquals(HomeActivity.class.getName(), next(a));
		// Clearing the in-memory user makes getUserMe produce it again, so the assertions read
		// what sign-in left behind rather than the live object.
		WorkApp.userMe = null;
		UserObject me = WorkApp.getUserMe();
		assertEquals("阿敏", me.getName());
		assertEquals(u.token, me.getToken());
		assertEquals(u.imToken, me.getIMToken());

		WorkApp.userMe = null; // a new start: a user answered without a token keeps the stored one
		UserObject answer = new UserObject();
		answer.setUserCode(u.userCode);
		WorkApp.setUserMe(answer);
		assertEquals(u.token, WorkApp.getUserMe().getToken());
	}

	@Test
	public void aWrongPasswordANewUserAndANewerVersion() {
		Store.User u = member("阿亮", 1);
		LoginActivity wrong = logIn(u.mobile, "nope");
		await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login must start nothing.
		assertNull(shadowOf(wrong).getNextStartedActivity());

		// This user is created straight in the store, with a mobile built from a new store code,
		// and is given no name. Its login is expected to lead to FillUsrInfoActivity.
		Store.User fresh = server.store.newUser();
		fresh.mobile = "13600" + server.store.code("");
		fresh.password = "fresh1";
		assertEquals(FillUsrInfoActivity.class.getName(), next(logIn(fresh.mobile, "fresh1")));
		assertEquals(fresh.token, WorkApp.getUserMe().getToken());

		// Raising the server's version code and setting update makes login show the update dialog.
		// The finally block puts both back to version 1 without update, so later tests are not
		// affected.
		server.accounts.version.addProperty("verisonCode", 2);
		server.accounts.version.addProperty("update", true);
		try {
			LoginActivity a = logIn(u.mobile, "secret1");
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("版本更新提示！", shadowOf(dialog).getTitle().toString());
			// Declining the update with the negative button still lets login go on to home.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertEquals(HomeActivity.class.getName(), next(a));
		} finally {
			server.accounts.version.addProperty("verisonCode", 1);
			server.accounts.version.addProperty("update", false);
		}
	}

	@Test
	public void qqSignsUpANewAccountThenLogsIn() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The first QQ login creates an account named QQ用户, and it is sent to the profile screen.
		a.findViewById(R.id.qq_login).performClick();
		assertEquals(FillUsrInfoActivity.class.getName(), next(a));
		UserObject me = WorkApp.getUserMe();
		assertEquals("QQ用户", me.getName());
		Store.User u = server.store.user(me.getUserCode());
		assertEquals(u.token, me.getToken());

		u.name = "阿秋"; // the first profile, filled in as FillUsrInfoActivityTest does
		// With a name now set in the store, the second QQ login goes home and picks up that name.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.qq_login).performClick();
		assertEquals(HomeActivity.class.getName(), next(again));
		assertEquals("阿秋", WorkApp.getUserMe().getName());
	}

	@Test
	public void aNewerVersionThatAsksForNoUpdateEntersHomeByPhoneAndByWeChat() {
		Store.User u = member("阿新", 1);
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The first WeChat login creates an account. Naming it in the store right after lets its
		// next login go home.
		first.findViewById(R.id.wx_login).performClick();
		next(first); // the WeChat account, with a profile from here on
		server.store.user(WorkApp.getUserMe().getUserCode()).name = "阿微";
		// Only the version code rises here and update stays false, so both the phone login and the
		// WeChat login must still reach home.
		server.accounts.version.addProperty("verisonCode", 2);
		try {
			assertEquals(HomeActivity.class.getName(), next(logIn(u.mobile, "secret1")));
			LoginActivity wx = Robolectric.buildActivity(LoginActivity.class).setup().get();
			wx.findViewById(R.id.wx_login).performClick();
			assertEquals(HomeActivity.class.getName(), next(wx));
		} finally {
			server.accounts.version.addProperty("verisonCode", 1);
		}
	}
}
