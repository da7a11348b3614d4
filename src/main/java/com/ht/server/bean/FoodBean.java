/*
 * Serializable menu item holding id, name, unit, price, image and several text fields, plus two
 * int counters. For each item in an order, TableDetailDialog reads the name, the text price and
 * foodNum to build its dish list and total.
 */
package com.ht.server.bean;

import java.io.Serializable;

public class FoodBean implements Serializable {
	/**
	 * Fixed serialization id, so Java does not derive one from the class shape, and adding a
	 * member keeps the id unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String Food_id;
	private String Food_name;
	private String Unit;
	/**
	 * Held as text, such as "15" or "15.5"; totals are worked out with BigDecimal.
	 */
	private String Price;
	private String Image;
	private String food_chengfen;
	private String food_remark;
	private String food_reliang;
	private String food_kouwei;
	private String food_pros;
	/**
	 * Quantity ordered. TableDetailDialog multiplies the price by it, so an item left at the
	 * default 0 still shows its name but adds nothing to the total.
	 */
	private int foodNum;
	/**
	 * Set separately from foodNum and Price; no code in this class ties the three together.
	 */
	private int amount;

	/**
	 * @return the food_pros
	 */
	public String getFood_pros() {
		return food_pros;
	}

	/**
	 * @param food_pros
	 *            the food_pros to set
	 */
	public void setFood_pros(String food_pros) {
		this.food_pros = food_pros;
	}

	public String getFood_kouwei() {
		return food_kouwei;
	}

	public void setFood_kouwei(String food_kouwei) {
		this.food_kouwei = food_kouwei;
	}

	public String getFood_reliang() {
		return food_reliang;
	}

	public void setFood_reliang(String food_reliang) {
		this.food_reliang = food_reliang;
	}

	public String getFood_remark() {
		return food_remark;
	}

	public void setFood_remark(String food_remark) {
		this.food_remark = food_remark;
	}

	public String getFood_chengfen() {
		return food_chengfen;
	}

	public void setFood_chengfen(String food_chengfen) {
		this.food_chengfen = food_chengfen;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getFoodNum() {
		return foodNum;
	}

	public void setFoodNum(int foodnum) {
		foodNum = foodnum;
	}

	/**
	 * Static accessor for the serialization id, not an instance property of the item.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getFood_id() {
		return Food_id;
	}

	public void setFood_id(String food_id) {
		this.Food_id = food_id;
	}

	public String getFood_name() {
		return Food_name;
	}

	public void setFood_name(String food_name) {
		this.Food_name = food_name;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		this.Unit = unit;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		this.Price = price;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		this.Image = image;
	}

}
