/*
 * Tests RemotePrinter's image encoding for each printer type, and a failed load of a missing file.
 * It also opens, sends to and closes a printer over Wi-Fi against a local WifiPrinter and over
 * Bluetooth through Robolectric's shadows. Last, it checks the dish-column layout of
 * Tools.printTxt.
 */
package com.printer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ht.server.bean.FoodBean;
import com.ht.server.bean.OrderBean;
import com.ht.server.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import printer.WifiPrinter;

@RunWith(RobolectricTestRunner.class)
public class RemotePrinterTest {

	/** 9x2, white, black at (0,0) and (8,1) */
	private static Bitmap image() {
		Bitmap b = Bitmap.createBitmap(9, 2, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		b.setPixel(0, 0, Color.BLACK);
		b.setPixel(8, 1, Color.BLACK);
		return b;
	}

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
		return b;
	}

	/**
	 * Exact bytes expected for image() under each printer type, so any change to the encoders
	 * shows up here.
	 */
	private static final byte[] THERMAL = bytes(0x1D, 0x76, 0x30, 0, 2, 0, 2, 0, 0x80, 0, 0, 0x80);
	private static final byte[] DOT24 = bytes(0x1B, 0x33, 24, 0x1B, 0x2A, 33, 9, 0, 0x80, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x40, 0, 0, '\n', 0x1B, 0x32);
	private static final byte[] DOT9 = bytes(0x1B, 0x33, 24, 0x1B, 0x2A, 0, 9, 0,
			0x80, 0, 0, 0, 0, 0, 0, 0, 0x40, '\n', 0x1B, 0x32);

	@Test
	public void convertImageEncodesPerPrinterTypeAndRefusesMissingFile() {
		assertArrayEquals(THERMAL, RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, image()));
		assertArrayEquals(DOT24, RemotePrinter.ConvertImage(VAR.PrinterType.PT_DOT24, image()));
		assertArrayEquals(DOT9, RemotePrinter.ConvertImage(VAR.PrinterType.PT_DOT9, image()));
		for (VAR.PrinterType type : VAR.PrinterType.values()) {
			// Resetting the last error first makes sure 0x4002 comes from this call for this type.
			PrinterErrors.setLastError(PrinterErrors.ERROR_NONE);
			assertNull(RemotePrinter.ConvertImage(type, "/no/such/image.png"));
			assertEquals(0x4002, PrinterErrors.getLastError());
		}
	}

	/** The link check picks the transport for the printer's type; the 24-dot one replaces the thermal default. */
	@Test
	public void wifiPrinterOpensOnItsTypeSendsAndCloses() throws Exception {
		for (int type : new int[]{0, 2}) {
			// The flag is static, so it is reset for each round rather than carried over from the
			// previous type or another test.
			BitmapEncoder.initialized = false;
			// Both rounds use port 19102; WifiPrinter binds with address reuse and its stop waits
			// for the accept loop, so the second round can bind again.
			WifiPrinter stand = WifiPrinter.start(19102, type);
			try {
				RemotePrinter printer = new RemotePrinter(VAR.TransType.TRANS_WIFI, "127.0.0.1:19102");
				assertTrue(printer.open());
				assertTrue(printer.isConnected());
				// The expected image bytes follow the type byte WifiPrinter answers with: 0 gives
				// DOT24, 2 gives THERMAL.
				assertArrayEquals(type == 0 ? DOT24 : THERMAL, printer.convertImage(image()));
				// Four Chinese characters take two bytes each in GBK, 8 in all.
				assertEquals(8, printer.sendData("厨房单据".getBytes("GBK")));
				assertTrue(printer.close());
				// WifiPrinter stores what it receives on its own threads, so this polls up to 100
				// × 20 ms, two seconds, for the 8 bytes.
				for (int i = 0; i < 100 && stand.bytes().length < 8; i++) Thread.sleep(20);
				// WifiPrinter leaves out the 13-byte link check, so only the ticket text remains.
				assertEquals("厨房单据", stand.text());
			} finally {
				stand.stop();
			}
		}
	}

	@Test
	public void bluetoothPrinterConnectsAndSends() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(adapter).setBondedDevices(Set.of(device));
		BitmapEncoder.initialized = true; // no link check over Bluetooth here
		RemotePrinter printer = new RemotePrinter(VAR.TransType.TRANS_BT, "00:11:22:33:44:55");
		assertTrue(printer.open());
		assertEquals(3, printer.sendData(bytes(0x1B, 0x40, '\n')));
		// The written bytes are read from a socket created afresh with a random UUID, so the test
		// expects the shadow to return the socket the printer wrote to.
		InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		byte[] got = new byte[3];
		assertEquals(3, sink.read(got));
		assertArrayEquals(bytes(0x1B, 0x40, '\n'), got);
		assertTrue(printer.close());
	}

	@Test
	public void kitchenTicketKeepsLongDishNamesInColumn() {
		FoodBean shortName = new FoodBean(), longName = new FoodBean();
		shortName.setFood_name("宫保鸡丁");
		longName.setFood_name("一二三四五六七八九十壹贰");
		for (FoodBean f : List.of(shortName, longName)) {
			f.setFoodNum(1);
			f.setPrice("12");
		}
		OrderBean order = new OrderBean();
		order.setMerno_name("小店");
		order.setFoodBeans(Arrays.asList(shortName, longName));
		List<String> lines = Arrays.asList(Tools.printTxt(order).split("\n"));
		String a = lines.stream().filter(l -> l.startsWith("宫保鸡丁")).findFirst().get();
		String b = lines.stream().filter(l -> l.startsWith("一二三四五六七八九十")).findFirst().get();
		// The 12-character name is cut to its first 10, so both dish lines come out the same
		// length and the count stays in one column.
		assertEquals(a.length(), b.length());
		assertTrue(b.startsWith("一二三四五六七八九十  1"));
	}
}
