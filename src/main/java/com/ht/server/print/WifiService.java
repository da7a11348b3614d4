/*
 * Sends text to a network printer. connect, printText and close each queue a task on one
 * single-thread executor, so they run in call order, off the calling thread. A failed open reports
 * CONNECT_FAILED, and later prints then return without sending.
 */
package com.ht.server.print;

import android.content.Context;
import android.os.Handler;

import com.printer.RemotePrinter;
import com.printer.VAR;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wi-Fi 厨房打印机: 通过 RemotePrinter 连接 "ip:port", 文字以 GBK 编码发送。
 * 所有操作依次在一个后台线程中执行; 连接结果发到 mHandler, 打印结果发到 handler。
 */
public class WifiService implements PrinterClass {
	private Handler mHandler;
	private Handler handler;
	/**
	 * One worker per instance; once close() shuts it down, the executor rejects any further calls.
	 */
	private ExecutorService worker = Executors.newSingleThreadExecutor();
	private RemotePrinter printer;
	private String address;

	public WifiService(Context context, Handler mhandler, Handler handler) {
		this.mHandler = mhandler;
		this.handler = handler;
	}

	@Override
	public void connect(final String address) {
		this.address = address;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				printer = new RemotePrinter(VAR.TransType.TRANS_WIFI, address);
				if (!printer.open()) {
					mHandler.obtainMessage(CONNECT_FAILED, address).sendToTarget();
				}
			}
		});
	}

	@Override
	public void printText(final String text) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// 连接失败已经报告过
				if (!printer.isConnected()) {
					return;
				}
				byte[] data = text.getBytes(Charset.forName("GBK"));
				int sent = printer.sendData(data);
				// PRINT_DONE only when every byte was accepted; for example, 120 bytes with 80
				// sent gives PRINT_FAILED.
				handler.obtainMessage(sent == data.length ? PRINT_DONE : PRINT_FAILED, address).sendToTarget();
			}
		});
	}

	@Override
	public void close() {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				printer.close();
			}
		});
		// shutdown still runs the tasks already queued, including the close above, and then ends
		// the thread.
		worker.shutdown();
	}
}
