/*
 * Serializable order record: bill, guest and merchant ids, dates, diner count, status, table and
 * room, channel, phone, and the list of ordered FoodBean items. OpenTableDialog writes table_no
 * into it and hands it on through OpenBack. TableDetailDialog reads status, create_time, the food
 * list, table, diner count and guest id to fill its view.
 */
package com.ht.server.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bill_id;
	private String guest_id;
	private String merno_id;
	private String merno_name;
	private String workdate;
	private String eat_time;
	private String man_count;
	/**
	 * TableDetailDialog recognises "00", "01", "PI" and "PO". Any other value leaves its status
	 * line unchanged, and a null value throws in its equals call.
	 */
	private String status;
	/**
	 * OpenTableDialog overwrites this with the trimmed table number the user typed.
	 */
	private String table_no;
	private String min_price;
	private String create_time;
	private String room_name;
	private String channel;
	private String mobile_phone;

	public String getMobile_phone() {
		return this.mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getChannel() {
		return this.channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getTable_no() {
		return this.table_no;
	}

	/**
	 * @param table_no
	 *            the table_no to set
	 */
	public void setTable_no(String table_no) {
		this.table_no = table_no;
	}

	/**
	 * @return the merno_name
	 */
	public String getMerno_name() {
		return merno_name;
	}

	/**
	 * @param merno_name
	 *            the merno_name to set
	 */
	public void setMerno_name(String merno_name) {
		this.merno_name = merno_name;
	}

	/**
	 * The setter stores the reference it is given, so later changes the caller makes to the list
	 * show through. TableDetailDialog iterates this list without a null check, so it must be set
	 * before details are shown.
	 */
	private List<FoodBean> foodBeans;

	public List<FoodBean> getFoodBeans() {
		return foodBeans;
	}

	public void setFoodBeans(List<FoodBean> foodBeans) {
		this.foodBeans = foodBeans;
	}

	public String getBill_id() {
		return bill_id;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public String getGuest_id() {
		return guest_id;
	}

	public void setGuest_id(String guest_id) {
		this.guest_id = guest_id;
	}

	public String getMerno_id() {
		return merno_id;
	}

	public void setMerno_id(String merno_id) {
		this.merno_id = merno_id;
	}

	public String getRoom_name() {
		return this.room_name;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	public String getWorkdate() {
		return workdate;
	}

	public void setWorkdate(String workdate) {
		this.workdate = workdate;
	}

	public String getEat_time() {
		return eat_time;
	}

	public void setEat_time(String eat_time) {
		this.eat_time = eat_time;
	}

	public String getMan_count() {
		return man_count;
	}

	public void setMan_count(String man_count) {
		this.man_count = man_count;
	}

	public String getMin_price() {
		return min_price;
	}

	public void setMin_price(String min_price) {
		this.min_price = min_price;
	}

	public String getCreate_time() {
		return this.create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
