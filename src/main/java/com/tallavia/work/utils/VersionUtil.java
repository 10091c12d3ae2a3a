/*
 * Reads this package's versionCode through the given context; if the package lookup fails it
 * prints the stack trace and returns 0.
 */
package com.tallavia.work.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本信息
 */
public class VersionUtil {

	/**
	 * 当前安装包的版本号，取不到时为0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
