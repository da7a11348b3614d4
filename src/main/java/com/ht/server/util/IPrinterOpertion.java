/*
 * Lets callers choose a printer device, open it from that choice, and fetch it.
 */
package com.ht.server.util;

import android.content.Intent;

import com.android.print.sdk.PrinterInstance;

public interface IPrinterOpertion {
	void open(Intent data);

	void chooseDevice();

	PrinterInstance getPrinter();
}
