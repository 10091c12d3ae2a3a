/*
 * Lazily created singleton whose only job is to return a new PersistentUtils built from the
 * application context of the caller's context.
 */
package com.tallavia.help;

import android.content.Context;

import com.tallavia.utils.PersistentUtils;

/**
 * 数据帮助类：提供应用的 SharedPreferences 封装。
 */
public class DataHelper {
	private static DataHelper instance;

	/**
	 * Synchronized, so two threads calling this first at the same time still share one instance.
	 */
	public static synchronized DataHelper getInstance() {
		if (instance == null) {
			instance = new DataHelper();
		}
		return instance;
	}

	/** context 所属应用的 SharedPreferences（由系统缓存，这里不另存一份） */
	public PersistentUtils getSharedPreference(Context context) {
		// A fresh wrapper is made on every call; calls share data only through the preferences
		// file named after the package.
		return new PersistentUtils(context.getApplicationContext());
	}
}
