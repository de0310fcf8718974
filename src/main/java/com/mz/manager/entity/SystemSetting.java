/*
 * Plain data holder for one settings record. It holds a numeric id and three string values: an
 * e-commerce warehouse, a return-goods warehouse and a SKU shipping fee. Each value is exposed
 * through a getter and setter.
 */
package com.mz.manager.entity;

public class SystemSetting {
	private int id;
	private String warehouseEBusiness;
	private String warehouseReturnGoods;
	private String skuShippingFee;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getWarehouseEBusiness() {
		return warehouseEBusiness;
	}
	public void setWarehouseEBusiness(String warehouseEBusiness) {
		this.warehouseEBusiness = warehouseEBusiness;
	}
	public String getWarehouseReturnGoods() {
		return warehouseReturnGoods;
	}
	public void setWarehouseReturnGoods(String warehouseReturnGoods) {
		this.warehouseReturnGoods = warehouseReturnGoods;
	}
	public String getSkuShippingFee() {
		return skuShippingFee;
	}
	public void setSkuShippingFee(String skuShippingFee) {
		this.skuShippingFee = skuShippingFee;
	}
}
