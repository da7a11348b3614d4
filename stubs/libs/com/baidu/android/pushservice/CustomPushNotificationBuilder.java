package com.baidu.android.pushservice;

import android.content.Context;

// SKELETON (issue 10 fills it)
public class CustomPushNotificationBuilder {
	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {}
	public void setNotificationFlags(int flags) {}
	public void setNotificationDefaults(int defaults) {}
	public void setStatusbarIcon(int icon) {}
	public void setLayoutDrawable(int drawable) {}
}
