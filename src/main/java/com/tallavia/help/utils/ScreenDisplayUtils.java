/*
 * Lazily created singleton that reads the screen width and height in pixels from the given
 * context's resource display metrics.
 */
package com.tallavia.help.utils;

import android.content.Context;

/**
 * 屏幕尺寸（像素）。
 */
public class ScreenDisplayUtils {
	private static ScreenDisplayUtils instance;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized ScreenDisplayUtils getInstance() {
		if (instance == null) {
			instance = new ScreenDisplayUtils();
		}
		return instance;
	}

	public int getScreen_width(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreen_height(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
