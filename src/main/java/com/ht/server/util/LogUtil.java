/*
 * Sends error logs under one tag and drops them in release builds.
 */
package com.ht.server.util;

import android.util.Log;

import com.ht.server.main.BuildConfig;

public class LogUtil {
	private static final String TAG = "HTServer";

	/**
	 * 只在调试版输出日志
	 */
	public static void e(String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, msg);
		}
	}
}
