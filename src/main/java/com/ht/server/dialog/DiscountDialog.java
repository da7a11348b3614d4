/*
 * Titled dialog that asks for a discount and passes the typed text to a DiscountBack. Pressing
 * confirm with an empty field shows a toast and keeps the dialog open. Otherwise the dialog closes
 * and the callback gets the trimmed text, which is not checked to be a number. Cancel only closes
 * the dialog.
 */
package com.ht.server.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ht.server.comback.DiscountBack;
import com.ht.server.main.R;
import com.ht.server.util.ToastUtil;

public class DiscountDialog extends BaseTitleDialog implements
		android.view.View.OnClickListener {
	private String billId;
	private EditText editText;
	private DiscountBack dBack;
	private Context context;

	public DiscountDialog(Context context, DiscountBack dBack) {
		super(context);
		this.setTitle("打折");
		super.setContentView(R.layout.dialog_discount);
		setCanceledOnTouchOutside(true);
		this.dBack = dBack;
		this.context = context;
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.et_table);
	}

	public void setBillId(String billid) {
		this.billId = billid;
	}

	@Override
	public void send() {

	}

	@Override
	public void cancel() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sure:
			// Because the text is trimmed, input of only spaces counts as empty.
			String discount = editText.getText().toString().trim();
			if (TextUtils.isEmpty(discount)) {
				ToastUtil.show(context, "请先确定折扣");
				return;
			}
			// The dialog is dismissed before the callback runs, so the callback never sees it
			// open.
			dismiss();
			dBack.discount(discount);
			break;
		case R.id.btn_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

}
