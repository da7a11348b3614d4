/*
 * Tests the order list screen end to end against a server reached over HTTP: rows, the detail
 * screen, payment, opening a table and discounts. openOrders logs in and takes the first tab. row
 * and click find a bill by id and build a fresh row view through the adapter, so on-screen order
 * and recycling don't matter. Screens started for a result are built by hand from the recorded
 * intent, and their result goes back with deliverResult. reload treats a new adapter object as
 * proof that the list was fetched again, and serverBill reads the stored bill straight from the
 * server to check what the app sent.
 */
package com.ht.server.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.server.AppTestBase;
import com.ht.server.bean.OrderBean;
import com.ht.server.http.Config;
import com.ht.server.util.PreferenceUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import printer.WifiPrinter;

public class OrderActivityTest extends AppTestBase {
	private TabManagerActivity tabs;
	private OrderActivity orders;

	private void openOrders() {
		tabs = loginWaiter();
		orders = tab(tabs, 0);
		// The first load is done once an adapter has been set.
		idleUntil(() -> list().getAdapter() != null);
	}

	private ListView list() {
		return orders.findViewById(R.id.listview);
	}

	/**
	 * A linear search that throws AssertionError, so a missing bill fails the test with its id.
	 */
	private int index(String billId) {
		Adapter a = list().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (((OrderBean) a.getItem(i)).getBill_id().equals(billId)) return i;
		}
		throw new AssertionError("no bill " + billId);
	}

	private OrderBean bill(String billId) {
		return (OrderBean) list().getAdapter().getItem(index(billId));
	}

	private String row(String billId, int id) {
		// A null convertView makes the adapter build a new row, independent of what is on screen.
		return text(list().getAdapter().getView(index(billId), null, list()), id);
	}

	private void click(String billId, int action) {
		list().getAdapter().getView(index(billId), null, list()).findViewById(action).performClick();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Runs the action and waits until the list has been loaded again. */
	private void reload(Runnable action) {
		// The adapter is taken before the action and compared by identity, so even a reload that
		// finishes inside the action is seen as a change.
		Adapter before = list().getAdapter();
		action.run();
		idleUntil(() -> list().getAdapter() != before);
	}

	private Intent startedForResult() {
		// Peeking first means waiting does not consume the recorded intent, which the get call
		// then takes.
		idleUntil(() -> shadowOf((Activity) tabs).peekNextStartedActivityForResult() != null);
		return shadowOf((Activity) tabs).getNextStartedActivityForResult().intent;
	}

	private static String loading() {
		// Reads the label of the most recent dialog, which is the loading dialog while a request
		// is in flight.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_loading_label);
	}

	@Test
	public void listsTheBillsAndChangesTableAndDishesThroughTheDetailScreen() {
		openOrders();
		assertEquals(7, list().getAdapter().getCount());
		assertEquals("订单号:1003  就餐", row("1003", R.id.tv_order));
		assertEquals("桌号:5", row("1003", R.id.tv_tableno));
		assertEquals("人数:4", row("1003", R.id.tv_personnumber));
		assertEquals("手机:13800000001", row("1001", R.id.tv_mobile));
		assertEquals("订单号:1004  待付款", row("1004", R.id.tv_order));

		click("1001", R.id.tv_change);
		// The detail screen is built from the intent the list started for a result.
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, startedForResult()).setup().get();
		ListView foods = detail.findViewById(R.id.listfood);
		idleUntil(() -> foods.getAdapter() != null);
		foods.getAdapter().getView(0, null, foods).findViewById(R.id.iv_add).performClick(); // 宫保鸡丁 1 -> 2
		ListView types = detail.findViewById(R.id.listtype);
		// The dispatcher thread count is taken before switching types, so it can be compared at
		// 393.
		long threads = dispatchers();
		int[][] steps = {{2, R.id.iv_add}, {3, R.id.iv_reduction}, {2, 0}}; // the count after a trip to 凉菜 and back, then a tap
		// Each step makes two type trips (1, then 0), waiting for a new adapter each time, then
		// checks the count: 2 then add to 3; 3 then reduce to 2; 2 with no tap.
		for (int[] step : steps) {
			for (int type : new int[] {1, 0}) {
				Object shown = foods.getAdapter();
				types.performItemClick(null, type, type);
				idleUntil(() -> foods.getAdapter() != shown);
			}
			View row = foods.getAdapter().getView(0, null, foods);
			assertEquals(String.valueOf(step[0]), text(row, R.id.tv_amount));
			if (step[1] != 0) row.findViewById(step[1]).performClick();
		}
		assertEquals(2, ((OrderBean) detail.getIntent().getSerializableExtra("item")).getFoodBeans().size()); // each dish once in items
		assertEquals(threads, dispatchers()); // the dish lists share the screen's request queue
		type(detail, R.id.et_table, "9");
		// tv_tip submits the changes, and the detail screen finishes with result code 20.
		detail.findViewById(R.id.tv_tip).performClick();
		idleUntil(detail::isFinishing);
		assertEquals(20, shadowOf(detail).getResultCode());
		// The list receives the result with request code 0 and code 20, then loads again.
		reload(() -> deliverResult(orders, 0, 20, null));
		assertEquals("桌号:9", row("1001", R.id.tv_tableno));
		assertEquals("宫保鸡丁", bill("1001").getFoodBeans().get(0).getFood_name());
		// The server now holds 2 of the first dish and 1 of the second.
		assertEquals(2, bill("1001").getFoodBeans().get(0).getFoodNum());
		assertEquals(1, bill("1001").getFoodBeans().get(1).getFoodNum());
	}

	@Test
	public void kitchenMovesTheBillToDiningAndPrintsItsTicket() throws Exception {
		// The printer collects the text it receives and is stopped in finally, so it cannot
		// outlive a failing test.
		WifiPrinter printer = WifiPrinter.start(19100, 2);
		try {
			openOrders();
			// The loading label is read inside the action because the dialog shows only while the
			// request runs.
			reload(() -> {
				click("1002", R.id.tv_kitchen);
				assertEquals("正在下厨…", loading());
			});
			assertEquals("订单号:1002  就餐", row("1002", R.id.tv_order));
			idleUntilToast("已送厨房打印:127.0.0.1:19100");
			// Waiting for the closing line makes sure the whole ticket has arrived before it is
			// searched.
			idleUntil(() -> printer.text().contains("谢谢惠顾"));
			String ticket = printer.text();
			// One dish at 26 plus 3 drinks at 5 each (15) makes 41. Full-width spaces pad the
			// names into columns.
			for (String s : new String[] {"好香餐厅", "收银员:w01", "客户名:李女士", "台号:2", "鱼香肉丝\u3000\u3000\u3000\u3000\u3000\u3000  1      26",
					"酸梅汤\u3000\u3000\u3000\u3000\u3000\u3000\u3000  3      5", "消费:41"}) {
				assertTrue(s + " in " + ticket, ticket.contains(s));
			}
			reload(() -> click("1004", R.id.tv_kitchen));// 矿泉水 3.5 元
			// Bill 1004 has the same lines plus a 3.5 water, so 41 + 3.5 = 41.5.
			idleUntil(() -> printer.text().contains("消费:41.5"));
		} finally {
			printer.stop();
		}
	}

	@Test
	public void payingShowsTotalAndDishLinesAndMarksTheBillPaid() throws Exception {
		openOrders();
		click("1002", R.id.tv_calculet);
		assertEquals("正在结算…", loading());
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, startedForResult()).setup().get();
		// The pay screen shows the same 41 total as the ticket.
		assertEquals("41", text(pay, R.id.tv_price));

		pay.findViewById(R.id.tv_detail).performClick();
		DiningDetailActivity dishes = Robolectric.buildActivity(DiningDetailActivity.class,
				shadowOf(pay).getNextStartedActivity()).setup().get();
		ListView lines = dishes.findViewById(R.id.listview);
		View line = lines.getAdapter().getView(1, null, lines);
		assertEquals("酸梅汤 杯 3 15", text(line, R.id.tv_name) + " " + text(line, R.id.tv_unit) + " "
				+ text(line, R.id.tv_amount) + " " + text(line, R.id.tv_price));
		assertEquals("26", text(lines.getAdapter().getView(0, null, lines), R.id.tv_price));

		// Each row starts a scan for a result, and a reply is fed back with codes 10 and 20 and a
		// value, filling the coupon and then the red packet.
		for (Object[] scan : new Object[][] {{R.id.fl_coupon, 10, "CPA1"}, {R.id.fl_redpacket, 20, "RBB2"}}) {
			pay.findViewById((Integer) scan[0]).performClick();
			shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, (Integer) scan[1],
					new Intent().putExtra("value", (String) scan[2]));
		}
		pay.findViewById(R.id.tv_tip).performClick();
		// The confirm dialog's button pays, and the screen finishes with code 10.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		idleUntil(pay::isFinishing);
		assertEquals(10, shadowOf(pay).getResultCode());
		reload(() -> deliverResult(orders, 0, 10, null));
		assertEquals("订单号:1002  完成", row("1002", R.id.tv_order));
		JSONObject paid = serverBill("1002");
		// The merchant coupon field is empty, so the two values come out with an empty field
		// between them.
		assertEquals("CPA1||RBB2", paid.getString("coupon_no_ht") + "|" + paid.getString("coupon_no_merno") + "|" + paid.getString("redBag_no"));

		// a price with decimals (矿泉水 3.5)
		pay = Robolectric.buildActivity(OrderPayActivity.class, new Intent().putExtra("item", bill("1004"))).setup().get();
		assertEquals("41.5", text(pay, R.id.tv_price));
		pay.findViewById(R.id.tv_detail).performClick();
		lines = Robolectric.buildActivity(DiningDetailActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get().findViewById(R.id.listview);
		assertEquals("3.5", text(lines.getAdapter().getView(2, null, lines), R.id.tv_price));
	}

	@Test
	public void openTableAndDiscountCheckTheInputAndTellTheServer() throws Exception {
		openOrders();
		click("1001", R.id.tv_sure);
		Dialog open = ShadowDialog.getLatestDialog();
		open.findViewById(R.id.btn_sure).performClick();
		// An empty table number is refused with a toast, and the dialog stays open for input.
		assertEquals("请先确定开台台号", ShadowToast.getTextOfLatestToast());
		((EditText) open.findViewById(R.id.et_table)).setText("8");
		reload(() -> open.findViewById(R.id.btn_sure).performClick());
		assertEquals("桌号:8", row("1001", R.id.tv_tableno));
		// Opening the table also sets the person count to 2 and keeps both dishes.
		assertEquals("人数:2", row("1001", R.id.tv_personnumber));
		assertEquals(2, bill("1001").getFoodBeans().size());

		click("1001", R.id.tv_discount);
		Dialog discount = ShadowDialog.getLatestDialog();
		discount.findViewById(R.id.btn_sure).performClick();
		assertEquals("请先确定折扣", ShadowToast.getTextOfLatestToast());
		((EditText) discount.findViewById(R.id.et_table)).setText("abc");
		discount.findViewById(R.id.btn_sure).performClick();
		// This message is awaited rather than read at once, because it appears only after more
		// looper work.
		idleUntilToast("折扣须为大于0且不大于10的数字");
		// The dialog is opened again, since the rejected input did not leave it usable.
		click("1001", R.id.tv_discount);
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.et_table)).setText("8");
		reload(() -> again.findViewById(R.id.btn_sure).performClick());
		// The server stores the discount as the string "8".
		assertEquals("8", serverBill("1001").getString("discount"));
	}

	/** The bill as the server keeps it (Q_MernoBills with the app's token). */
	private static JSONObject serverBill(String billId) throws Exception {
		// The query JSON carries the trxcode and the saved token and is URL-encoded onto
		// SERVER_ADDRESS. The reply's resBody.datas array is then searched by bill_id.
		String query = new JSONObject().put("trxcode", "Q_MernoBills").put("token", PreferenceUtils.getString("token")).toString();
		byte[] reply = new URL(Config.SERVER_ADDRESS + URLEncoder.encode(query, "UTF-8")).openStream().readAllBytes();
		JSONArray bills = new JSONObject(new String(reply, StandardCharsets.UTF_8)).getJSONObject("resBody").getJSONArray("datas");
		for (int i = 0; i < bills.length(); i++) {
			if (bills.getJSONObject(i).getString("bill_id").equals(billId)) return bills.getJSONObject(i);
		}
		throw new AssertionError("no bill " + billId);
	}
}
