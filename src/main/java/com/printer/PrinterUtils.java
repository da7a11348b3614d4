/*
 * Helpers for building printer output on a DataOutputStream and for reading streams.
 * writeStyledText turns a bit set of style flags into three 3-byte setting commands that are
 * written before the text, and printSample uses it to emit a demonstration page. readAll and
 * readRange collect stream bytes into arrays and close the stream. split breaks a string on a
 * literal separator; PrinterConnection uses it for a host:port path.
 */
package com.printer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 描述：printer utility helper
 *
 * 
 */
public class PrinterUtils {
	/**
	 * The flags occupy separate bits: 1, 2 and 4 set bits of the mode byte, 256 and 512 choose the
	 * alignment, and bits 16-23 are copied whole into the last command byte, so DOUBLE_WIDTH puts
	 * 0x10 there.
	 */
	public static final long DOUBLE_WIDTH = 0x100000;
	public static final long FONT_B = 1;
	public static final long BOLD = 2;
	public static final long DOUBLE_HEIGHT = 0x010000;
	public static final long RIGHT_ALIGN = 512;
	public static final long UNDERLINE = 4;
	public static final long CENTERED = 256;

	public static void writeStyledText(long aStyle, String aText, DataOutputStream aDataOutputStream) {
		if (aDataOutputStream != null) {
			byte[] strCfg = new byte[9];
			strCfg[0] = 0x1B;
			strCfg[1] = 0x21;
			strCfg[2] = 0x00;
			strCfg[3] = 0x1B;
			strCfg[4] = 0x61;
			strCfg[5] = 0x00;
			strCfg[6] = 0x1D;
			strCfg[7] = 0x21;
			strCfg[8] = 0x00;
			if ((aStyle & FONT_B) != 0) {
				strCfg[2] |= 0x01;
			}
			if ((aStyle & BOLD) != 0) {
				strCfg[2] |= 0x08;
			}
			if ((aStyle & UNDERLINE) != 0) {
				strCfg[2] |= 0x80;
			}
			// CENTERED wins when both alignment flags are set; with neither, the alignment byte
			// stays 0.
			if ((aStyle & CENTERED) != 0) {
				strCfg[5] = 0x01;
			} else if ((aStyle & RIGHT_ALIGN) != 0) {
				strCfg[5] = 0x02;
			}
			// For example, DOUBLE_HEIGHT | DOUBLE_WIDTH = 0x110000 puts 0x11 here.
			strCfg[8] = (byte) ((aStyle >> 16) & 0xFF);
			try {
				aDataOutputStream.write(strCfg);
				// getBytes uses the platform default charset. A null stream means nothing is
				// written at all.
				aDataOutputStream.write(aText.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void printSample(DataOutputStream aDataOutputStream) {
		try {
			aDataOutputStream.write(new byte[] {});
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		writeStyledText(0, "Left justification\n", aDataOutputStream);
		writeStyledText(CENTERED, "Centered\n", aDataOutputStream);
		writeStyledText(RIGHT_ALIGN, "Right justification\n", aDataOutputStream);

		// There is no newline after "Bold ", so the underlined text follows on the same line with
		// its own settings.
		writeStyledText(BOLD, "Bold ", aDataOutputStream);
		writeStyledText(UNDERLINE, "Underline\n", aDataOutputStream);

		writeStyledText(DOUBLE_HEIGHT, "Double Height\n", aDataOutputStream);
		writeStyledText(DOUBLE_WIDTH, "Double Width\n", aDataOutputStream);
		writeStyledText(DOUBLE_HEIGHT | DOUBLE_WIDTH, "2xHeight&2xWidth\n", aDataOutputStream);

		try {
			String s = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
			byte[] b = s.getBytes();
			byte[] sb = new byte[31];
			for (int i = 0; i < 20; i++) {
				for (int p = 0; p < sb.length - 1; p++) {
					sb[p] = b[(i + p) % b.length];
				}
				sb[sb.length - 1] = '\n';
				aDataOutputStream.write(new byte[] {});
				aDataOutputStream.write(sb);
				aDataOutputStream.write(new byte[] {});
			}
			aDataOutputStream.write(new byte[] {});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// reads the InputStream to its end and closes it
	public static byte[] readAll(InputStream aInputStream) throws Exception {
		byte[] cbuf = new byte[1024];
		byte[] rd_data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			while (true) {
				int rlen = aInputStream.read(cbuf);
				if (rlen == -1) {
					break;
				}
				baos.write(cbuf, 0, rlen);
			}
		} finally {
			// The finally block closes the stream even when a read throws, and the exception still
			// propagates to the caller.
			aInputStream.close();
		}
		rd_data = baos.toByteArray();

		return rd_data;
	}

	public static byte[] readRange(InputStream aInputStream, int offset, int readLen) {
		byte[] cbuf = new byte[1024];
		byte[] rd_data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = -1;
		try {
			aInputStream.skip(offset);
			while ((len = aInputStream.read(cbuf)) != -1) {
				// readLen counts down the bytes still wanted. For example, 1500 takes 1024 bytes
				// from the first read and 476 from the next, then stops.
				if (readLen > len) {
					baos.write(cbuf, 0, len);
					readLen -= len;
				} else {
					baos.write(cbuf, 0, readLen);
					readLen -= readLen;
				}
				if (readLen <= 0) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception returns null instead of a partial array; the stream is closed in
			// finally either way.
			return null;
		} finally {
			try {
				aInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		rd_data = baos.toByteArray();
		return rd_data;
	}

	public static String[] split(String s, String aSplitString) {
		// Null arguments return null. Otherwise every occurrence splits the string, so "a::b"
		// gives {"a", "", "b"}, and a string without the separator gives a one-element array.
		if ((s == null) || (aSplitString == null)) {
			return null;
		}
		ArrayList l = new ArrayList();
		for (;;) {
			int i = s.indexOf(aSplitString);
			if (i == -1) {
				break;
			}
			l.add(s.substring(0, i));
			s = s.substring(i + aSplitString.length());
		}
		l.add(s);
		return (String[]) l.toArray(new String[0]);
	}
}
