package com.android.print.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth receipt-printer SDK the app was built with (not served by any registry);
 * own code written from its callers (BaseTitleActivity, BluetoothOperation). It links to the printer's
 * RFCOMM socket (serial-port profile), reports on the handler 101 connected / 102 failed / 103 closed,
 * and sends ESC/POS commands with text in GBK.
 */
public class PrinterInstance {
	public static final int CONNECTED = 101;
	public static final int CONNECT_FAILED = 102;
	public static final int CONNECT_CLOSED = 103;
	/** setPrinter commands: print and feed n lines (ESC d n), align 0 left / 1 centre / 2 right (ESC a n) */
	public static final int COMM_PRINT_AND_WAKE_PAPER_BY_LINE = 1;
	public static final int COMM_ALIGN = 13;

	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final Charset GBK = Charset.forName("GBK");

	private final BluetoothDevice device;
	private final Handler handler;
	private BluetoothSocket socket;
	private OutputStream out;

	public PrinterInstance(Context context, BluetoothDevice device, Handler handler) {
		this.device = device;
		this.handler = handler;
	}

	public void openConnection() {
		try {
			socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
			socket.connect();
			out = socket.getOutputStream();
			handler.sendEmptyMessage(CONNECTED);
		} catch (IOException e) {
			handler.sendEmptyMessage(CONNECT_FAILED);
		}
	}

	public void closeConnection() {
		try {
			socket.close();
		} catch (IOException e) {
		}
		handler.sendEmptyMessage(CONNECT_CLOSED);
	}

	/** ESC @: clears the printer's settings */
	public void init() {
		write(0x1B, 0x40);
	}

	public void setPrinter(int command, int value) {
		switch (command) {
		case COMM_PRINT_AND_WAKE_PAPER_BY_LINE:
			write(0x1B, 0x64, value);
			break;
		case COMM_ALIGN:
			write(0x1B, 0x61, value);
			break;
		default:
			throw new IllegalArgumentException("command " + command);
		}
	}

	/** GS ! n: width and height multiple (0 normal, 1 double, up to 7) */
	public void setCharacterMultiple(int width, int height) {
		write(0x1D, 0x21, (width << 4) | height);
	}

	public void printText(String text) {
		write(text.getBytes(GBK));
	}

	public void printTable(Table table) {
		printText(table.toString());
	}

	private void write(int... command) {
		byte[] bytes = new byte[command.length];
		for (int i = 0; i < command.length; i++) {
			bytes[i] = (byte) command[i];
		}
		write(bytes);
	}

	private void write(byte[] bytes) {
		try {
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
			closeConnection();
		}
	}
}
