package com.ht.server.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.ht.server.AppTestBase;
import com.ht.server.bean.OrderBean;
import com.ht.server.main.OrderActivity;
import com.ht.server.main.R;
import com.ht.server.main.base.BaseTitleActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** 打印 on the orders tab: the bill's receipt goes to a Bluetooth printer chosen in DeviceListActivity. */
public class BluetoothPrintTest extends AppTestBase {
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Test
	public void printsBillOnPairedPrinter() throws Exception {
		BluetoothSocket socket = printer("00:11:22:33:44:55", true);
		drain(shadowOf(socket).getOutputStreamSink());
		OrderActivity order = tab(loginWaiter(), 0);
		tapPrint(order, "1003");
		IntentForResult enable = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		assertEquals(BaseTitleActivity.ENABLE_BT, enable.requestCode);

		shadowOf(adapter).setEnabled(true);
		deliverResult(order, BaseTitleActivity.ENABLE_BT, Activity.RESULT_OK, null);
		deliverResult(order, BaseTitleActivity.CONNECT_DEVICE, Activity.RESULT_OK, choose(order, false));
		idleUntil(() -> printed().contains("欢迎下次光临"));
		String text = printed();
		assertTrue(text, text.startsWith("\u001B@\u001Ba\u0001\u001D!\u0011好香餐厅\n"));
		assertTrue(text, text.contains("台号:5\n单号:1003\n收银员:w01\n"));
		assertTrue(text, text.matches("(?s).*打印时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"));
		assertTrue(text, text.contains("菜名          数量  单价  金额\n" + "水煮牛肉      1     38    38\n"
				+ "凉拌木耳      2     16    32\n" + "青岛啤酒      4     8     32\n"));
		assertTrue(text, text.contains("数量合计:                7\n金额合计:                102\n"));

		tapPrint(order, "1003");// 已连接: 直接打印
		idleUntil(() -> printed().split("单号:1003").length == 3);
		tapPrint(order, "1004");// 矿泉水 3.5 元
		idleUntil(() -> printed().contains("金额合计:                41.5\n"));
	}

	@Test
	public void scannedPrinterThatFailsToConnect() throws Exception {
		BluetoothSocket socket = printer("00:11:22:33:44:66", false);
		shadowOf(socket).setConnectException(new IOException("refused"));
		socket.close();
		shadowOf(adapter).setEnabled(true);
		OrderActivity order = tab(loginWaiter(), 0);
		tapPrint(order, "1003");
		deliverResult(order, BaseTitleActivity.CONNECT_DEVICE, Activity.RESULT_OK, choose(order, true));
		idleUntilToast("connect failed...");
		assertFalse(order.isConnected);
	}

	/** a printer with its RFCOMM socket (one socket serves every device here); paired or only discoverable */
	private BluetoothSocket printer(String mac, boolean paired) throws IOException {
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		shadowOf(device).setName("BT-Printer");
		if (paired) {
			shadowOf(adapter).setBondedDevices(Set.of(device));
		}
		return device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
	}

	private void tapPrint(OrderActivity order, String billId) {
		ListView list = order.findViewById(R.id.listview);
		idleUntil(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((OrderBean) list.getAdapter().getItem(i)).getBill_id().equals(billId)) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.tv_print).performClick();
				return;
			}
		}
		throw new AssertionError("no bill " + billId);
	}

	/** DeviceListActivity as started by the order screen: (after scanning) taps the printer, returns its result */
	private Intent choose(Activity order, boolean scan) {
		IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(BaseTitleActivity.CONNECT_DEVICE, started.requestCode);
		DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, started.intent).setup().get();
		ListView list = devices.findViewById(R.id.paired_devices);
		if (scan) {
			assertEquals(0, list.getAdapter().getCount());
			Button button = devices.findViewById(R.id.button_scan);
			button.performClick();
			assertTrue(adapter.isDiscovering());
			app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
					adapter.getRemoteDevice("00:11:22:33:44:66")));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
		return shadowOf(devices).getResultIntent();
	}

	/** reads the socket's 1024-byte pipe on another thread so that writes never block */
	private void drain(InputStream in) {
		Thread thread = new Thread(() -> {
			byte[] b = new byte[1024];
			try {
				for (int n; (n = in.read(b)) > 0;) {
					synchronized (printed) {
						printed.write(b, 0, n);
					}
				}
			} catch (IOException e) {
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private String printed() {
		synchronized (printed) {
			return new String(printed.toByteArray(), Charset.forName("GBK"));
		}
	}
}
