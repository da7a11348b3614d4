/*
 * Shows the pushed text passed in the message extra and vibrates once. onStop cancels the
 * vibration, so it stops when the screen is left.
 */
package com.ht.server.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.widget.TextView;

/**
 * 显示推送消息并震动提醒
 */
public class DialogDActivity extends Activity {
	private TextView tvPush;
	private Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_push);
		bindView();
	}

	private void bindView() {
		tvPush = (TextView) findViewById(R.id.tv_push);
		String message = getIntent().getStringExtra("message");
		tvPush.setText("推送内容:"+message);
		//震动功能
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The first value is the wait before vibrating, then off and on times alternate; a repeat
		// index of -1 plays the pattern only once.
		long[] pattern = { 100, 400, 100, 400 }; // 停止 开启 停止 开启
		vibrator.vibrate(pattern, -1);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		vibrator.cancel();//取消震动
	}
}
