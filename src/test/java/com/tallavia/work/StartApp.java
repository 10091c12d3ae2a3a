package com.tallavia.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.LoginModel;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

/**
 * Starts the app as Android does (README: mvn -B -q test -Dtest=StartApp): WorkApp from the manifest, then the
 * launcher activity, against the replacement server, and prints what the screen shows: on a first run the register
 * and login buttons, for a logged-in user the home screen that the launcher enters.
 */
public class StartApp extends AppTest {

	@Test
	public void firstRun() throws Exception {
		String shown = show(launch());
		assertTrue(shown, shown.contains("[注册]") && shown.contains("[登录]"));
	}

	@Test
	public void laterRunOfALoggedInUser() throws Exception {
		Store.User u = member("小雨", 2);
		LoginModel login = new LoginModel(); // what LoginActivity stores when the server lets the user in
		login.setMobile(u.mobile);
		login.setPassWord(u.password);
		login.setPhone(true);
		WorkApp.getShare().saveDao(Constants.login_alldata, login);
		signIn(u);
		WorkApp.getShare().put(Constants.is_NoLogin, false);
		WorkApp.getShare().put(Constants.isFIRST, false); // the first run is over
		Activity launcher = launch();
		await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		System.out.println("location: " + WorkApp.locationModel.getCityName() + " " + WorkApp.locationModel.getLatitude()
				+ "," + WorkApp.locationModel.getLongitude());
		Activity next = open(shadowOf(launcher).getNextStartedActivity());
		assertEquals(HomeActivity.class, next.getClass());
		long started = System.currentTimeMillis();
		await(() -> System.currentTimeMillis() > started + 1000); // the server's first answers
		show(next);
	}

	/** The launcher activity that the manifest names, found through the package manager, started. */
	private Activity launch() throws Exception {
		Activity a = open(WorkApp.workApp.getPackageManager().getLaunchIntentForPackage(WorkApp.workApp.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Prints what the screen shows, and answers it. */
	private static String show(Activity a) {
		StringBuilder shown = new StringBuilder("== " + a.getClass().getSimpleName() + "\n");
		print(a.getWindow().getDecorView(), shown);
		System.out.print(shown);
		return shown.toString();
	}

	private static void print(View v, StringBuilder shown) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			shown.append(v instanceof Button ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i), shown);
		}
	}
}
