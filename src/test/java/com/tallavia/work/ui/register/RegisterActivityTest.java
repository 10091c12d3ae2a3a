/*
 * Checks the register screen in its two modes. Registering asks for an SMS code, sends code and
 * password, stores the member and goes on to the first profile. Its checks come in order
 * (agreement, phone length, code, password, then the server's code check), and the agreement link
 * opens the protocol screen. Found-password mode replaces an existing password, which login then
 * accepts. WeChat login reaches Home once the account has a profile. The screen's controller is
 * kept so that each test's screen is destroyed afterwards.
 */
package com.tallavia.work.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.ui.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class RegisterActivityTest extends AppTest {

	/** A phone number no member of this server has. */
	private String newMobile() {
		return "13700" + server.store.code("");
	}

	/**
	 * Set by open; leave destroys whatever screen it holds, so every test calls open.
	 */
	private ActivityController<RegisterActivity> screen;

	private RegisterActivity open(boolean foundPassword) {
		screen = Robolectric.buildActivity(RegisterActivity.class,
				new Intent(WorkApp.workApp, RegisterActivity.class).putExtra("found_password", foundPassword)).setup();
		return screen.get();
	}

	/** Leaves the screen: its code's countdown timer (one tick a second) stops, and ticks into no later test. */
	@After
	public void leave() {
		screen.pause().stop().destroy();
	}

	private static void type(RegisterActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types the phone number and asks for a code; answers the code the server sent by SMS. */
	private String askCode(RegisterActivity a, String mobile) {
		type(a, R.id.edit_register_phone, mobile);
		// The toast count is taken before the tap, so the wait ends on the answer's toast and not
		// an earlier one.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.text_getverification).performClick();
		await(() -> ShadowToast.shownToastCount() > toasts);
		// The code the server recorded as sent to that number.
		return server.accounts.lastCode(mobile);
	}

	@Test
	public void registeringGoesOnToTheFirstProfile() {
		RegisterActivity a = open(false);
		String mobile = newMobile();
		type(a, R.id.edit_register_verification, askCode(a, mobile));
		type(a, R.id.edit_register_password, "abc123");
		a.findViewById(R.id.txt_right).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(FillUsrInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Store.User u = server.store.byMobile(mobile);
		assertEquals("abc123", u.password);
		assertEquals(u.token, WorkApp.getUserMe().getToken());
		assertEquals(u.userCode, WorkApp.getUserMe().getUserCode());
	}

	@Test
	public void registeringChecksItsFieldsRefusesAWrongCodeAndLinksTheAgreement() {
		RegisterActivity a = open(false);
		String mobile = newMobile();
		CheckBox agreement = (CheckBox) a.findViewById(R.id.agreement);
		agreement.setChecked(false);
		a.findViewById(R.id.txt_right).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("用户协议"));
		agreement.setChecked(true);
		// Ten digits, one short, so the length check answers.
		type(a, R.id.edit_register_phone, "1370000000");
		a.findViewById(R.id.txt_right).performClick();
		assertEquals("手机号码应为11位数字", ShadowToast.getTextOfLatestToast());
		String code = askCode(a, mobile);
		a.findViewById(R.id.txt_right).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// A code that surely differs from the one sent, so the server refuses it.
		type(a, R.id.edit_register_verification, code.equals("000000") ? "000001" : "000000");
		a.findViewById(R.id.txt_right).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_register_password, "abc123");
		a.findViewById(R.id.txt_right).performClick();
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code creates no member and opens no screen.
		assertNull(server.store.byMobile(mobile));
		assertNull(shadowOf(a).getNextStartedActivity());

		TextView link = (TextView) a.findViewById(R.id.agreement_txt);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		assertEquals(UsrProtocolActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFoundPasswordReplacesTheOldOne() {
		Store.User u = member("阿杰", 1);
		RegisterActivity a = open(true);
		// Found-password mode takes the code sent to the member's own number.
		type(a, R.id.edit_register_verification, askCode(a, u.mobile));
		type(a, R.id.edit_register_password, "new456");
		a.findViewById(R.id.txt_right).performClick();
		await(a::isFinishing);
		assertEquals("new456", u.password);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login screen is filled in with the member's number.
		assertEquals(u.mobile, ((EditText) login.findViewById(R.id.account)).getText().toString());
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.text_tologin).performClick();
		await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.password)).setText("new456");
		login.findViewById(R.id.text_tologin).performClick();
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weChatWithANewerVersionThatAsksForNoUpdateEntersHome() {
		RegisterActivity first = open(false);
		first.findViewById(R.id.wx_login).performClick();
		// The first WeChat login creates the account; giving it a name on the server counts as a
		// profile.
		await(() -> shadowOf(first).getNextStartedActivity() != null); // the WeChat account, with a profile from here on
		server.store.user(WorkApp.getUserMe().getUserCode()).name = "阿微";
		// The first screen is destroyed by hand, since open replaces the controller that leave
		// destroys.
		screen.pause().stop().destroy();
		// The server's version answer is raised to 2 and set back to 1 in finally, so later tests
		// see the usual version.
		server.accounts.version.addProperty("verisonCode", 2);
		try {
			RegisterActivity a = open(false);
			a.findViewById(R.id.wx_login).performClick();
			await(() -> shadowOf(a).peekNextStartedActivity() != null);
			assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.accounts.version.addProperty("verisonCode", 1);
		}
	}
}
