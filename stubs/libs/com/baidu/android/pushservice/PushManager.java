package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push service's client library (the service can't be had here): it sends and
 * receives nothing and only keeps what the app tells it: started or not with which api key, the
 * device's current tags and the notification builder.
 */
public class PushManager {
	public static int loginType = -1;
	public static String apiKey;
	public static final List<String> tags = new ArrayList<String>();
	public static CustomPushNotificationBuilder notificationBuilder;

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.loginType = loginType;
		PushManager.apiKey = apiKey;
	}

	public static void setTags(Context context, List<String> tags) {
		for (String tag : tags) {
			if (!PushManager.tags.contains(tag)) {
				PushManager.tags.add(tag);
			}
		}
	}

	public static void delTags(Context context, List<String> tags) {
		PushManager.tags.removeAll(tags);
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		notificationBuilder = builder;
	}
}
