/*
 * Turns every broadcast it receives into a DialogDActivity launch, passing the push payload as the
 * "message" extra.
 */
package com.ht.server.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;

/**
 * 接收推送消息(manifest 中声明, action com.baidu.android.pushservice.action.MESSAGE),
 * 打开 DialogDActivity 显示消息并震动提醒
 */
public class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent dialog = new Intent(context, DialogDActivity.class);
		// Needed because a receiver's context is not an activity and cannot start one inside an
		// existing task.
		dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.putExtra("message", intent.getStringExtra(PushConstants.EXTRA_MESSAGE));
		context.startActivity(dialog);
	}
}
