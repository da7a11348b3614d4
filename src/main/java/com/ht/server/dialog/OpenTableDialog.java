/*
 * Titled dialog for opening a reserved table. The user types a table number, which is written into
 * the OrderBean passed through setBean; the bill id and that order then go to an OpenBack. setBean
 * must be called before confirm is pressed, because onClick writes into that order. An empty
 * number shows a toast and keeps the dialog open.
 */
package com.ht.server.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ht.server.bean.OrderBean;
import com.ht.server.comback.OpenBack;
import com.ht.server.main.R;
import com.ht.server.util.ToastUtil;

public class OpenTableDialog extends BaseTitleDialog implements
		android.view.View.OnClickListener {
	private String billId;
	private EditText editText;
	private OpenBack openBack;
	Context context;
	private OrderBean orderBean;
	private String owner_id;

	public OpenTableDialog(Context context, OpenBack numBack) {
		super(context);
		this.setTitle("预定开台");
		super.setContentView(R.layout.dialog_open_table);
		setCanceledOnTouchOutside(true);
		openBack = numBack;
		this.context = context;
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.et_table);
	}

	public void setBean(OrderBean obean) {
		this.orderBean = obean;
	}

	public void setBillId(String billid) {
		this.billId = billid;
	}

	public void setWaitId(String ownerId) {
		this.owner_id = ownerId;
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
			String table = editText.getText().toString().trim();
			orderBean.setTable_no(table);
			if (TextUtils.isEmpty(table)) {
				ToastUtil.show(context, "请先确定开台台号");
				return;
			}
			// Closing first means the callback runs with the dialog already dismissed. The bill id
			// passed is whatever setBillId last stored, or null if it was never called.
			dismiss();
			openBack.openBack(billId, orderBean);
			break;
		case R.id.btn_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

}
