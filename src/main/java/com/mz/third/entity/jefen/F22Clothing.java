/*
 * Holds one clothing item record: an id, style, color and size codes with their names, tag and
 * sale prices, and created and edited timestamps. Every member is a plain getter or setter with no
 * validation or derived values.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class F22Clothing {
	/**
	 * Stored separately from the style, color and size codes. Nothing in this class ties the id to
	 * them.
	 */
	private String id;//编号
	private String styleId;
	private String s_name;
	private String colorId;
	private String c_name;
	private String sizeId;
	private String size_name;
	/**
	 * Neither price has a default, so both read null until set.
	 */
	private BigDecimal j_price;// 吊牌价
	private BigDecimal x_price;// 售价
	/**
	 * Both timestamps are null until set. Nothing here updates edit_date when other fields change.
	 */
	private Timestamp crdate;// 录入时间
	private Timestamp edit_date;// 修改时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}
	
	public String getS_name() {
		return s_name;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public String getColorId() {
		return colorId;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	
	public String getSizeId() {
		return sizeId;
	}

	public void setSizeId(String sizeId) {
		this.sizeId = sizeId;
	}

	public String getSize_name() {
		return size_name;
	}

	public void setSize_name(String size_name) {
		this.size_name = size_name;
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

	public Timestamp getCrdate() {
		return crdate;
	}

	public void setCrdate(Timestamp crdate) {
		this.crdate = crdate;
	}
	public Timestamp getEdit_date() {
		return edit_date;
	}

	public void setEdit_date(Timestamp edit_date) {
		this.edit_date = edit_date;
	}

}
