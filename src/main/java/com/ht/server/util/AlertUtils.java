/*
 * Keeps at most one loading dialog app-wide: showing a new one first dismisses the old one, and
 * dismissing clears the reference even when nothing is showing.
 */
package com.ht.server.util;

import android.content.Context;

/**
 * 全局唯一的加载对话框
 */
public class AlertUtils {
	private static LoadingDialog loadingDialog;

	public static void showLoadingDialog(Context context, int stringRes) {
		dismissLoadingDialog();
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setLoadingMessage(context.getString(stringRes));
		loadingDialog.show();
	}

	public static void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
}
