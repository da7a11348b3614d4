/*
 * Modal loading indicator that can't be cancelled, so only a dismiss call closes it; show starts
 * the spin animation and dismiss stops it.
 */
package com.ht.server.util;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.server.main.R;

/**
 * 加载中对话框: 转动的图标和一行提示
 */
public class LoadingDialog extends Dialog {
	private ImageView ivLoading;
	private TextView tvLabel;

	public LoadingDialog(Context context) {
		super(context, R.style.customProgressBar);
		setContentView(R.layout.loading_dialog);
		// The back key can't close it, so AlertUtils.dismissLoadingDialog is the way to close it.
		setCancelable(false);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		tvLabel = (TextView) findViewById(R.id.tv_loading_label);
	}

	@Override
	public void show() {
		super.show();
		ivLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim));
	}

	@Override
	public void dismiss() {
		// Stops the animation before the window goes away.
		ivLoading.clearAnimation();
		super.dismiss();
	}

	public void setLoadingMessage(String message) {
		tvLabel.setText(message);
	}
}
