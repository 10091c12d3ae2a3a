package com.tallavia.work;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.UserObject;

import java.util.function.BooleanSupplier;

import server.AppServer;
import server.Store;

/**
 * Base of the app's tests: the replacement server runs in-process on 127.0.0.1:8180 (the port HttpConfig
 * names) and the app is pointed at it by the work.server.ip setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		System.setProperty("work.server.ip", "127.0.0.1");
	}

	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		if (AppServer.current() == null) AppServer.start(8180);
		server = AppServer.current();
		WorkApp.userMe = null; // static state outlives a test; the preferences behind it do not
	}

	/** Runs the main looper until the condition holds: the app's HTTP answers come back on it. */
	protected void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static int members;

	/** A member with a profile in the first circle, made on the server as registering and filling it in would. */
	protected Store.User member(String name, int sex) {
		Store.User u = server.store.newUser();
		u.mobile = String.valueOf(13900000000L + ++members);
		u.password = "secret1";
		u.name = name;
		u.sex = sex;
		JsonObject circle = server.store.circles.get(0).getAsJsonObject();
		u.enterpriseCode = u.circleId = circle.get("communityCode").getAsString();
		u.enterpriseName = u.circleName = circle.get("name").getAsString();
		return u;
	}

	/** Signs the app in as the member, storing the user as a login does. */
	protected UserObject signIn(Store.User u) {
		UserObject me = new Gson().fromJson(server.store.selfJson(u), UserObject.class);
		WorkApp.setUserMe(me);
		return me;
	}
}
