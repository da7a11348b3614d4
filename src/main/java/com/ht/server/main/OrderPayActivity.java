/*
 * Shows the total of a served order and lets staff attach a coupon number and a red packet number
 * scanned in a capture screen. After a confirmation dialog it posts T_BillSetPayOk as a cash
 * payment. The total is summed once in bindView. The confirm button opens a TipDialog whose
 * tipBack callback sends the request and opens a loading dialog, which onResponse closes. Success
 * returns result code 10 and closes the screen.
 */
package com.ht.server.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ht.server.bean.FoodBean;
import com.ht.server.bean.OrderBean;
import com.ht.server.dialog.TipBack;
import com.ht.server.dialog.TipDialog;
import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.util.LoadingDialog;
import com.ht.server.util.LogUtil;
import com.ht.server.util.PreferenceUtils;
import com.ht.server.util.ToastUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayActivity extends BaseTitleActivity implements View.OnClickListener,TipBack{

	private TextView tvPrice;
	private TextView tvPay,tvCoupon,tvRedPacket;
	private TextView tvPayMoney;
	private OrderBean orderBean;
	private LoadingDialog loadingDialog;
	
	private String billId = null;
	private List<FoodBean> fList;
	/**
	 * Sum of price × count over all dishes; it is also the pay_amount sent, unchanged by any
	 * coupon or red packet.
	 */
	private BigDecimal totle = BigDecimal.ZERO;
	private TipDialog tipDialog;
	/**
	 * These stay empty until a scan result arrives and are sent as empty strings when nothing was
	 * scanned.
	 */
	private String couponNo = "", redBagNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_orderpay);
		bindView();
	}
	
	private void bindView() {
		setTitle("订单支付");
		setDefineVisiable(true);
		setDefineText("确认支付");
		tvPrice = (TextView) findViewById(R.id.tv_price);
		findViewById(R.id.tv_detail).setOnClickListener(this);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		tvPayMoney = (TextView) findViewById(R.id.tv_paymoney);
		tvCoupon = (TextView) findViewById(R.id.tv_coupon);
		tvRedPacket = (TextView) findViewById(R.id.tv_redpacket);
		findViewById(R.id.fl_coupon).setOnClickListener(this);
		findViewById(R.id.fl_redpacket).setOnClickListener(this);
		
		orderBean = (OrderBean) getIntent().getSerializableExtra("item");
		billId = orderBean.getBill_id();
		fList = orderBean.getFoodBeans();
		// new BigDecimal(price) throws NumberFormatException if a price is not a plain decimal
		// string.
		for (int i = 0; i < fList.size(); i++) {
			
			String price = fList.get(i).getPrice();
			int num = fList.get(i).getFoodNum();
			LogUtil.e("num:"+num+"--->price:"+price);
			// For example, price "12" with num 3 adds 36, and "12.5" with num 2 adds 25.0.
			totle = totle.add(new BigDecimal(price).multiply(BigDecimal.valueOf(num)));
		}
		tvPrice.setText(totle+"");
		tvPay.setText("您本应该付款:"+totle);
		tvPayMoney.setText("您实际应该付款:"+totle);
	}
	/**
	 * Confirm only asks the question; the payment request goes out from tipBack when the dialog
	 * reports back.
	 */
	@Override
	public void onDefineLisenter() {
		super.onDefineLisenter();
		tipDialog = new TipDialog(this, this);
		tipDialog.setStatue("请确认顾客是否买单?");
		tipDialog.setTitle("提示");
		tipDialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_detail:
			Intent intent = new Intent();
			intent.setClass(OrderPayActivity.this, DiningDetailActivity.class);
			intent.putExtra("item", (Serializable)fList);
			startActivity(intent);
			break;
		// Coupon and red packet open the same scanner, told apart by isCoupon; request codes 0 and
		// 1 are set, but onActivityResult dispatches on the result code instead.
		case R.id.fl_coupon:
			Intent itent = new Intent();
			itent.setClass(OrderPayActivity.this, MipcaActivityCapture.class);
			itent.putExtra("isCoupon", true);
			startActivityForResult(itent,0);
			break;
		case R.id.fl_redpacket:
			Intent intents = new Intent();
			intents.setClass(OrderPayActivity.this, MipcaActivityCapture.class);
			intents.putExtra("isCoupon", false);
			startActivityForResult(intents,1);
			break;

		}
		
	}
	@Override
	public void onResponse(String response, String url) {
		super.onResponse(response, url);
		// Relies on loadingDialog having been created in tipBack, which sends this screen's only
		// request.
		loadingDialog.dismiss();
		LogUtil.e("response:"+response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			String code = jsonObject.getString("resCode");
			if(code.equals("0000")){
				setResult(10);
				finish();
			}else{
				String resMessage = jsonObject.getString("resMessage");
				ToastUtil.show(OrderPayActivity.this, resMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 carries a coupon number and 20 a red packet number; each is kept for the
		// payment request and shown in its row.
		if(resultCode == 10){
			String value = couponNo = data.getStringExtra("value");
			tvCoupon.setText("优惠券号:"+value);
		}else if(resultCode == 20){
			String value = redBagNo = data.getStringExtra("value");
			tvRedPacket.setText("红包号:"+value);
		}
	}
	@Override
	public void tipBack() {
		tipDialog.dismiss();
		try {
			
			JSONObject jsonObject = new JSONObject();
			String token = PreferenceUtils
					.getString("token");
			jsonObject.put("trxcode", "T_BillSetPayOk");
			jsonObject.put("token", token);
			jsonObject.put("bill_id", billId);
			jsonObject.put("coupon_no_ht", couponNo);
			jsonObject.put("coupon_no_merno", "");
			jsonObject.put("redBag_no", redBagNo);
			jsonObject.put("pay_amount", totle+"");
			jsonObject.put("pay_channel", "Cash");
			jsonObject.put("owner_id", orderBean.getGuest_id());
			jsonObject.put("mobile_type", "android");
			// Encoded twice as in the order change request: a space becomes + after the first pass
			// and %2B after the second.
			String merno_name = java.net.URLEncoder.encode(java.net.URLEncoder.encode(orderBean.getMerno_name(),"UTF-8"),"UTF-8");
			jsonObject.put("merno_name",merno_name);
			doPost(jsonObject);
			// The loading dialog is opened after doPost, and onResponse dismisses it.
			loadingDialog = new LoadingDialog(OrderPayActivity.this);
			loadingDialog.show();
			loadingDialog.setLoadingMessage("付款中,请稍后...");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
}
