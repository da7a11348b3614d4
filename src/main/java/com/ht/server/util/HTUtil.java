/*
 * Two static helpers: the class name of the top activity in the foreground task, and reformatting
 * of compact server timestamps for display.
 */
package com.ht.server.util;

import android.app.ActivityManager;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class HTUtil {

	/**
	 * 任务栈顶 Activity 的短类名, 如 ".TabManagerActivity"; 取不到时为 ""
	 */
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested, which is enough to read its top activity.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getShortClassName();
	}

	/**
	 * 服务器时间 yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss; 其他格式原样返回
	 */
	public static String formtDate(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
					new SimpleDateFormat("yyyyMMddHHmmss").parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
