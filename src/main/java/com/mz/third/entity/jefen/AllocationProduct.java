/*
 * Holds one product line of a transfer bill, keyed by clothingid, with prices, a discount,
 * quantities and notes. It is plain accessors with no logic of its own. When a bill's lines are
 * merged, clothingid, s_price, set_nums and j_price are read, and set_nums, j_price, x_price and
 * s_price are overwritten on the surviving line.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class AllocationProduct {
	private String moveid;// 调拨号
	private String boxid;// 该商品的箱号
	private String clothingid;// 商品编号
	private String styleid;
	private String colorid;
	private String sizeid;
	/**
	 * Starts at zero rather than null.
	 */
	private BigDecimal j_cost = new BigDecimal(0);// 进价
	/**
	 * No default, so it is null until set. A merge keeps the larger value of the lines it
	 * combines.
	 */
	private BigDecimal j_price;// 吊牌价
	/**
	 * A merge overwrites this with the same averaged value it writes to s_price.
	 */
	private BigDecimal x_price;// 销售价
	/**
	 * Starts at 1 rather than null. Nothing in this class applies it to a price.
	 */
	private BigDecimal discount = new BigDecimal(1);// 折扣
	/**
	 * No default. It must be set before a bill with more than one line is merged, because the
	 * merge multiplies it by set_nums.
	 */
	private BigDecimal s_price;// 销售价
	/**
	 * Used as the weight for the averaged price when lines are merged, and summed into the
	 * surviving line.
	 */
	private int set_nums;// 装箱数量
	private int get_nums;// 拨入平台审核数量
	private Timestamp crdate;// 录入时间
	private String comment;// 备注
	/**
	 * A primitive int, so it reads 0 until set, as do set_nums and get_nums.
	 */
	private int chknums;// 财务审核数量

	public String getMoveid() {
		return moveid;
	}

	public void setMoveid(String moveid) {
		this.moveid = moveid;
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

	public BigDecimal getJ_cost() {
		return j_cost;
	}

	public void setJ_cost(BigDecimal j_cost) {
		this.j_cost = j_cost;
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

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public BigDecimal getS_price() {
		return s_price;
	}

	public void setS_price(BigDecimal s_price) {
		this.s_price = s_price;
	}

	public int getSet_nums() {
		return set_nums;
	}

	public void setSet_nums(int set_nums) {
		this.set_nums = set_nums;
	}

	public int getGet_nums() {
		return get_nums;
	}

	public void setGet_nums(int get_nums) {
		this.get_nums = get_nums;
	}

	public Timestamp getCrdate() {
		return crdate;
	}

	public void setCrdate(Timestamp crdate) {
		this.crdate = crdate;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getChknums() {
		return chknums;
	}

	public void setChknums(int chknums) {
		this.chknums = chknums;
	}

}
