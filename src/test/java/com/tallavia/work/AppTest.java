package com.tallavia.work;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.AppServer;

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
}
