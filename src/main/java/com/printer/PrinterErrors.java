package com.printer;

public final class PrinterErrors {
	public static final int ERROR_COVER_OPEN = 0x3001;
	public static final int ERROR_PAPER_OUT = 0x3002;
	public static final int ERROR_PAPER_JAM = 0x3003;
	public static final int ERROR_CUTTER = 0x3004;
	public static final int ERROR_COVER = 0x3005;

	
	public static final int ERROR_NET_CONNECT_FAILED = 0x1001;
	public static final int ERROR_NET_DISCONNECT_FAILED = 0x1002;
	public static final int ERROR_NET_NOT_CONNECTED = 0x1003;
	public static final int ERROR_NET_WRITE_FAILED = 0x1004;
	public static final int ERROR_NET_READ_FAILED = 0x1005;
	public static final int ERROR_CONNECT_FAILED = 0x2001;             // 0x2001 = Connection Failed
	public static final int ERROR_DISCONNECT_FAILED = 0x2002;          // 0x2002 = Disconnect failed
	public static final int ERROR_NOT_CONNECTED = 0x2003;              // 0x2003 = Not connected
	public static final int ERROR_WRITE_FAILED = 0x2004;               // 0x2004 = Data write failure
	public static final int ERROR_READ_FAILED = 0x2005;                // 0x2005 = Data read failure
	public static final int ERROR_BITMAP_DECODE = 0x4001;              // 0x4001 = Image decoding error
	public static final int ERROR_ENCODE_FAILED = 0x4003;              // 0x4003 = Bitmap conversion failed
	public static final int ERROR_FILE_NOT_FOUND = 0x4002;             // 0x4002 = Invalid image file

	public static final int ERROR_NONE = 0xFFFF;                      // 0xFFFF = No error
	public static final int ERROR_UNKNOWN = 0xFFFE;


	private static int lastError = ERROR_NONE;

	public static int getLastError() {
        return lastError;
	}

	public static void setLastError(int error) {
		lastError = error;
	}
}
