package com.android.print.sdk;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the receipt-printer SDK's table (see PrinterInstance): a title row and rows of cells
 * split at the separator, each cell laid out in its column width (a Chinese character takes 2 columns),
 * a cell too wide for its column going on in that column on the next line.
 */
public class Table {
	private final String separator;
	private final int[] widths;
	private final List<String> rows = new ArrayList<String>();

	public Table(String title, String separator, int[] widths) {
		this.separator = separator;
		this.widths = widths;
		rows.add(title);
	}

	public void addRow(String row) {
		rows.add(row);
	}

	/** the laid-out text, one line per printed line */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String row : rows) {
			String[] cells = row.split(java.util.regex.Pattern.quote(separator), -1);
			while (true) {
				StringBuilder line = new StringBuilder();
				boolean more = false;
				for (int c = 0; c < widths.length; c++) {
					String cell = c < cells.length ? cells[c] : "";
					int used = 0, i = 0;
					for (; i < cell.length() && (i == 0 || used + columns(cell.charAt(i)) <= widths[c]); i++) {
						used += columns(cell.charAt(i));
					}
					line.append(cell, 0, i);
					for (; used < widths[c]; used++) {
						line.append(' ');
					}
					if (c < cells.length) {
						cells[c] = cell.substring(i);
						more |= cells[c].length() > 0;
					}
				}
				sb.append(line.toString().replaceAll(" +$", "")).append('\n');
				if (!more) {
					break;
				}
			}
		}
		return sb.toString();
	}

	/** the printer draws a GBK character 2 columns wide, an ASCII one 1 column */
	private static int columns(char ch) {
		return String.valueOf(ch).getBytes(Charset.forName("GBK")).length;
	}
}
