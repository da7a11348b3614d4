/*
 * Titled tip dialog whose message and confirm-button text can be set. Confirm calls the TipBack
 * without closing the dialog, so the callback decides whether to dismiss it. Cancel only
 * dismisses.
 */
package com.ht.server.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ht.server.main.R;

public class TipDialog extends BaseTitleDialog {
	private TipBack tipBack;
	private TextView tvStatue;
	private Button btnTxt;

	/**
	 * The parameter is final because the anonymous listener captures it. The listener calls the
	 * parameter, not the field.
	 */
	public TipDialog(Activity context, final TipBack tipBack) {
		super(context);
		this.tipBack = tipBack;
		super.setContentView(R.layout.dialog_tip);
		setCanceledOnTouchOutside(true);
		tvStatue = (TextView) findViewById(R.id.tv_statue);
		btnTxt = (Button) findViewById(R.id.btn_sure);
		btnTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipBack.tipBack();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	@Override
	public void send() {

	}

	@Override
	public void cancel() {

	}

	public void setStatue(String statue) {
		tvStatue.setText(statue);
	}

	public void setBtnTxt(String txt) {
		btnTxt.setText(txt);
	}

}
