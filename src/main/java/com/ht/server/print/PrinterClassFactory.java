/*
 * Single factory point that always returns a WifiService built from the context and both handlers.
 */
package com.ht.server.print;

import android.content.Context;
import android.os.Handler;

public class PrinterClassFactory {

	public static PrinterClass create(Context _context, Handler _mhandler,
			Handler _handler) {
		return new WifiService(_context, _mhandler, _handler);
	}
}
