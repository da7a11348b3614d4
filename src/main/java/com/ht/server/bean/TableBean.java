/*
 * Holds one int statue value with a getter and setter.
 */
package com.ht.server.bean;

public class TableBean {

	private int statue;

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}
}
