/*
 * Holds one line of an order as a mutable bean: the order keys it belongs to, the SKU, prices,
 * quantity, status and ERP product, style, colour and size identifiers with their names. Each
 * field sits behind a plain getter and setter with no checks or derived values. The int fields
 * start at 0 and every object field starts null.
 */
package com.mz.dis.entity;

import java.math.BigDecimal;

public class DisOrderItem {
	
	private int id;
	/**
	 * These two keys repeat the owning DisOrder's values; nothing here checks that they agree with
	 * the order whose items list holds this line.
	 */
	private String wingOrderId;
	private String eBusinessOrderId;
	private String wingSKUId;
	/**
	 * salePrice and price are independent values; neither is derived from the other.
	 */
	private BigDecimal salePrice;
	private BigDecimal price;
	private int quantity;
	private String status;
	/**
	 * Stored as given: it is not computed as price or salePrice times quantity, so a caller that
	 * changes quantity must update it as well.
	 */
	private BigDecimal sum;
	/**
	 * A free string; its format is not checked here.
	 */
	private String gift;
	private String erpProductId;
	private String erpStyleId;
	private String erpStyleName;
	private String erpColorId;
	private String erpColorName;
	private String erpSizeId;
	private String erpSizeName;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getWingOrderId() {
		return wingOrderId;
	}
	public void setWingOrderId(String wingOrderId) {
		this.wingOrderId = wingOrderId;
	}
	public String geteBusinessOrderId() {
		return eBusinessOrderId;
	}
	public void seteBusinessOrderId(String eBusinessOrderId) {
		this.eBusinessOrderId = eBusinessOrderId;
	}
	public String getWingSKUId() {
		return wingSKUId;
	}
	public void setWingSKUId(String wingSKUId) {
		this.wingSKUId = wingSKUId;
	}
	public BigDecimal getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public BigDecimal getSum() {
		return sum;
	}
	public void setSum(BigDecimal sum) {
		this.sum = sum;
	}
	public String getGift() {
		return gift;
	}
	public void setGift(String gift) {
		this.gift = gift;
	}
	public String getErpProductId() {
		return erpProductId;
	}
	public void setErpProductId(String erpProductId) {
		this.erpProductId = erpProductId;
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
	public String getErpColorId() {
		return erpColorId;
	}
	public void setErpColorId(String erpColorId) {
		this.erpColorId = erpColorId;
	}
	public String getErpColorName() {
		return erpColorName;
	}
	public void setErpColorName(String erpColorName) {
		this.erpColorName = erpColorName;
	}
	public String getErpSizeId() {
		return erpSizeId;
	}
	public void setErpSizeId(String erpSizeId) {
		this.erpSizeId = erpSizeId;
	}
	public String getErpSizeName() {
		return erpSizeName;
	}
	public void setErpSizeName(String erpSizeName) {
		this.erpSizeName = erpSizeName;
	}
}
