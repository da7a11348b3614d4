package com.ht.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.widget.TabWidget;
import android.widget.TextView;

import com.ht.server.http.Config;
import com.ht.server.main.R;
import com.ht.server.main.TabManagerActivity;
import com.ht.server.util.PreferenceUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login through the app against the server replacement, and the server's rules the screens rely on. */
public class ServerFlowTest extends AppTestBase {

	@Test
	public void waiterLoginKeepsServersAnswersAndShowsWaiterTabs() throws Exception {
		TabManagerActivity tabs = loginWaiter();
		assertEquals("订单 餐桌 代点餐", tabTitles(tabs));
		assertEquals("guid-hx001", PreferenceUtils.getString("guid"));
		assertEquals(MERCHANT_NAME, PreferenceUtils.getString("merno_name"));
		assertEquals(WAITER, PreferenceUtils.getString("wait_id"));
		assertEquals("0000", call(new JSONObject().put("trxcode", "Q_MernoPrinters")
				.put("token", PreferenceUtils.getString("token"))).getString("resCode"));
	}

	@Test
	public void ownerLoginShowsOwnerTabs() throws Exception {
		TabManagerActivity tabs = loginOwner();
		assertEquals("订单 餐桌 分析", tabTitles(tabs));
		assertEquals("0000", call(new JSONObject().put("trxcode", "Q_MernoPrinters")
				.put("token", PreferenceUtils.getString("token"))).getString("resCode"));
	}

	@Test
	public void wrongPasswordShowsServersMessageAndStays() {
		assertNull(submitLogin(false, MERCHANT, WAITER, "0000"));
		assertEquals("商户、用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	/** An order placed is listed; a change, a discount and a payment follow the rules; the day's figures count it. */
	@Test
	public void orderIsListedChangedPaidAndCounted() throws Exception {
		assertNotEquals("0000", call(new JSONObject().put("trxcode", "Q_MernoBills").put("token", "bogus")).getString("resCode"));
		String token = call(new JSONObject().put("trxcode", "T_MernoLoginWaiter").put("merno_id", MERCHANT)
				.put("waiter_id", WAITER).put("password", WAITER_PASSWORD)).getJSONObject("resBody").getString("token");
		String remark = URLEncoder.encode(URLEncoder.encode("微辣 少油", "UTF-8"), "UTF-8"); // as ReDianCanActivity sends it
		String items = new JSONArray().put(new JSONObject().put("good_id", "101").put("good_num", 2).put("food_pros", remark))
				.put(new JSONObject().put("good_id", "201").put("good_num", 0).put("food_pros", "")).toString();
		String billId = call(new JSONObject().put("trxcode", "T_BillWaiterDianCan").put("token", token).put("merno_id", MERCHANT)
				.put("table_no", "9").put("man_count", "3").put("items", items)).getJSONObject("resBody").getString("bill_id");

		JSONObject newest = call(new JSONObject().put("trxcode", "Q_MernoBills").put("token", token).put("merno_id", MERCHANT)
				.put("pageNo", 1).put("pageSize", 1)).getJSONObject("resBody").getJSONArray("datas").getJSONObject(0);
		assertEquals(billId, newest.getString("bill_id"));
		assertEquals("00", newest.getString("status"));
		assertEquals(1, newest.getJSONArray("items").length());
		JSONObject dish = newest.getJSONArray("items").getJSONObject(0);
		assertEquals("宫保鸡丁 2 28 微辣 少油", dish.getString("food_name") + " " + dish.getString("food_num") + " "
				+ dish.getString("price") + " " + dish.getString("food_pros"));

		// OrderDetailActivity sends a dish once per tap: the later entry sets the count, 0 drops the dish
		String change = new JSONArray().put(new JSONObject().put("good_id", "101").put("good_num", 2))
				.put(new JSONObject().put("good_id", "301").put("good_num", 1)).put(new JSONObject().put("good_id", "301").put("good_num", 3))
				.put(new JSONObject().put("good_id", "101").put("good_num", 0)).toString();
		JSONArray changed = call(new JSONObject().put("trxcode", "T_BillMernoModify").put("token", token).put("bill_id", billId)
				.put("table_no", "9").put("man_count", "4").put("items", change)).getJSONObject("resBody").getJSONArray("items");
		assertEquals(1, changed.length());
		assertEquals("301 3", changed.getJSONObject(0).getString("food_id") + " " + changed.getJSONObject(0).getString("food_num"));

		for (String bad : new String[] {"0", "11", "八折"}) {
			JSONObject refused = call(new JSONObject().put("trxcode", "T_BillSetDiscount").put("token", token).put("bill_id", billId).put("discount", bad));
			assertEquals("0006 折扣须为大于0且不大于10的数字", refused.getString("resCode") + " " + refused.getString("resMessage"));
		}
		assertEquals("0000", call(new JSONObject().put("trxcode", "T_BillSetDiscount").put("token", token).put("bill_id", billId).put("discount", "8")).getString("resCode"));
		JSONObject paid = call(new JSONObject().put("trxcode", "T_BillSetPayOk").put("token", token).put("bill_id", billId)
				.put("pay_amount", "19.2").put("coupon_no_ht", "").put("coupon_no_merno", "").put("redBag_no", "R1")).getJSONObject("resBody");
		assertEquals("PO", paid.getString("status"));

		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		JSONArray days = call(new JSONObject().put("trxcode", "Rpt_YingYeData").put("token", token).put("merno_id", MERCHANT)
				.put("begindate", today).put("enddate", today)).getJSONObject("resBody").getJSONArray("datas");
		assertEquals(1, days.length());
		JSONObject day = days.getJSONObject(0);
		assertEquals(today + " 24 4.8 19.2 4 1 0 1", day.getString("date8") + " " + day.getString("all_amount") + " "
				+ day.getString("cut_amount") + " " + day.getString("jieSuan_amount") + " " + day.getString("man_count") + " "
				+ day.getString("table_no_count") + " " + day.getString("coupon_count") + " " + day.getString("redBag_count"));
	}

	private static String tabTitles(TabManagerActivity tabs) {
		TabWidget widget = tabs.getTabHost().getTabWidget();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < widget.getTabCount(); i++) {
			titles.append(i > 0 ? " " : "").append(((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tab_text)).getText());
		}
		return titles.toString();
	}

	/** Posts the JSON raw in the query, as the app does through Volley. */
	private static JSONObject call(JSONObject request) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Config.SERVER_ADDRESS + request).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
