package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

// SKELETON (issue 10 fills it)
public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {}
	public static void setTags(Context context, List<String> tags) {}
	public static void delTags(Context context, List<String> tags) {}
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {}
}
