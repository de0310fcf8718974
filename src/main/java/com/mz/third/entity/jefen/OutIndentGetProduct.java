/*
 * Carries one line item of an outbound bill: identifiers, cost, prices, quantity and discount,
 * each behind a plain getter and setter. OutIndentGetBill.merg reads clothingid, nums, s_price and
 * j_price, and overwrites nums, j_price, x_price and s_price when it folds duplicate lines.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;

/**
 * 出库单表体
 *
 */
public class OutIndentGetProduct {

	private String outindentid;//出库单号
	private String boxid;//箱号
	private String clothingid;//产品id
	private String styleid;//款式id
	private String colorid;//颜色id
	private String sizeid;//尺码id
	/**
	 * new BigDecimal(0.0) is built from a double and yields 0 with scale 0, unlike the "0.00"
	 * totals in the bill headers.
	 */
	private BigDecimal cost = new BigDecimal(0.0);//成本
	/**
	 * Null until set; merg multiplies it, so it must be set on every line of a bill with two or
	 * more lines.
	 */
	private BigDecimal s_price;//售价
	private int nums;//数量
	private String comment;//备注
	private int chknums;//出库审核数量
	/**
	 * Likewise built from a double, giving 1 with scale 0 until set.
	 */
	private BigDecimal discount = new BigDecimal(1.0);//折扣率
	private BigDecimal j_price;//出货价
	/**
	 * merg writes this only for lines that absorbed duplicates; other lines keep whatever the
	 * caller set.
	 */
	private BigDecimal x_price;//需结价
	
	public String getOutindentid() {
		return outindentid;
	}
	public void setOutindentid(String outindentid) {
		this.outindentid = outindentid;
	}
	public String getBoxid() {
		return boxid;
	}
	public void setBoxid(String boxid) {
		this.boxid = boxid;
	}
	public String getClothingid() {
		return clothingid;
	}
	public void setClothingid(String clothingid) {
		this.clothingid = clothingid;
	}
	public String getStyleid() {
		return styleid;
	}
	public void setStyleid(String styleid) {
		this.styleid = styleid;
	}
	public String getColorid() {
		return colorid;
	}
	public void setColorid(String colorid) {
		this.colorid = colorid;
	}
	public String getSizeid() {
		return sizeid;
	}
	public void setSizeid(String sizeid) {
		this.sizeid = sizeid;
	}
	public BigDecimal getCost() {
		return cost;
	}
	public void setCost(BigDecimal cost) {
		this.cost = cost;
	}
	public BigDecimal getS_price() {
		return s_price;
	}
	public void setS_price(BigDecimal s_price) {
		this.s_price = s_price;
	}
	public int getNums() {
		return nums;
	}
	public void setNums(int nums) {
		this.nums = nums;
	}
	
	public BigDecimal getDiscount() {
		return discount;
	}
	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}
	public BigDecimal getJ_price() {
		return j_price;
	}
	public void setJ_price(BigDecimal j_price) {
		this.j_price = j_price;
	}
	public BigDecimal getX_price() {
		return x_price;
	}
	public void setX_price(BigDecimal x_price) {
		this.x_price = x_price;
	}
	public int getChknums() {
		return chknums;
	}
	public void setChknums(int chknums) {
		this.chknums = chknums;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	
}
