package com.tallavia.help;

import android.content.Context;

import com.tallavia.utils.PersistentUtils;

/**
 * 数据帮助类：提供应用的 SharedPreferences 封装。
 */
public class DataHelper {
	private static DataHelper instance;
	private PersistentUtils persistentUtils;

	public static synchronized DataHelper getInstance() {
		if (instance == null) {
			instance = new DataHelper();
		}
		return instance;
	}

	public synchronized PersistentUtils getSharedPreference(Context context) {
		if (persistentUtils == null) {
			persistentUtils = new PersistentUtils(context.getApplicationContext());
		}
		return persistentUtils;
	}
}
