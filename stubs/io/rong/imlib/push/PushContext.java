// Stand-in for the chat cloud's push process context. Pushes come only from the in-process cloud
// (io.rong.imlib.RongCloud), under one local app key.
package io.rong.imlib.push;

public class PushContext {
	private static final PushContext instance = new PushContext();
	private final Version currentVersion = new Version();

	public static PushContext getInstance() {
		return instance;
	}

	public Version getCurrentVersion() {
		return currentVersion;
	}

	public static class Version {

		public String getAppKey() {
			return "local-app-key";
		}
	}
}
