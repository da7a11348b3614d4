/*
 * Initializes PreferenceUtils once per process, before any activity reads stored settings.
 */
package com.ht.server.main;

import android.app.Application;

import com.ht.server.util.PreferenceUtils;

public class HTApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceUtils.init(this);
	}
}
