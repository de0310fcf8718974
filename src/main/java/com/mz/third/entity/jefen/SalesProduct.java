/*
 * Holds one line item of a retail order as plain fields with getters and setters and no logic.
 * SalesBill's merge reads clothingid as the grouping key. On the first item of each group it
 * rewrites nums, j_price, larg, discount, x_price, s_price, FCalcPrice, FCalcSums and FSSums, so
 * an item that absorbed duplicates no longer carries its loaded values.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;
import java.sql.Timestamp;

/** 零售订单
 * 明细商品
 */
public class SalesProduct {
	private String retailid;
	private String boxid;
	/**
	 * Compared with equals by SalesBill's merge, so it must be non-null for every item in a list
	 * of two or more.
	 */
	private String clothingid;
	private String styleid;
	private String sizeid;
	private String colorid;
	/**
	 * Starts at zero (scale 0), so a new item never returns null here; vipcentum below does the
	 * same.
	 */
	private BigDecimal j_cost = new BigDecimal(0.0);
	/**
	 * The merge keeps the largest j_price of a group. When that price is above zero, s_price is
	 * divided by it to get discount.
	 */
	private BigDecimal j_price;
	private BigDecimal x_price;
	private BigDecimal discount;
	private BigDecimal s_price;
	/**
	 * Summed across a merged group and used as the divisor for the merged unit price, so a group
	 * total of zero makes the merge throw.
	 */
	private int nums;
	private boolean back = false;
	private String comment;
	private Timestamp crdate;
	/**
	 * After merging, true only if every item in the group was true.
	 */
	private boolean larg = false;
	private BigDecimal worktc;
	private BigDecimal scale;
	private BigDecimal scale1;
	private BigDecimal vipcentum = new BigDecimal(0.0);
	private String vipcardid;
	/**
	 * Overwritten by the merge with the group's exact FCalcSums total and never read by it.
	 */
	private BigDecimal FSSums;//实收总金额
	/**
	 * Read by the merge as each item's paid amount and summed, so it must be non-null for items
	 * that have a duplicate.
	 */
	private BigDecimal FCalcSums;//实收总金额
	/**
	 * Set by the merge to the same rounded unit price as x_price and s_price.
	 */
	private BigDecimal FCalcPrice;//实际销售价
	private BigDecimal vipdisc;
	private BigDecimal cxdisc;
	public String getRetailid() {
		return retailid;
	}
	public void setRetailid(String retailid) {
		this.retailid = retailid;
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
	public String getSizeid() {
		return sizeid;
	}
	public void setSizeid(String sizeid) {
		this.sizeid = sizeid;
	}
	public String getColorid() {
		return colorid;
	}
	public void setColorid(String colorid) {
		this.colorid = colorid;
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
	public int getNums() {
		return nums;
	}
	public void setNums(int nums) {
		this.nums = nums;
	}
	public boolean isBack() {
		return back;
	}
	public void setBack(boolean back) {
		this.back = back;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public Timestamp getCrdate() {
		return crdate;
	}
	public void setCrdate(Timestamp crdate) {
		this.crdate = crdate;
	}
	public boolean isLarg() {
		return larg;
	}
	public void setLarg(boolean larg) {
		this.larg = larg;
	}
	public BigDecimal getWorktc() {
		return worktc;
	}
	public void setWorktc(BigDecimal worktc) {
		this.worktc = worktc;
	}
	public BigDecimal getScale() {
		return scale;
	}
	public void setScale(BigDecimal scale) {
		this.scale = scale;
	}
	public BigDecimal getScale1() {
		return scale1;
	}
	public void setScale1(BigDecimal scale1) {
		this.scale1 = scale1;
	}
	public BigDecimal getVipcentum() {
		return vipcentum;
	}
	public void setVipcentum(BigDecimal vipcentum) {
		this.vipcentum = vipcentum;
	}
	public String getVipcardid() {
		return vipcardid;
	}
	public void setVipcardid(String vipcardid) {
		this.vipcardid = vipcardid;
	}
	public BigDecimal getFSSums() {
		return FSSums;
	}
	public void setFSSums(BigDecimal fSSums) {
		FSSums = fSSums;
	}
	public BigDecimal getFCalcSums() {
		return FCalcSums;
	}
	public void setFCalcSums(BigDecimal fCalcSums) {
		FCalcSums = fCalcSums;
	}
	public BigDecimal getFCalcPrice() {
		return FCalcPrice;
	}
	public void setFCalcPrice(BigDecimal fCalcPrice) {
		FCalcPrice = fCalcPrice;
	}
	public BigDecimal getVipdisc() {
		return vipdisc;
	}
	public void setVipdisc(BigDecimal vipdisc) {
		this.vipdisc = vipdisc;
	}
	public BigDecimal getCxdisc() {
		return cxdisc;
	}
	public void setCxdisc(BigDecimal cxdisc) {
		this.cxdisc = cxdisc;
	}
	
	
}
