/*
 * Holds a single subitem text with a getter and setter.
 */
package com.ht.server.bean;

public class RemarkTwo {
	private String subitem;

	public String getSubitem() {
		return subitem;
	}

	public void setSubitem(String subitem) {
		this.subitem = subitem;
	}

}
