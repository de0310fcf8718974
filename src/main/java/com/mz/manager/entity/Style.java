/*
 * Plain data holder for one style record. It pairs an ERP style's id, name and brand with a wing
 * product id and a numeric id. Every field is read and written only through its getter and setter.
 */
package com.mz.manager.entity;

public class Style {
	private int id;
	private String erpStyleId;
	private String erpStyleName;
	private String erpStyleBrand;
	private String wingProductId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getErpStyleId() {
		return erpStyleId;
	}
	public void setErpStyleId(String erpStyleId) {
		this.erpStyleId = erpStyleId;
	}
	public String getErpStyleName() {
		return erpStyleName;
	}
	public void setErpStyleName(String erpStyleName) {
		this.erpStyleName = erpStyleName;
	}
	public String getErpStyleBrand() {
		return erpStyleBrand;
	}
	public void setErpStyleBrand(String erpStyleBrand) {
		this.erpStyleBrand = erpStyleBrand;
	}
	public String getWingProductId() {
		return wingProductId;
	}
	public void setWingProductId(String wingProductId) {
		this.wingProductId = wingProductId;
	}
}
