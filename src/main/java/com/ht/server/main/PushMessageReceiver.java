package com.ht.server.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// SKELETON (issue 10 fills it)
public class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
