/*
 * Robolectric tests that drive a waiter's session through the tables grid and the ordering tab,
 * while a second path posts JSON straight to the server as another device would. The first test
 * checks how bill status maps to cell colours and to the detail dialog, and how refresh, tab
 * switches and pull gestures page through the bills. The second places an order with counts and a
 * remark, then finds it on the grid and in the server's bill list. Both start from loginWaiter and
 * reach each tab's activity through tab; the private helpers build touches, find cells by table
 * number and flatten view text for contains checks.
 */
package com.ht.server.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.server.AppTestBase;
import com.ht.server.http.Config;
import com.ht.server.util.PreferenceUtils;
import com.ht.server.view.gridview.PullToRefreshView;
import com.ht.server.view.gridview.TotiPotentGridView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TableAndOrderingTest extends AppTestBase {

	@Test
	public void tablesShowBillsByStatusPullPagesAndOpenDetails() throws Exception {
		TabManagerActivity tabs = loginWaiter();
		TableActivity tables = tab(tabs, 1);
		TotiPotentGridView tv = tables.findViewById(R.id.gridview);
		GridView grid = tv.getGridView();
		PullToRefreshView ptr = tv.pullToRefreshView;
		// The grid is expected to hold seven cells before this test adds any bills.
		idleUntil(() -> grid.getCount() == 7);
		// 00 开台, 01 就餐, PI 待付款, 其他 (PO)
		Object[][] cells = {{"1", "王先生", R.drawable.table_open}, {"5", "赵先生", R.drawable.table_diner},
				{"6", "孙小姐", R.drawable.table_pay}, {"3", "周先生", R.drawable.table_no}};
		// Each row is table number, customer name and the background drawable its status should
		// pick; cells are found by table number, so grid order does not matter.
		for (Object[] c : cells) {
			// getView with a null convertView inflates a fresh cell, so the check reads adapter
			// data rather than whatever is on screen.
			View cell = grid.getAdapter().getView(position(grid, (String) c[0]), null, grid);
			assertEquals(c[1], text(cell, R.id.tv_name));
			assertEquals(c[2], shadowOf(cell.findViewById(R.id.ll_type).getBackground()).getCreatedFromResId());
		}
		int five = position(grid, "5");
		// getChildAt takes the index among visible children, which equals the adapter position
		// only while the grid is at its top, as it is here.
		grid.performItemClick(grid.getChildAt(five), five, five);
		// All texts of the dialog are joined with line breaks, so each expected fragment is found
		// with contains whatever the layout order.
		String detail = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The open time is expected to be today's date in the default time zone, at 11:00:00.
		String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		for (String s : new String[] {"餐桌详情", "餐桌状态:就餐", "开台时间:" + day + " 11:00:00",
				"菜单信息:水煮牛肉,凉拌木耳,青岛啤酒", "金额:102", "桌号:5", "用餐人数:4", "客户名称:赵先生"})
			assertTrue(detail, detail.contains(s));
		int six = position(grid, "6"); // 价格带小数的菜
		grid.performItemClick(grid.getChildAt(six), six, six);
		// The amount must keep its decimal part rather than be rounded to a whole number.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("金额:41.5"));

		// 另一台设备又下了 12 单: 刷新 看到第 1 页的 18 单
		for (int i = 0; i < 12; i++)
			post(new JSONObject().put("trxcode", "T_BillWaiterDianCan").put("token", PreferenceUtils.getString("token"))
					.put("table_no", "A" + i).put("man_count", "2").put("items", "[{\"good_id\":\"301\",\"good_num\":1}]"));
		// The twelve bills above bring the total to 19 (7 + 12); the dispatchers() count is taken
		// before the refresh and must be the same after it, so refreshing must not add to it.
		long threads = dispatchers();
		tables.findViewById(R.id.tv_refrensh).performClick();
		// With 19 bills the first page shows 18, so the 19th only arrives with page 2 below.
		idleUntil(() -> grid.getCount() == 18);
		assertEquals(threads, dispatchers());

		// 在顶部上拉、在底部下拉: 表格不在那一端, 不拦截
		View header = ptr.getChildAt(0), footer = ptr.getChildAt(2);
		// Dragging up while the grid is still at its top must not be taken over, so the footer
		// stays hidden; the mirror case follows after scrolling to the last cell, 17.
		pull(ptr, -200);
		assertEquals(View.GONE, footer.getVisibility());
		scrollTo(grid, 17);
		pull(ptr, 200);
		assertEquals(View.GONE, header.getVisibility());
		// 在底部上拉: 第 2 页接在后面
		scrollTo(grid, 17);
		pull(ptr, -200);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The footer shows while page 2 loads and hides once the 19th cell (18 + 1) has arrived.
		idleUntil(() -> grid.getCount() == 19 && footer.getVisibility() == View.GONE);
		// 换到订单再回来: 从第 1 页重新取, 每桌只出现一次
		tabs.getTabHost().setCurrentTab(0);
		tabs.getTabHost().setCurrentTab(1);
		// 18 rather than 19 or 37 (19 + 18): the tab change starts again at page 1 and replaces
		// the cells instead of appending them.
		idleUntil(() -> grid.getCount() == 18);
		// 再上拉取第 2 页, 然后点 刷新: 从第 1 页重新取
		scrollTo(grid, 17);
		pull(ptr, -200);
		idleUntil(() -> grid.getCount() == 19 && footer.getVisibility() == View.GONE);
		tables.findViewById(R.id.tv_refrensh).performClick();
		// Refreshing after page 2 likewise drops back to the first 18.
		idleUntil(() -> grid.getCount() == 18);
		// 在顶部下拉: 重新取第 1 页
		scrollTo(grid, 0);
		pull(ptr, 200);
		// Pulling down at the top shows the header, which hides again once the reload has settled
		// on 18 cells.
		assertEquals(View.VISIBLE, header.getVisibility());
		idleUntil(() -> grid.getCount() == 18 && header.getVisibility() == View.GONE);
	}

	@Test
	public void waiterOrdersCountsAndRemarksThenSeesTheTable() throws Exception {
		TabManagerActivity tabs = loginWaiter();
		// Tab 2 is the ordering screen; its food list has an adapter only once the dishes have
		// loaded.
		ReDianCanActivity order = tab(tabs, 2);
		ListView types = order.findViewById(R.id.listtype), foods = order.findViewById(R.id.listfood);
		idleUntil(() -> foods.getAdapter() != null);
		assertEquals("热菜", text(row(types, 0), R.id.tv_title));
		assertEquals("酒水", text(row(types, 2), R.id.tv_title));
		assertEquals("宫保鸡丁", text(row(foods, 0), R.id.tv_foodname));
		assertEquals(3, foods.getCount());
		// Traced: row 0 goes +1, +1, −1 to 1; row 1 stays 0, as reducing at 0 does not go below
		// zero; row 2 goes +1, −1 back to 0.
		tap(foods, 0, R.id.iv_add);
		tap(foods, 0, R.id.iv_add);
		tap(foods, 0, R.id.iv_reduction);
		tap(foods, 1, R.id.iv_reduction);
		tap(foods, 2, R.id.iv_add);
		tap(foods, 2, R.id.iv_reduction);
		assertEquals("1", text(row(foods, 0), R.id.tv_amount));
		assertEquals("0", text(row(foods, 1), R.id.tv_amount));
		assertEquals("0", text(row(foods, 2), R.id.tv_amount));

		// 换到凉菜再回来, 数量还在; 新的菜品列表用本页的请求队列
		long threads = dispatchers();
		Object hot = foods.getAdapter();
		// Category 1 is clicked with a null view, so the category listener has to work from the
		// position alone.
		types.performItemClick(null, 1, 1);
		// A new adapter instance marks that the cold dishes have loaded.
		idleUntil(() -> foods.getAdapter() != hot);
		assertEquals(threads, dispatchers());
		assertEquals("拍黄瓜", text(row(foods, 0), R.id.tv_foodname));
		// One cold dish is added here; the table detail later lists it after 宫保鸡丁.
		tap(foods, 0, R.id.iv_add);
		Object cold = foods.getAdapter();
		types.performItemClick(null, 0, 0);
		idleUntil(() -> foods.getAdapter() != cold);
		// Back on the first category, the count of 1 set before the switch is still shown.
		assertEquals("1", text(row(foods, 0), R.id.tv_amount));
		tap(foods, 0, R.id.iv_add); // 回来后再加一份, 也要进订单
		tap(foods, 0, R.id.iv_add);
		tap(foods, 0, R.id.iv_reduction); // 减一份也进订单

		// 回来后写备注, 也进订单. 备注: 全部展开, 点一下选中、再点取消, 确定带回 ", " 连起来的备注
		tap(foods, 0, R.id.tv_remark);
		// The remark screen is started for result through the tab activity, so its intent is read
		// from there and the activity is built by hand from that intent.
		Intent intent = shadowOf((Activity) tabs).getNextStartedActivityForResult().intent;
		RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();
		ExpandableListView list = remark.findViewById(R.id.childExListView);
		idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		// With both groups expanded, flat position 0 is the first group's header and its children
		// follow, so 1 and 2 are its first two children and 5 lies in the second group; tapping 不辣
		// twice leaves it unselected.
		for (int flat : new int[] {1, 5, 2, 2, 0}) // 微辣, 少油, 不辣, 不辣, 组"口味"
			list.performItemClick(null, flat, flat);
		// Tapping the group header does not collapse the group.
		assertTrue(list.isGroupExpanded(0));
		// Child 0 (微辣) is selected, while child 1 (不辣), tapped twice, is back to normal.
		View chosen = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		View other = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
		assertEquals("微辣", text(chosen, R.id.category1));
		assertEquals(R.drawable.list_selected, shadowOf(((ImageView) chosen.findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.list_normal, shadowOf(((ImageView) other.findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId());
		remark.findViewById(R.id.tv_tip).performClick();
		assertEquals(10, shadowOf(remark).getResultCode());
		assertEquals("微辣, 少油", shadowOf(remark).getResultIntent().getStringExtra("value"));
		// As the remark activity was built separately, its result is passed to the ordering screen
		// by hand, with request code 0.
		deliverResult(order, 0, 10, shadowOf(remark).getResultIntent());

		View down = order.findViewById(R.id.tv_down);
		// Placing the order checks the table number first, then the guest count, and only then
		// sends it.
		down.performClick();
		idleUntilToast("请先输入桌号再下单");
		type(order, R.id.et_table, "9");
		down.performClick();
		idleUntilToast("请先输入人数再下单");
		type(order, R.id.et_number, "3");
		down.performClick();
		idleUntilToast("下单成功");
		// A successful order switches the tabs to tab 0.
		assertEquals(0, tabs.getTabHost().getCurrentTab());

		// 餐桌页看到新单
		TableActivity tables = tab(tabs, 1);
		GridView grid = ((TotiPotentGridView) tables.findViewById(R.id.gridview)).getGridView();
		// The new bill adds an eighth cell.
		idleUntil(() -> grid.getCount() == 8);
		int nine = position(grid, "9");
		assertEquals(WAITER, text(grid.getChildAt(nine), R.id.tv_name));
		grid.performItemClick(grid.getChildAt(nine), nine, nine);
		String detail = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// A new bill has status 开台; 宫保鸡丁 went from 1 to 2 after the return (+1, +1, −1) and 拍黄瓜 is
		// 1, and the total 68 covers both lines.
		for (String s : new String[] {"餐桌状态:开台", "菜单信息:宫保鸡丁,拍黄瓜", "金额:68", "桌号:9", "用餐人数:3"})
			assertTrue(detail, detail.contains(s));
		// 备注随那道菜发出
		JSONArray bills = post(new JSONObject().put("trxcode", "Q_MernoBills").put("token", PreferenceUtils.getString("token")))
				.getJSONObject("resBody").getJSONArray("datas");
		// Table 9's bill is looked up in the full list: its first item, food 101, carries the
		// remark, and the second carries an empty food_pros.
		for (int i = 0; i < bills.length(); i++)
			if (bills.getJSONObject(i).getString("table_no").equals("9")) {
				JSONArray items = bills.getJSONObject(i).getJSONArray("items");
				assertEquals("101", items.getJSONObject(0).getString("food_id"));
				assertEquals("微辣, 少油", items.getJSONObject(0).getString("food_pros"));
				assertEquals("", items.getJSONObject(1).getString("food_pros"));
				return;
			}
		// Reached only when no bill has table 9.
		throw new AssertionError("no bill for table 9");
	}

	/** 按下、移过 touch slop、再移 dy、松开, 都发给 PullToRefreshView */
	private static void pull(View v, int dy) {
		// A downward pull starts 40 px below the top and an upward one 40 px above the bottom, the
		// edge the finger moves away from.
		int y = dy > 0 ? 40 : v.getHeight() - 40, dir = dy > 0 ? 1 : -1;
		// For dy = −200 on a view of height H: down at H−40, H−60 past the slop, H−240 for the
		// pull, and the release at H−240.
		int[] ys = {y, y + 20 * dir, y + dy, y + dy};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			// obtain takes down time, event time, action, x, y and meta state: every event is at x
			// 100, each 400 ms after the one before.
			MotionEvent e = MotionEvent.obtain(0, i * 400, actions[i], 100, ys[i], 0); // 慢慢拉, 松开时不滑动
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private static void scrollTo(GridView grid, int position) {
		// Idling the main looper lets the selection's layout run before the next touch or count.
		grid.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int position(GridView grid, String table) {
		// Each cell is built from the adapter and matched on its tv_table text, so cells that are
		// off screen are found too.
		for (int i = 0; i < grid.getCount(); i++)
			if (text(grid.getAdapter().getView(i, null, grid), R.id.tv_table).equals(table))
				return i;
		throw new AssertionError("no table " + table);
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static void tap(ListView list, int i, int id) {
		row(list, i).findViewById(id).performClick();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String texts(View v) {
		// Depth-first: each TextView, buttons and edit fields included, adds its text and a line
		// break; views that are neither text nor group add nothing.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** 另一台设备直接向服务器发请求 */
	private static JSONObject post(JSONObject json) throws Exception {
		// The encoded JSON is appended straight to Config.SERVER_ADDRESS with no body, so that
		// address has to end where the parameter value belongs; the reply is read as UTF-8 JSON.
		HttpURLConnection c = (HttpURLConnection) new URL(Config.SERVER_ADDRESS
				+ URLEncoder.encode(json.toString(), "UTF-8")).openConnection();
		c.setRequestMethod("POST");
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
