/*
 * A plain data holder for one product line of an allocation order: order, box, clothing, style,
 * colour and size ids, the cost, original, retail and release prices, the discount, quantity,
 * checked quantity and a remark, each reached through a pass-through getter and setter with no
 * checks or derived values.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;

/**
 * 分货定单商品
 */
public class OutIndentSetProduct {
	
	private String outindentid;
	
	private String boxid;
	
	private String clothingid;
	
	private String styleid;
	
	private String colorid;
	
	private String sizeid;
	
	// 成本价
	private BigDecimal cost=new BigDecimal(0.0);
	
	// 单品原价
	private BigDecimal s_price;
	
	// 数量
	private int nums;
	
	// 折扣
	private BigDecimal discount=new BigDecimal(1.0);
	
	// 零售价
	private BigDecimal j_price;
	
	// 下货价
	private BigDecimal x_price;
	
	// 核对数量
	private int chknums;
	
	// 备注
	private String comment;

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

	/**
	 * cost starts at zero, so this returns a value rather than null unless setCost(null) has been
	 * called.
	 */
	public BigDecimal getCost() {
		return cost;
	}

	public void setCost(BigDecimal cost) {
		this.cost = cost;
	}

	/**
	 * s_price, j_price and x_price have no initial value and stay null until their setters run, so
	 * callers doing arithmetic on them must set or check them first.
	 */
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

	/**
	 * discount starts at new BigDecimal(1.0), which is 1 with scale 0, so multiplying a price by
	 * an unset discount leaves it unchanged.
	 */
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

	/**
	 * chknums and nums are independent ints that both start at 0; nothing here keeps them equal or
	 * within any range.
	 */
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
