package com.android.print.sdk;

// SKELETON (issue 5 fills it)
public class PrinterInstance {
	public void init() {
	}

	public void setPrinter(int command, int value) {
	}

	public void setCharacterMultiple(int width, int height) {
	}

	public void printText(String text) {
	}

	public void printTable(Table table) {
	}
}
