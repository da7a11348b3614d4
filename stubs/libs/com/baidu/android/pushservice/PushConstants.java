package com.baidu.android.pushservice;

/**
 * Stand-in for the push service's constants: the login type the app starts it with, and the
 * broadcast that hands a push message to the app's receiver (action and extra).
 */
public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
}
