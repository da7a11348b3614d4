/*
 * Read-only dialog showing one order's status, opening time, dishes, total, table, diner count and
 * guest. The constructor binds the text views once, and setData fills them from an OrderBean. The
 * confirm button closes the dialog.
 */
package com.ht.server.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ht.server.bean.FoodBean;
import com.ht.server.bean.OrderBean;
import com.ht.server.main.R;
import com.ht.server.util.HTUtil;

import java.math.BigDecimal;
import java.util.List;

public class TableDetailDialog extends BaseTitleDialog {
	private TextView tvStatue;
	private TextView tvSTime;
	private TextView tvPrice;
	private TextView tvFood;
	private TextView tvTable;
	private TextView tvNumber;
	private TextView tvGuest;

	public TableDetailDialog(Context context) {
		super(context);
		super.setContentView(R.layout.dialog_table_detail);
		bindView();

	}

	private void bindView() {
		tvStatue = (TextView) findViewById(R.id.tv_statue);
		tvSTime = (TextView) findViewById(R.id.tv_starttime);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvFood = (TextView) findViewById(R.id.tv_food);
		tvTable = (TextView) findViewById(R.id.tv_table);
		tvNumber = (TextView) findViewById(R.id.tv_number);

		tvGuest = (TextView) findViewById(R.id.tv_guest);
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {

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

	}

	/**
	 * Needs a non-null status and food list, and a price that BigDecimal can parse for every item.
	 * Otherwise the call throws before the later fields are filled.
	 */
	public void setData(OrderBean oBean) {
		String statue = oBean.getStatus();
		// The codes map to open, dining, awaiting payment and done. An unknown code leaves the
		// previous status text on screen.
		if (statue.equals("00"))
			tvStatue.setText("餐桌状态:开台");
		else if (statue.equals("01"))
			tvStatue.setText("餐桌状态:就餐");
		else if (statue.equals("PI"))
			tvStatue.setText("餐桌状态:待付款");
		else if (statue.equals("PO"))
			tvStatue.setText("餐桌状态:完成");
		tvSTime.setText("开台时间:" + HTUtil.formtDate(oBean.getCreate_time()));
		List<FoodBean> fList = oBean.getFoodBeans();
		StringBuffer sb = new StringBuffer();
		BigDecimal totle = BigDecimal.ZERO;
		// Names are joined with commas and no leading comma. An empty list gives an empty dish
		// text and a total of 0.
		for (int i = 0; i < fList.size(); i++) {
			FoodBean foodBean = fList.get(i);
			if (i == 0)
				sb.append(foodBean.getFood_name());
			else
				sb.append("," + foodBean.getFood_name());
			// Quantity times price, e.g. 2 × "15" + 1 × "8" = 38, 1 × "3.5" = 3.5.
			totle = totle.add(new BigDecimal(foodBean.getPrice())
					.multiply(BigDecimal.valueOf(foodBean.getFoodNum())));
		}
		tvFood.setText("菜单信息:" + sb.toString());
		// The sum keeps the largest scale among the prices and is not rounded, so "7.75" × 2 shows
		// as 15.50.
		tvPrice.setText("金额:" + totle);
		tvTable.setText("桌号:" + oBean.getTable_no());
		tvNumber.setText("用餐人数:" + oBean.getMan_count());
		tvGuest.setText("客户名称:" + oBean.getGuest_id());
	}

}
