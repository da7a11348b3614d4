/*
 * Lists a merchant's bills and runs per-bill actions against the server. Every request goes
 * through doPost and every reply comes back to onResponse, which branches on the echoed trxcode.
 * The bill list is reloaded on resume, after a successful open-table or discount, after kitchen
 * tickets are queued, and when a child screen returns 10 or 20. Sending a bill to the kitchen is a
 * chain: set cooking, then query the merchant's printers, then print curentBean's ticket on each.
 */
package com.ht.server.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.server.bean.FoodBean;
import com.ht.server.bean.OrderBean;
import com.ht.server.comback.DiscountBack;
import com.ht.server.comback.OpenBack;
import com.ht.server.dialog.DiscountDialog;
import com.ht.server.dialog.OpenTableDialog;
import com.ht.server.http.Request;
import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.print.PrinterClass;
import com.ht.server.print.PrinterClassFactory;
import com.ht.server.util.AlertUtils;
import com.ht.server.util.LogUtil;
import com.ht.server.util.PreferenceUtils;
import com.ht.server.util.ToastUtil;
import com.ht.server.util.Tools;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单页(第一个标签): 列出商户的订单, 每行可修改、开台、打折、下厨、结算、打印。
 */
public class OrderActivity extends BaseTitleActivity implements OpenBack,
		DiscountBack {

	/**
	 * Ids of the six buttons in each row; one listener per row sends all of them to onAction by
	 * view id.
	 */
	private static final int[] ACTIONS = { R.id.tv_change, R.id.tv_sure,
			R.id.tv_discount, R.id.tv_kitchen, R.id.tv_calculet, R.id.tv_print };

	private int pageNo = 1;// 只取第一页
	/**
	 * With pageNo fixed at 1, at most 18 bills are requested.
	 */
	private int pageSize = 18;

	private ListView listView;
	/** 正在下厨、结算或打折的订单 */
	private OrderBean curentBean;
	/** 等待蓝牙打印机连接后打印的订单 */
	private OrderBean printBean;

	/** 厨房打印机的结果 */
	private Handler printHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Passed as both handlers to every kitchen printer, so connect failures and print
			// results all land here with the printer address in obj.
			switch (msg.what) {
			case PrinterClass.CONNECT_FAILED:
				ToastUtil.show(OrderActivity.this, "厨房打印机连接失败:" + msg.obj);
				break;
			case PrinterClass.PRINT_DONE:
				ToastUtil.show(OrderActivity.this, "已送厨房打印:" + msg.obj);
				break;
			case PrinterClass.PRINT_FAILED:
				ToastUtil.show(OrderActivity.this, "厨房打印失败:" + msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_order);
		setTitleLayoutVisiable(false);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		// Shown here and closed by the first onResponse, whatever its trxcode.
		AlertUtils.showLoadingDialog(this, R.string.loading_data);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("trxcode", Request.Q_MernoBills);
			// The merchant id is read from the "dinnername" preference key.
			jsonObject.put("merno_id", PreferenceUtils.getString("dinnername"));
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("token", PreferenceUtils.getString("token"));
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("mobile_type", "android");
			jsonObject.put("merno_type", PreferenceUtils.getString("merno_type"));
			jsonObject.put("WAITER_ID", PreferenceUtils.getString("wait_id"));
			doPost(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对一个订单的请求(下厨、结算)
	 */
	private void postBill(String trxcode, String billId) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("trxcode", trxcode);
			jsonObject.put("token", PreferenceUtils.getString("token"));
			jsonObject.put("bill_id", billId);
			doPost(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called with the id of the tapped row button and that row's bill. Discount, kitchen and
	 * settle store the bill in curentBean because their later steps (discount(), the printer query
	 * reply, the pay screen) read it from there, not from a parameter.
	 */
	private void onAction(int id, OrderBean bean) {
		switch (id) {
		case R.id.tv_change:// 修改
			Intent intent = new Intent(this, OrderDetailActivity.class);
			// Result codes 10 or 20 from the detail screen trigger a reload in onActivityResult.
			intent.putExtra("item", bean);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_sure:// 开台
			OpenTableDialog openDialog = new OpenTableDialog(this, this);
			openDialog.setBean(bean);
			openDialog.setBillId(bean.getBill_id());
			openDialog.show();
			break;
		case R.id.tv_discount:// 打折
			curentBean = bean;
			DiscountDialog discountDialog = new DiscountDialog(this, this);
			discountDialog.setBillId(bean.getBill_id());
			discountDialog.show();
			break;
		case R.id.tv_kitchen:// 下厨
			curentBean = bean;
			AlertUtils.showLoadingDialog(this, R.string.order_to_cook);
			postBill(Request.T_BillSetCooking, bean.getBill_id());
			break;
		case R.id.tv_calculet:// 结算
			curentBean = bean;
			AlertUtils.showLoadingDialog(this, R.string.order_to_calculet);
			postBill(Request.T_BillSetPaying, bean.getBill_id());
			break;
		case R.id.tv_print:// 打印
			// Kept so bleConect can print the same bill once the Bluetooth printer connects.
			printBean = bean;
			printNote(bean);
			break;
		}
	}

	@Override
	public void bleConect() {
		super.bleConect();
		// 打印机刚连上: 打印点了"打印"的订单
		if (printBean != null) {
			printNote(printBean);
		}
	}

	@Override
	public void openBack(String billid, OrderBean oBean) {
		try {
			// Each dish becomes an object with good_id and good_num; the array is sent as a string
			// in "items", not as a nested array.
			JSONArray items = new JSONArray();
			for (FoodBean foodBean : oBean.getFoodBeans()) {
				JSONObject item = new JSONObject();
				item.put("good_id", foodBean.getFood_id());
				item.put("good_num", foodBean.getFoodNum());
				items.put(item);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", PreferenceUtils.getString("token"));
			jsonObject.put("trxcode", Request.T_BillMernoModify);
			jsonObject.put("bill_id", billid);
			jsonObject.put("man_count", oBean.getMan_count());
			jsonObject.put("table_no", oBean.getTable_no());
			jsonObject.put("owner_id", oBean.getGuest_id());
			// The name is URL-encoded twice with UTF-8; for example, a space becomes "+" on the
			// first pass and "%2B" on the second.
			String merno_name = java.net.URLEncoder.encode(java.net.URLEncoder
					.encode(oBean.getMerno_name(), "UTF-8"), "UTF-8");
			jsonObject.put("merno_name", merno_name);
			jsonObject.put("mobile_type", "android");
			jsonObject.put("WAITER_ID", PreferenceUtils.getString("wait_id"));
			jsonObject.put("items", items.toString());
			doPost(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void discount(String discount) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("trxcode", Request.T_BillSetDiscount);
			jsonObject.put("token", PreferenceUtils.getString("token"));
			// Uses the bill stored when the discount button was tapped, since the dialog returns
			// only the discount text.
			jsonObject.put("bill_id", curentBean.getBill_id());
			jsonObject.put("discount", discount);
			doPost(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 20: 订单已修改, 10: 订单已付款
		if (resultCode == 20 || resultCode == 10) {
			// requestCode is ignored; the detail and pay screens are both started with 0, so only
			// the result code decides.
			getData();
		}
	}

	@Override
	public void onResponse(String response, String url) {
		super.onResponse(response, url);
		AlertUtils.dismissLoadingDialog();
		LogUtil.e("response:" + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			String resCode = jsonObject.getString("resCode");
			// Only "0000" counts as success; any other code shows the server's resMessage as a
			// toast.
			if (resCode.equals("0000")) {
				String trxcode = jsonObject.getString("trxcode");
				if (trxcode.equals(Request.Q_MernoBills)) {
					JSONArray jsonArray = jsonObject.getJSONObject("resBody")
							.getJSONArray("datas");
					// The loop below matches beans to array entries by index i, so it relies on
					// parseBills returning one bean per entry in the same order.
					List<OrderBean> curentList = TableActivity.parseBills(jsonArray);
					// 订单页还要商户名、渠道和手机号
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						// A missing key throws JSONException, which skips the adapter update
						// below.
						curentList.get(i).setMerno_name(json.getString("merno_name"));
						curentList.get(i).setChannel(json.getString("channel"));
						curentList.get(i).setMobile_phone(json.getString("mobile_phone"));
					}
					listView.setAdapter(new MyAdapter(this, 0, curentList));
				} else if (trxcode.equals(Request.T_BillSetCooking)) {
					// 已下厨: 查询厨房打印机
					JSONObject json = new JSONObject();
					json.put("trxcode", Request.Q_MernoPrinters);
					json.put("token", PreferenceUtils.getString("token"));
					json.put("merno_id", PreferenceUtils.getString("dinnername"));
					doPost(json);
				} else if (trxcode.equals(Request.Q_MernoPrinters)) {
					// 厨房单据送到每台打印机
					String ticket = Tools.printTxt(curentBean);
					JSONArray printers = jsonObject.getJSONObject("resBody")
							.getJSONArray("datas");
					// The ticket is built from curentBean, the bill whose kitchen button started
					// this chain. Each printer gets its own PrinterClass; connect, printText and
					// close are queued in that order and their results arrive later in
					// printHandler. An empty printer list prints nothing and just reloads.
					for (int i = 0; i < printers.length(); i++) {
						JSONObject json = printers.getJSONObject(i);
						PrinterClass printer = PrinterClassFactory.create(this,
								printHandler, printHandler);
						printer.connect(json.getString("ip") + ":"
								+ json.getString("port"));
						printer.printText(ticket);
						printer.close();
					}
					// Runs right after the print work is queued, without waiting for it to finish.
					getData();
				} else if (trxcode.equals(Request.T_BillSetPaying)) {
					Intent intent = new Intent(this, OrderPayActivity.class);
					intent.putExtra("item", curentBean);
					startActivityForResult(intent, 0);
				} else {// 开台、打折
					// Reached for open-table modify and discount replies, and for any other
					// successful trxcode.
					getData();
				}
			} else {
				String resMessage = jsonObject.getString("resMessage");
				ToastUtil.show(this, resMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 订单状态: "00" 开台, "01" 就餐, "PI" 待付款, "PO" 完成
	 */
	private static String statusText(String status) {
		if (status.equals("00")) {
			return "开台";
		} else if (status.equals("01")) {
			return "就餐";
		} else if (status.equals("PI")) {
			return "待付款";
		} else if (status.equals("PO")) {
			return "完成";
		}
		// Any other status code is shown as it came from the server.
		return status;
	}

	class MyAdapter extends ArrayAdapter<OrderBean> {

		public MyAdapter(Context context, int textViewResourceId,
				List<OrderBean> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text and listener below is set again for the current
			// bean.
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.listview_item_order, null);
			}
			final OrderBean bean = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_order)).setText("订单号:"
					+ bean.getBill_id() + "  " + statusText(bean.getStatus()));
			((TextView) convertView.findViewById(R.id.tv_mobile))
					.setText("手机:" + bean.getMobile_phone());
			((TextView) convertView.findViewById(R.id.tv_tableno))
					.setText("桌号:" + bean.getTable_no());
			((TextView) convertView.findViewById(R.id.tv_personnumber))
					.setText("人数:" + bean.getMan_count());
			// A new listener on each bind holds this row's bean, so a recycled row acts on the
			// bill it now shows.
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAction(v.getId(), bean);
				}
			};
			for (int id : ACTIONS) {
				convertView.findViewById(id).setOnClickListener(listener);
			}
			return convertView;
		}
	}
}
