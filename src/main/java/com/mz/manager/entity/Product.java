/*
 * Describes a product record that pairs an ERP product id with a SKU id. It also carries the
 * style, color, size and retail prices that the DAO test reads back after the ERP clothing tables
 * are joined in. It has plain getters and setters, and nothing is checked.
 */
package com.mz.manager.entity;

import java.math.BigDecimal;

public class Product {
	private int id;
	/**
	 * ERP clothing id. In the test, ST01C01M resolves to style ST01, color 红 and size 中码, and an
	 * id that is absent from the ERP still inserts.
	 */
	private String erpProductId;
	private String styleId;
	private String style;
	private String colorId;
	private String color;
	private String sizeId;
	private String size;
	/**
	 * BigDecimal keeps prices as exact decimals. Compare them with compareTo, as the test does,
	 * because equals also compares the scale, so 299 and 299.00 would differ.
	 */
	private BigDecimal retailOriginalPrice;
	private BigDecimal retailPresentPrice;
	private String wingProductSkuId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getErpProductId() {
		return erpProductId;
	}
	public void setErpProductId(String erpProductId) {
		this.erpProductId = erpProductId;
	}
	public String getStyleId() {
		return styleId;
	}
	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getColorId() {
		return colorId;
	}
	public void setColorId(String colorId) {
		this.colorId = colorId;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getSizeId() {
		return sizeId;
	}
	public void setSizeId(String sizeId) {
		this.sizeId = sizeId;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public BigDecimal getRetailOriginalPrice() {
		return retailOriginalPrice;
	}
	public void setRetailOriginalPrice(BigDecimal retailOriginalPrice) {
		this.retailOriginalPrice = retailOriginalPrice;
	}
	public BigDecimal getRetailPresentPrice() {
		return retailPresentPrice;
	}
	public void setRetailPresentPrice(BigDecimal retailPresentPrice) {
		this.retailPresentPrice = retailPresentPrice;
	}
	public String getWingProductSkuId() {
		return wingProductSkuId;
	}
	public void setWingProductSkuId(String wingProductSkuId) {
		this.wingProductSkuId = wingProductSkuId;
	}
}
