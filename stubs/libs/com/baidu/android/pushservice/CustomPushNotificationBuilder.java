package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push service's custom notification style: it keeps the layout, view ids,
 * flags, defaults and icons the app gives it (no notification is ever shown here).
 */
public class CustomPushNotificationBuilder {
	public final int layoutId, iconId, titleId, textId;
	public int flags, defaults, statusbarIcon, layoutDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setNotificationFlags(int flags) {
		this.flags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		layoutDrawable = drawable;
	}
}
