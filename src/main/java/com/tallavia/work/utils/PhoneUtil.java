/*
 * Opens a URL with an app that handles ACTION_VIEW; startActivity throws ActivityNotFoundException
 * when no app does.
 */
package com.tallavia.work.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 手机相关操作
 */
public class PhoneUtil {

	/**
	 * 用浏览器打开链接（如新版本的下载地址）
	 */
	public static void openUrl(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
