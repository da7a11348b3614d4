/*
 * Sets the screen title to 翻台率 and shows one fixed rate as a whole percentage.
 */
package com.ht.server.main;

import android.os.Bundle;
import android.widget.TextView;

import com.ht.server.main.base.BaseTitleActivity;

public class TurnTableActivity extends BaseTitleActivity {

	private TextView tvAll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_turntable);
		bindView();
	}

	private void bindView(){
		setTitle("翻台率");
		
		tvAll = (TextView) findViewById(R.id.tv_all);
		// The rate is fixed at 0.60.
		float all = 0.60f;
		// Math.round(100 * 0.60f) gives 60, so the text reads "60%".
		tvAll.setText(Math.round(100*all)+"%");
	}
}
