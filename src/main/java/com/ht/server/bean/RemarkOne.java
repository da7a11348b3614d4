/*
 * Holds a rank_one value, a subitem text and a selection flag. The flag's accessors follow bean
 * naming for a boolean property called select.
 */
package com.ht.server.bean;

public class RemarkOne {
	private String rank_one;
	private String subitem;
	private boolean isSelect;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getSubitem() {
		return subitem;
	}

	public void setSubitem(String subitem) {
		this.subitem = subitem;
	}

	public String getRank_one() {
		return rank_one;
	}

	public void setRank_one(String rank_one) {
		this.rank_one = rank_one;
	}
}
