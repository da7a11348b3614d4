/*
 * Logs in as a waiter, as an owner and with a wrong password. It checks the tab titles, the values
 * stored in PreferenceUtils, the server's error toast, and that the stored token works on a direct
 * server call.
 */
package com.ht.server;

import static org.junit.Assert.assertEquals;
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
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login through the app against the server replacement. */
public class ServerFlowTest extends AppTestBase {

	@Test
	public void waiterLoginKeepsServersAnswersAndShowsWaiterTabs() throws Exception {
		TabManagerActivity tabs = loginWaiter();
		assertEquals("订单 餐桌 代点餐", tabTitles(tabs));
		// These values come from the server's login reply, and the app must store them under these
		// keys.
		assertEquals("guid-hx001", PreferenceUtils.getString("guid"));
		assertEquals(MERCHANT_NAME, PreferenceUtils.getString("merno_name"));
		assertEquals(WAITER, PreferenceUtils.getString("wait_id"));
		// A direct query carrying the stored token must get resCode 0000, which shows the app
		// saved a token the server accepts.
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
		// null means no screen was started; the toast carries the server's own error text.
		assertNull(submitLogin(false, MERCHANT, WAITER, "0000"));
		assertEquals("商户、用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	private static String tabTitles(TabManagerActivity tabs) {
		TabWidget widget = tabs.getTabHost().getTabWidget();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < widget.getTabCount(); i++) {
			// Titles are joined with single spaces, e.g. 订单 餐桌 代点餐 for three tabs.
			titles.append(i > 0 ? " " : "").append(((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tab_text)).getText());
		}
		return titles.toString();
	}

	/** Posts the JSON raw in the query, as the app does through Volley. */
	private static JSONObject call(JSONObject request) throws Exception {
		// The JSON text is appended unencoded to the base address and posted with no body. The
		// whole reply is read as UTF-8 JSON.
		HttpURLConnection c = (HttpURLConnection) new URL(Config.SERVER_ADDRESS + request).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
