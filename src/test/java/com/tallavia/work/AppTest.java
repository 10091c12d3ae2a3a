package com.tallavia.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallavia.utils.HttpUtils;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.utils.HttpConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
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
		for (ThreadPoolExecutor pool : workers()) {
			// a task handed to an idle worker counts as active only once that worker has woken up: with no worker kept
			// idle, each task gets a new one, active from the moment the app hands the task over
			pool.setKeepAliveTime(1, TimeUnit.NANOSECONDS);
		}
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

	/** The app's request executor (HttpUtils) and the image loader's: their tasks answer on the main looper. */
	private static List<ThreadPoolExecutor> workers() throws ReflectiveOperationException {
		List<ThreadPoolExecutor> pools = new ArrayList<ThreadPoolExecutor>();
		pools.add((ThreadPoolExecutor) field(HttpUtils.class, null, "EXECUTOR"));
		Object images = field(ImageLoader.class, ImageLoader.getInstance(), "engine");
		for (String name : new String[] {"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
			pools.add((ThreadPoolExecutor) field(images.getClass(), images, name));
		}
		return pools;
	}

	/**
	 * Waits, without running the main looper, until no request of the app and no image load is under way, then runs
	 * the looper; again while the answers start more. So the answers run before the looper moves anything else on
	 * (Robolectric moves its clock a frame on whenever a screen asks for a frame: animations advance with the looper).
	 * After each test too, so that nothing a test's screens asked for comes back during the next test.
	 */
	@After
	public void awaitAnswers() throws Exception {
		List<ThreadPoolExecutor> pools = workers();
		BooleanSupplier busy = () -> pools.stream().anyMatch(p -> p.getActiveCount() > 0 || !p.getQueue().isEmpty());
		long end = System.currentTimeMillis() + 10000;
		do {
			while (busy.getAsBoolean()) {
				if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (busy.getAsBoolean() || !shadowOf(Looper.getMainLooper()).isIdle());
	}

	private static Object field(Class<?> c, Object owner, String name) throws ReflectiveOperationException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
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

	/** Signs the app in as the member, storing the user of the server's login answer as a login does. */
	protected UserObject signIn(Store.User u) throws Exception {
		JSONObject login = postAs(u, HttpConfig.URL_LOGIN, new JSONObject().put("mobile", u.mobile).put("password", u.password));
		UserObject me = new Gson().fromJson(login.getJSONObject("data").getString("userObject"), UserObject.class);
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
