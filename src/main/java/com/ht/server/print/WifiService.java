package com.ht.server.print;

import android.content.Context;
import android.os.Handler;

// SKELETON (issue 4 fills it)
public class WifiService implements PrinterClass {
	public WifiService(Context context, Handler mhandler, Handler handler) {
	}
}
