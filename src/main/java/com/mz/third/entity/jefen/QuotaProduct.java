/*
 * A plain data holder for one line of a quota bill: bill, box, clothing, style, colour and size
 * ids, discount, cost, expected and actual purchase prices, original price, quantity, rebate rates
 * and other counts, all through pass-through getters and setters. QuotaBill.merg reads clothingid,
 * nums, s_price and pj_price, and it rewrites nums, pj_price, px_price and s_price in place when
 * it folds lines with the same clothingid. equals and hashCode are not overridden, so list lookups
 * and removals match by object identity.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;

public class QuotaProduct {
	
	private String quotaid;
	
	private String boxid;
	
	private String clothingid;
	
	private String styleid;
	
	private String colorid;
	
	private String sizeid;
	
	// 扣率
	private BigDecimal discount=new BigDecimal(1.0);
	
	// 成本价
	private BigDecimal j_cost=new BigDecimal(0.0);
	
	// 预计进价
	private BigDecimal pj_price;
	
	// 实际进价
	private BigDecimal px_price;
	
	// 单品原价
	private BigDecimal s_price;
	
	// 数量
	private int nums;
	
	private String comment;
	
	// 返点率
	private BigDecimal backrate=null;
	
	private int backmaxday;
	
	// 数点率
	private BigDecimal numrate=null;
	
	// 款点率
	private BigDecimal styrate=null;
	
	private int fhnums;
	
	private BigDecimal rate=null;

	public String getQuotaid() {
		return quotaid;
	}

	public void setQuotaid(String quotaid) {
		this.quotaid = quotaid;
	}

	public String getBoxid() {
		return boxid;
	}

	public void setBoxid(String boxid) {
		this.boxid = boxid;
	}

	/**
	 * This is the only key QuotaBill uses to decide that two lines are the same product, so it
	 * must be non-null on every line of a list with two or more entries.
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

	/**
	 * discount starts at one and j_cost at zero, while pj_price, px_price and s_price stay null
	 * until set.
	 */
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

	public BigDecimal getPj_price() {
		return pj_price;
	}

	public void setPj_price(BigDecimal pj_price) {
		this.pj_price = pj_price;
	}

	public BigDecimal getPx_price() {
		return px_price;
	}

	public void setPx_price(BigDecimal px_price) {
		this.px_price = px_price;
	}

	public BigDecimal getS_price() {
		return s_price;
	}

	public void setS_price(BigDecimal s_price) {
		this.s_price = s_price;
	}

	/**
	 * nums defaults to 0; merging divides by the summed nums of matching lines, so each such sum
	 * must be nonzero.
	 */
	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * backrate, numrate, styrate and rate start null here, unlike QuotaBill, whose backrate starts
	 * at 0.00.
	 */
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

	public int getFhnums() {
		return fhnums;
	}

	public void setFhnums(int fhnums) {
		this.fhnums = fhnums;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}
	
}
