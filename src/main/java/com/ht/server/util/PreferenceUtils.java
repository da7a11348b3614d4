/*
 * Static wrapper over one private preferences file; init must run first, because every accessor
 * uses the field it sets.
 */
package com.ht.server.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录信息等的本地配置, 由 HTApplication 启动时初始化。
 */
public class PreferenceUtils {
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("ht_server", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// A missing key reads as the empty string.
		return preferences.getString(key, "");
	}

	public static void putString(String key, String value) {
		// apply updates memory at once and writes the file in the background, so a read right
		// after sees the new value.
		preferences.edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
