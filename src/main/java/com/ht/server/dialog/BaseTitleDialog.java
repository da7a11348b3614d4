/*
 * Wraps every subclass dialog in a shared layout with a title bar: the constructor installs the
 * base layout, and the overridden setContentView inflates subclass layouts into its content area.
 * Touches outside the window close it by dismiss() when setCanceledOnTouchOutside(true) was
 * called.
 */
package com.ht.server.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.server.main.R;

/**
 * 带标题的对话框: 子类的布局放在 ll_content 中。
 * 子类把 cancel() 写成空方法, 所以点击外部时这里直接 dismiss()。
 */
public abstract class BaseTitleDialog extends Dialog {
	private TextView tvTitle;
	private LinearLayout llContent;
	private boolean closeOnTouchOutside;

	public BaseTitleDialog(Context context) {
		super(context);
		// Must run before the first setContentView, since a window feature can't be requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Calls the superclass version on purpose; the overridden setContentView below would
		// inflate into llContent, which is still null at this point.
		super.setContentView(R.layout.dialog_base);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Attaches the layout under llContent, so calling it twice stacks both layouts.
		LayoutInflater.from(getContext()).inflate(layoutResID, llContent, true);
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		closeOnTouchOutside = cancel;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View decor = getWindow().getDecorView();
		boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
				|| (event.getAction() == MotionEvent.ACTION_DOWN && (event.getX() < 0 || event.getY() < 0
						|| event.getX() > decor.getWidth() || event.getY() > decor.getHeight()));
		if (closeOnTouchOutside && isShowing() && outside) {
			dismiss();
			return true;
		}
		return super.onTouchEvent(event);
	}

	public abstract void send();
}
