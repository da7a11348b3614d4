package com.ht.server.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.print.sdk.PrinterInstance;

// SKELETON (issue 5 fills it)
public class BluetoothOperation implements IPrinterOpertion {
	public BluetoothOperation(Context context, Handler handler) {
	}

	public void open(Intent data) {
	}

	public void chooseDevice() {
	}

	public PrinterInstance getPrinter() {
		return null;
	}
}
