package com.tallavia.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.UserObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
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

	/** Runs the services the app asked to start (RongImService, UserTallyService...), as the system would. */
	protected void startServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
		}
	}

	/** What another member's phone does: posts data to the server's url as u, and answers the server's answer. */
	protected JSONObject postAs(Store.User u, String url, JSONObject data) throws Exception {
		JSONObject json = new JSONObject().put("token", u.token).put("userCode", u.userCode).put("data", data);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(all.next());
		}
	}

	/** Opens, as the system would, the activity that parent started last (which must be a c). */
	protected <T extends Activity> T openStarted(Activity parent, Class<T> c) {
		Intent intent = shadowOf(parent).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Hands the result of child, which has finished, to the parent that started it for that result. */
	protected void returnResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
