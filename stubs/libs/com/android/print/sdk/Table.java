package com.android.print.sdk;

// SKELETON (issue 5 fills it)
public class Table {
	public Table(String title, String separator, int[] widths) {
	}

	public void addRow(String row) {
	}
}
