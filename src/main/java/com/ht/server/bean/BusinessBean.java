/*
 * Holds one business summary as plain text: received, discount and settlement amounts, table,
 * diner, coupon and red-bag counts, and date8. Every field is a String behind a plain getter and
 * setter, so nothing here parses, checks or totals the figures.
 */
package com.ht.server.bean;

public class BusinessBean {

	/**
	 * Amounts are held as text, so a caller must parse a value such as "120.5" before using it in
	 * any sum or comparison.
	 */
	private String all_amount;

	private String cut_amount;

	private String jieSuan_amount;

	private String table_no_count;

	private String man_count;

	private String date8;

	/**
	 * The coupon and red-bag counts are text too, so "3" and "4" joined as strings give "34", not
	 * 7, unless they are parsed first.
	 */
	private String coupon_count;
	private String redBag_count;

	public String getDate8() {
		return date8;
	}

	public void setDate8(String t) {
		date8 = t;
	}

	/**
	 * 获取实收金额
	 * 
	 * @return all_amount
	 */
	public String getAll_amount() {
		return this.all_amount;
	}

	/**
	 * 设置实收金额
	 *
	 * @param all_amount
	 */
	public void setAll_amount(String all_amount) {
		this.all_amount = all_amount;
	}

	/**
	 * 获取折扣金额
	 * 
	 * @return cut_amount
	 */
	public String getCut_amount() {
		return this.cut_amount;
	}

	/**
	 * 设置折扣金额
	 *
	 * @param cut_amount
	 */
	public void setCut_amount(String cut_amount) {
		this.cut_amount = cut_amount;
	}

	/**
	 * 获取结算金额
	 * 
	 * @return jieSuan_amount
	 */
	public String getJieSuan_amount() {
		return this.jieSuan_amount;
	}

	/**
	 * 设置结算金额
	 *
	 * @param jieSuan_amount
	 */
	public void setJieSuan_amount(String jieSuan_amount) {
		this.jieSuan_amount = jieSuan_amount;
	}

	/**
	 * 获取用餐人数
	 * 
	 * @return man_count
	 */
	public String getMan_count() {
		return this.man_count;
	}

	/**
	 * 设置用餐人数
	 *
	 * @param man_count
	 */
	public void setMan_count(String man_count) {
		this.man_count = man_count;
	}

	/**
	 * 获取接待台数
	 * 
	 * @return table_no_count
	 */
	public String getTable_no_count() {
		return this.table_no_count;
	}

	/**
	 * 设置 接待台数
	 *
	 * @param table_no_count
	 */
	public void setTable_no_count(String table_no_count) {
		this.table_no_count = table_no_count;
	}

	public String getCoupon_count() {
		return this.coupon_count;
	}

	public void setCoupon_count(String coupon_count) {
		this.coupon_count = coupon_count;
	}

	public String getRedBag_count() {
		return this.redBag_count;
	}

	public void setRedBag_count(String redBag_count) {
		this.redBag_count = redBag_count;
	}
}
