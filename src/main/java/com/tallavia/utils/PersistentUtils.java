/*
 * Wraps the app's private SharedPreferences file, named after the package. Each put commits
 * synchronously. Objects are stored as Gson JSON strings and parsed back into the requested class.
 */
package com.tallavia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 应用的 SharedPreferences 封装；对象以 JSON 保存。
 * 未保存过的 boolean 读作 true，int 读作 -1。
 */
public class PersistentUtils {
	private SharedPreferences share;
	private Gson gson = new Gson();

	public PersistentUtils(Context context) {
		share = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public void put(String key, boolean value) {
		// commit writes before returning, so calls made on the main thread block it for the write.
		share.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		share.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key) {
		// Defaults: an unset boolean reads as true and an unset int as -1, so a stored -1 cannot
		// be told apart from a missing key.
		return share.getBoolean(key, true);
	}

	public int getInt(String key) {
		return share.getInt(key, -1);
	}

	/** 读出 key 下保存的对象，没有时返回 null */
	public <T> T getDao(String key, Class<T> cls) {
		String json = share.getString(key, null);
		// The result is parsed into cls, so reading with a class other than the one saved gives
		// partly filled or failing results.
		return json == null ? null : gson.fromJson(json, cls);
	}

	public void saveDao(String key, Object obj) {
		share.edit().putString(key, gson.toJson(obj)).commit();
	}
}
