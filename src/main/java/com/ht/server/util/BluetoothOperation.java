/*
 * Drives Bluetooth printer setup across two activity results: chooseDevice first asks to enable
 * Bluetooth or opens the device list, and open later connects to the address that list returned.
 * getPrinter returns null until open has run.
 */
package com.ht.server.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.print.sdk.PrinterInstance;
import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.print.DeviceListActivity;

/**
 * 蓝牙打印机：选设备（先请求打开蓝牙），连接结果由 PrinterInstance 发给 handler（101 连接成功，102 失败，103 关闭）
 */
public class BluetoothOperation implements IPrinterOpertion {
	private Context context;
	private Handler handler;
	private PrinterInstance mPrinter;

	public BluetoothOperation(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** 连接选中的设备（在工作线程调用） */
	public void open(Intent data) {
		// data must be DeviceListActivity's result intent, which carries the address under this
		// key.
		String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		mPrinter = new PrinterInstance(context, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), handler);
		mPrinter.openConnection();
	}

	public void chooseDevice() {
		// context must be an Activity, since the results come back to its onActivityResult under
		// ENABLE_BT or CONNECT_DEVICE.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			((Activity) context).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
					BaseTitleActivity.ENABLE_BT);
		} else {
			((Activity) context).startActivityForResult(new Intent(context, DeviceListActivity.class),
					BaseTitleActivity.CONNECT_DEVICE);
		}
	}

	public PrinterInstance getPrinter() {
		return mPrinter;
	}
}
