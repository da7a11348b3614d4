/*
 * Holds one dish category as three plain strings with getters and setters; no field is checked or
 * given a default, so each stays null until its setter runs.
 */
package com.ht.server.bean;

/**
 * 菜品类型: type 是请求用的类型值, name 是显示名, isFood 为 "0" 时不显示口味、食材等详情。
 */
public class FoodTypeBean {
	private String type;
	private String name;
	private String isFood;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsFood() {
		return isFood;
	}

	public void setIsFood(String isFood) {
		this.isFood = isFood;
	}
}
