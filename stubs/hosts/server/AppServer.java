/*
 * Stand-in for the app's server (POST /diancan/App?jsonParameters=<JSON>, GET /diancan/img/...):
 * a small working replacement for tests and local runs. State lives in memory, seeded from
 * seed.json beside this file on every start; dish images are the placeholders in img/.
 * Start: java -cp target/test-classes:<android-all jar (org.json)> server.AppServer <port>
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
	private final ServerSocket server = new ServerSocket();
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	private final JSONArray merchants;
	private final Map<String, JSONObject> tokens = new HashMap<>(); // token -> {merno, waiter}
	private int lastBill;
	private Thread acceptor;

	private AppServer() throws Exception {
		InputStream in = AppServer.class.getResourceAsStream("seed.json");
		merchants = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("merchants");
		long now = System.currentTimeMillis();
		for (int m = 0; m < merchants.length(); m++) {
			JSONObject merno = merchants.getJSONObject(m);
			JSONArray bills = merno.getJSONArray("bills");
			for (int i = 0; i < bills.length(); i++) {
				JSONObject bill = bills.getJSONObject(i);
				String day = text("yyyyMMdd", now - bill.getLong("days_ago") * 86400000L);
				bill.put("workdate", day).put("create_time", day + bill.getString("time"));
				if (bill.getString("status").equals("PO")) bill.put("pay_date", day);
				bill.put("merno_id", merno.getString("merno_id")).put("merno_name", merno.getString("name"));
				Map<String, Integer> counts = new LinkedHashMap<>();
				for (Object o : list(bill.getJSONArray("items"))) {
					JSONObject item = (JSONObject) o;
					counts.put(item.getString("food_id"), item.getInt("food_num"));
				}
				bill.put("items", items(merno, counts, new HashMap<>()));
				lastBill = Math.max(lastBill, Integer.parseInt(bill.getString("bill_id")));
			}
		}
	}

	public static AppServer start(int port) throws IOException {
		AppServer s;
		try {
			s = new AppServer();
		} catch (Exception e) {
			throw new IOException("seed.json: " + e, e);
		}
		s.server.setReuseAddress(true);
		s.server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		s.acceptor = new Thread(s::acceptLoop, "AppServer");
		s.acceptor.setDaemon(true);
		s.acceptor.start();
		return s;
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		for (Socket c : clients) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
		try {
			acceptor.join(2000); // the port is free once the blocked accept has returned
		} catch (InterruptedException ignored) {
		}
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
		System.out.println("AppServer on 127.0.0.1:" + args[0]);
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket c = server.accept();
				clients.add(c);
				Thread t = new Thread(() -> serve(c), "AppServer-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One request per connection: the request line raw, headers, a body read and ignored. */
	private void serve(Socket c) {
		try (Socket s = c) {
			InputStream in = s.getInputStream();
			String line = readLine(in);
			int length = 0;
			for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
				if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
			}
			in.readNBytes(length);
			String target = line.substring(line.indexOf(' ') + 1, Math.max(line.lastIndexOf(' '), line.indexOf(' ') + 1)); // raw: may hold spaces
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			OutputStream out = s.getOutputStream();
			if (path.equals("/diancan/App")) {
				int p = target.indexOf("jsonParameters=");
				String json = p < 0 ? "{}" : percentDecode(target.substring(p + 15));
				String reply;
				synchronized (this) {
					reply = handle(json).toString();
				}
				send(out, "200 OK", "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			} else {
				InputStream img = path.startsWith("/diancan/img/") && !path.contains("..")
						? AppServer.class.getResourceAsStream(path.substring(9)) : null;
				if (img == null) send(out, "404 Not Found", "text/plain", "not found".getBytes());
				else send(out, "200 OK", "image/png", img.readAllBytes());
			}
		} catch (IOException ignored) {
		} finally {
			clients.remove(c);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read()) {
			if (ch != '\r') b.write(ch);
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	/** %XX to bytes, other bytes as they came (the line was read as ISO-8859-1), then UTF-8. '+' stays. */
	private static String percentDecode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else b.write(ch);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	private static boolean isHex(String s, int i) {
		return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
	}

	private static void send(OutputStream out, String status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	// ---- the calls ----

	JSONObject handle(String json) {
		String trx = "";
		try {
			JSONObject r = new JSONObject(json);
			trx = r.optString("trxcode");
			JSONObject body = new JSONObject();
			JSONObject login = tokens.get(r.optString("token"));
			JSONObject merno = merchant(login != null && !trx.startsWith("T_MernoLogin") ? login.getString("merno_id") : r.optString("merno_id"));
			JSONObject bill = login != null ? find(merno.getJSONArray("bills"), "bill_id", r.optString("bill_id")) : null;
			if (trx.equals("T_MernoLogin") || trx.equals("T_MernoLoginWaiter")) {
				boolean boss = trx.equals("T_MernoLogin");
				JSONObject user = merno == null ? null
						: boss ? merno : find(merno.getJSONArray("waiters"), "waiter_id", r.optString("waiter_id"));
				if (user == null || !user.getString("password").equals(r.optString("password")))
					return fail(trx, "0001", boss ? "商户号或密码错误" : "商户、用户名或密码错误");
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, new JSONObject().put("merno_id", merno.getString("merno_id"))
						.put("waiter_id", boss ? "" : r.getString("waiter_id")));
				body.put("token", token);
				if (!boss) body.put("GUID", merno.getString("guid")).put("waiter_id", r.getString("waiter_id"))
						.put("name", merno.getString("name"));
			} else if (!trx.matches("Q_FoodTypes|Q_MernoFoods|Q_MernoRemarks|Q_MernoComments|T_BillWaiterDianCan"
					+ "|Q_MernoBills|T_BillMernoModify|T_BillSet(Cooking|Paying|PayOk|Discount)|Q_MernoPrinters|Rpt_YingYeData")) {
				return fail(trx, "9999", "不支持的交易");
			} else if (trx.matches("Q_(FoodTypes|MernoFoods|MernoRemarks|MernoComments)")) {
				if (merno == null) return fail(trx, "0003", "商户不存在");
				if (trx.equals("Q_FoodTypes")) body.put("datas", merno.getJSONArray("types"));
				else if (trx.equals("Q_MernoRemarks")) body.put("datas", merno.getJSONArray("remarks"));
				else if (trx.equals("Q_MernoComments")) body.put("datas", page(list(merno.getJSONArray("comments")), r));
				else {
					JSONArray datas = new JSONArray();
					for (Object f : list(merno.getJSONArray("foods")))
						if (((JSONObject) f).getString("food_type").equals(r.optString("food_type"))) datas.put(f);
					body.put("datas", datas);
				}
			} else if (login == null) {
				return fail(trx, "0002", "登录已失效，请重新登录");
			} else if (trx.equals("Q_MernoBills")) {
				List<Object> bills = list(merno.getJSONArray("bills"));
				Collections.reverse(bills); // same create_time: the later bill first
				bills.sort((a, b) -> ((JSONObject) b).optString("create_time").compareTo(((JSONObject) a).optString("create_time")));
				body.put("datas", page(bills, r));
			} else if (trx.equals("Q_MernoPrinters")) {
				body.put("datas", merno.getJSONArray("printers"));
			} else if (trx.equals("Rpt_YingYeData")) {
				body.put("datas", report(merno, r.optString("begindate"), r.optString("enddate")));
			} else if (trx.equals("T_BillWaiterDianCan")) {
				Map<String, Integer> counts = new LinkedHashMap<>();
				Map<String, String> pros = new HashMap<>();
				for (Object o : list(new JSONArray(r.getString("items")))) {
					JSONObject e = (JSONObject) o;
					counts.put(e.getString("good_id"), e.getInt("good_num"));
					pros.put(e.getString("good_id"), URLDecoder.decode(e.optString("food_pros"), "UTF-8"));
				}
				JSONArray items = items(merno, counts, pros);
				if (items == null) return fail(trx, "0005", "菜品不存在");
				long now = System.currentTimeMillis();
				bill = new JSONObject().put("bill_id", String.valueOf(++lastBill)).put("status", "00")
						.put("owner_id", login.getString("waiter_id")).put("merno_id", merno.getString("merno_id"))
						.put("merno_name", merno.getString("name")).put("table_no", r.optString("table_no"))
						.put("man_count", r.optString("man_count")).put("room_name", "").put("eat_time", text("HHmm", now))
						.put("min_price", "0").put("channel", "waiter").put("mobile_phone", r.optString("mobile_phone"))
						.put("user_message", r.optString("user_message")).put("workdate", text("yyyyMMdd", now))
						.put("create_time", text("yyyyMMddHHmmss", now)).put("items", items);
				merno.getJSONArray("bills").put(bill);
				body = bill;
			} else if (bill == null) {
				return fail(trx, "0004", "账单不存在");
			} else if (trx.equals("T_BillMernoModify")) {
				Map<String, Integer> counts = new LinkedHashMap<>(); // a later entry for a dish sets its count
				for (Object o : list(new JSONArray(r.getString("items")))) {
					JSONObject e = (JSONObject) o;
					counts.put(e.getString("good_id"), e.getInt("good_num"));
				}
				Map<String, String> pros = new HashMap<>();
				for (Object o : list(bill.getJSONArray("items")))
					pros.put(((JSONObject) o).getString("food_id"), ((JSONObject) o).optString("food_pros"));
				JSONArray items = items(merno, counts, pros);
				if (items == null) return fail(trx, "0005", "菜品不存在");
				bill.put("table_no", r.optString("table_no")).put("man_count", r.optString("man_count"))
						.put("owner_id", r.optString("owner_id", bill.getString("owner_id"))).put("items", items);
				body = bill;
			} else if (trx.equals("T_BillSetDiscount")) {
				double d;
				try {
					d = Double.parseDouble(r.optString("discount"));
				} catch (NumberFormatException e) {
					d = -1;
				}
				if (!(d > 0 && d <= 10)) return fail(trx, "0006", "折扣须为大于0且不大于10的数字");
				body = bill.put("discount", r.getString("discount"));
			} else if (trx.equals("T_BillSetPayOk")) {
				for (String k : new String[] {"pay_amount", "pay_channel", "coupon_no_ht", "coupon_no_merno", "redBag_no"})
					bill.put(k, r.optString(k));
				body = bill.put("status", "PO").put("pay_date", text("yyyyMMdd", System.currentTimeMillis()));
			} else {
				body = bill.put("status", trx.equals("T_BillSetCooking") ? "01" : "PI");
			}
			return new JSONObject().put("resCode", "0000").put("trxcode", trx).put("resBody", body);
		} catch (Exception e) {
			return fail(trx, "9998", "请求有误: " + e.getMessage());
		}
	}

	private static JSONObject fail(String trx, String code, String message) {
		try {
			return new JSONObject().put("resCode", code).put("trxcode", trx).put("resMessage", message);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject merchant(String id) throws Exception {
		return find(merchants, "merno_id", id);
	}

	private static JSONObject find(JSONArray a, String key, String value) throws Exception {
		for (Object o : list(a))
			if (((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
		return null;
	}

	private static List<Object> list(JSONArray a) throws Exception {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.get(i));
		return l;
	}

	/** pageNo (from 1) and pageSize as text or number; no pageSize: everything. */
	private static JSONArray page(List<Object> all, JSONObject r) {
		int size = r.optInt("pageSize", all.size()), from = (r.optInt("pageNo", 1) - 1) * size;
		JSONArray a = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++) a.put(all.get(i));
		return a;
	}

	/** Bill items from food counts (0 left out), names/prices/units from the foods; null for an unknown dish. */
	private static JSONArray items(JSONObject merno, Map<String, Integer> counts, Map<String, String> pros) throws Exception {
		JSONArray items = new JSONArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			if (e.getValue() <= 0) continue;
			JSONObject food = find(merno.getJSONArray("foods"), "food_id", e.getKey());
			if (food == null) return null;
			items.put(new JSONObject().put("food_id", e.getKey()).put("food_name", food.getString("food_name"))
					.put("food_num", String.valueOf(e.getValue())).put("price", food.getString("price"))
					.put("unit", food.getString("unit")).put("food_pros", pros.getOrDefault(e.getKey(), "")));
		}
		return items;
	}

	/** One row per day in [begin, end] with paid bills, figures from those bills. */
	private static JSONArray report(JSONObject merno, String begin, String end) throws Exception {
		Map<String, double[]> days = new TreeMap<>(); // all, cut, paid, guests, bills, coupons, red packets
		for (Object o : list(merno.getJSONArray("bills"))) {
			JSONObject b = (JSONObject) o;
			String day = b.optString("pay_date");
			if (!b.getString("status").equals("PO") || day.compareTo(begin) < 0 || day.compareTo(end) > 0) continue;
			double all = 0;
			for (Object i : list(b.getJSONArray("items")))
				all += Double.parseDouble(((JSONObject) i).getString("price")) * ((JSONObject) i).getInt("food_num");
			double[] d = days.computeIfAbsent(day, k -> new double[7]);
			d[0] += all;
			d[1] += all * (10 - Double.parseDouble(b.optString("discount", "10"))) / 10;
			d[2] += Double.parseDouble(b.optString("pay_amount", "0"));
			d[3] += Double.parseDouble(b.optString("man_count", "0"));
			d[4]++;
			if (!b.optString("coupon_no_ht").isEmpty() || !b.optString("coupon_no_merno").isEmpty()) d[5]++;
			if (!b.optString("redBag_no").isEmpty()) d[6]++;
		}
		JSONArray rows = new JSONArray();
		String[] keys = {"all_amount", "cut_amount", "jieSuan_amount", "man_count", "table_no_count", "coupon_count", "redBag_count"};
		for (Map.Entry<String, double[]> e : days.entrySet()) {
			JSONObject row = new JSONObject().put("date8", e.getKey());
			for (int k = 0; k < keys.length; k++)
				row.put(keys[k], BigDecimal.valueOf(e.getValue()[k]).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
			rows.put(row);
		}
		return rows;
	}

	private static String text(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
