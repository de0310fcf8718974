/*
 * Plain record of a style on the ERP side: its code, name and brand, with no logic beyond getters
 * and setters.
 */
package com.mz.third.entity.jefen;

/**
 * ERP款式：编号、名称及品牌。
 */
public class F22Style {
	private String id;
	private String name;
	private String brand;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}
}
