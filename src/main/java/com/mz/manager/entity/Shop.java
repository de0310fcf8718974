/*
 * Describes a shop on an e-commerce platform with its name, platform name, warehouse and merchant
 * codes; getters and setters only.
 */
package com.mz.manager.entity;

public class Shop {
	/**
	 * Key given on insert. The DAO test gets it back from ShopDao.insert and expects each later
	 * shop to get a larger id.
	 */
	private int id;
	private String name;
	private String platformName;
	private String warehouse;
	private String merchant;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPlatformName() {
		return platformName;
	}
	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
	public String getWarehouse() {
		return warehouse;
	}
	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}
	public String getMerchant() {
		return merchant;
	}
	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}
}
