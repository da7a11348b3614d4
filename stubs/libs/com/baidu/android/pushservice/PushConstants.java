package com.baidu.android.pushservice;

// SKELETON (issue 10 fills it)
public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
}
