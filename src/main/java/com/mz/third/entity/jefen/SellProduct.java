/*
 * Holds one product line of an order bill as a plain bean with a getter and setter per field and
 * no logic of its own. discount and a_discount start at 1 and j_cost at 0; the other decimals and
 * strings start at null and the counts at 0. When a SellBill receives two or more of these, its
 * merg step reads clothingid, s_price, set_nums and j_price. It then writes set_nums, j_price,
 * x_price and s_price on each line it keeps.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;

/**
 * 订货实体<br/>
 * 类功能说明  :订货单货号信息<br/>
 * 
 */
public class SellProduct {

	// sellid
	private String sellid;

	// 箱ID
	private String boxid;

	// 货号
	private String clothingid;

	// 品
	private String styleid;

	// 色
	private String colorid;

	// 规格
	private String sizeid;

	// 拿货折扣率
	private BigDecimal discount = new BigDecimal(1);

	// 批次价（进货价）
	private BigDecimal j_cost = new BigDecimal(0);

	// 基价
	private BigDecimal j_price;

	// TAG价
	private BigDecimal x_price;

	// 实际折扣率
	private BigDecimal a_discount = new BigDecimal(1);

	// 售价
	private BigDecimal s_price;

	// 实配数
	private int set_nums;

	// 实收数
	private int get_nums;

	// 数量备注
	private String comment;

	// 到货数
	private int chknums;

	// 返点率
	private BigDecimal backrate = null;

	// 返点实际日期
	private int backmaxday;

	// 数量折率
	private BigDecimal numrate = null;

	// 款式折率
	private BigDecimal styrate = null;

	// PH折后价
	private BigDecimal phs_price;

	public String getSellid() {
		return sellid;
	}

	public void setSellid(String sellid) {
		this.sellid = sellid;
	}

	public String getBoxid() {
		return boxid;
	}

	public void setBoxid(String boxid) {
		this.boxid = boxid;
	}

	/**
	 * SellBill.merg treats lines with equal clothingid as the same product, so this must be
	 * non-null whenever a bill is given two or more lines.
	 */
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

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public BigDecimal getJ_cost() {
		return j_cost;
	}

	public void setJ_cost(BigDecimal j_cost) {
		this.j_cost = j_cost;
	}

	/**
	 * When merging, the kept line takes the largest j_price among its duplicates, so this must be
	 * non-null on lines that share a clothingid.
	 */
	public BigDecimal getJ_price() {
		return j_price;
	}

	public void setJ_price(BigDecimal j_price) {
		this.j_price = j_price;
	}

	/**
	 * Overwritten when merging with the same weighted average that is written to s_price.
	 */
	public BigDecimal getX_price() {
		return x_price;
	}

	public void setX_price(BigDecimal x_price) {
		this.x_price = x_price;
	}

	public BigDecimal getA_discount() {
		return a_discount;
	}

	public void setA_discount(BigDecimal a_discount) {
		this.a_discount = a_discount;
	}

	/**
	 * When a bill is given two or more lines, merging multiplies this by set_nums on every line,
	 * so it must be non-null there. Merged lines get the quantity-weighted average, rounded to two
	 * places.
	 */
	public BigDecimal getS_price() {
		return s_price;
	}

	public void setS_price(BigDecimal s_price) {
		this.s_price = s_price;
	}

	/**
	 * Merging adds the quantities of duplicate lines into the kept line and divides the price sum
	 * by this total.
	 */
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

	public BigDecimal getBackrate() {
		return backrate;
	}

	public void setBackrate(BigDecimal backrate) {
		this.backrate = backrate;
	}

	public int getBackmaxday() {
		return backmaxday;
	}

	public void setBackmaxday(int backmaxday) {
		this.backmaxday = backmaxday;
	}

	public BigDecimal getNumrate() {
		return numrate;
	}

	public void setNumrate(BigDecimal numrate) {
		this.numrate = numrate;
	}

	public BigDecimal getStyrate() {
		return styrate;
	}

	public void setStyrate(BigDecimal styrate) {
		this.styrate = styrate;
	}

	public BigDecimal getPhs_price() {
		return phs_price;
	}

	public void setPhs_price(BigDecimal phs_price) {
		this.phs_price = phs_price;
	}


}
