// Stand-in for the analytics service's client (not on Maven Central): every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
