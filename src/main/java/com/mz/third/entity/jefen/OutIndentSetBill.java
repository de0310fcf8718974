/*
 * Models the header of an outbound bill with its line items, as a bean whose fields largely match
 * OutIndentGetBill but lack the quota, zjcheck, cw_sure, cwcheck, outindentsq, autoCrId and dtype
 * groups. Each accessor reads or writes one field with no checks or conversion. Unlike
 * OutIndentGetBill, setProducts stores the list as given, so lines with the same clothingid stay
 * separate. Defaults also differ: quotaid starts as an empty string rather than null, selltype
 * starts as "0", and assdate is a String here instead of a Timestamp, so copying between the two
 * classes needs a conversion for that field.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * 出库单表头
 *
 */
public class OutIndentSetBill{
	
	private String outindentid;//出库单号
	private String outindent;//进仓号
	/**
	 * Code that tests for null will not see an unset value here, since it reads as "" rather than
	 * null.
	 */
	private String quotaid = "";//额度id
	private String merchantId;//商家标识
	private String depotid;
	private String set_depotid;//订货仓库id
	
	/**
	 * sure, chk_sure and ov_sure are set to 0 explicitly, which equals Java's default for int;
	 * getchk_sure and get_sure also start at 0 by default.
	 */
	private int sure = 0;//确认标记
	private int chk_sure = 0;//审核标记
	private int getchk_sure;//申请审核标识
	private int get_sure;//仓管归档标记
	private Timestamp getsure_date;//仓管归档时间
	private Timestamp getchk_suredate;//申请审核时间
	private String getchk_name;//申请审核者
	private String getsure_name;//仓管归档者:
	
	private Timestamp setdate;//设置日期
	private String cr_name;//创建者
	private Timestamp cr_date;//创建日期
	private String chk_name;//审核者
	private Timestamp chk_date;//审核时间
	private Timestamp sure_date;//确认日期
	private String sure_name;//确认者
	private String ov_name;//结单员
	private Timestamp ov_date;//结单时间
	private int ov_sure = 0;//结单标识
	/**
	 * Both booleans start as false by Java default.
	 */
	private boolean backrate;//反利
	private boolean cwchk;//财务复核
	private int cwpz;//归档
	private int per_sure;//转入查询已审核
	private Timestamp per_date = null;//财务复核日期
	
	private String comment;//备注
	private String propName = null;//核对者
	private Timestamp propdate;//核对日期
	private int prop_sure = 0;//核对标记
	private String assName = null;//称重者
	/**
	 * Kept as text, so no date parsing or validation happens when it is set or read.
	 */
	private String assdate;//称重日期
	private int ass_sure = 0;//称重确认
	/**
	 * A String, so the type codes must be compared with equals; "0" is the value until setSelltype
	 * is called.
	 */
	private String selltype = "0";//专柜订单类型为6 普通批发 为 7
	private String parentid;//父单id
	private int znums = 0;//总数量
	/**
	 * As in OutIndentGetBill, these three totals start at scale 2; use compareTo to test them
	 * against zero because equals also compares scale.
	 */
	private BigDecimal zjsums = new BigDecimal("0.00");//总成本价
	private BigDecimal zxsums = new BigDecimal("0.00");//厂家指导总价
	private BigDecimal zssums = new BigDecimal("0.00");//总售价
	private int ds_type = 0;//1:扫描 0:正常出货
	
	/**
	 * Null until setProducts is called; nothing in this class keeps it consistent with znums or
	 * the sum fields.
	 */
	private ArrayList<OutIndentSetProduct> products;

	
	public String getOutindentid() {
		return outindentid;
	}
	public void setOutindentid(String outindentid) {
		this.outindentid = outindentid;
	}
	public String getOutindent() {
		return outindent;
	}
	public void setOutindent(String outindent) {
		this.outindent = outindent;
	}
	public String getQuotaid() {
		return quotaid;
	}
	public void setQuotaid(String quotaid) {
		this.quotaid = quotaid;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getDepotid() {
		return depotid;
	}
	public void setDepotid(String depotid) {
		this.depotid = depotid;
	}
	public String getSet_depotid() {
		return set_depotid;
	}
	public void setSet_depotid(String set_depotid) {
		this.set_depotid = set_depotid;
	}
	
	public int getSure() {
		return sure;
	}
	public void setSure(int sure) {
		this.sure = sure;
	}
	public int getChk_sure() {
		return chk_sure;
	}
	public void setChk_sure(int chk_sure) {
		this.chk_sure = chk_sure;
	}
	public int getGetchk_sure() {
		return getchk_sure;
	}
	public void setGetchk_sure(int getchk_sure) {
		this.getchk_sure = getchk_sure;
	}
	public int getGet_sure() {
		return get_sure;
	}
	public void setGet_sure(int get_sure) {
		this.get_sure = get_sure;
	}
	public Timestamp getGetsure_date() {
		return getsure_date;
	}
	public void setGetsure_date(Timestamp getsure_date) {
		this.getsure_date = getsure_date;
	}
	public Timestamp getGetchk_suredate() {
		return getchk_suredate;
	}
	public void setGetchk_suredate(Timestamp getchk_suredate) {
		this.getchk_suredate = getchk_suredate;
	}
	public String getGetchk_name() {
		return getchk_name;
	}
	public void setGetchk_name(String getchk_name) {
		this.getchk_name = getchk_name;
	}
	public String getGetsure_name() {
		return getsure_name;
	}
	public void setGetsure_name(String getsure_name) {
		this.getsure_name = getsure_name;
	}
	public Timestamp getSetdate() {
		return setdate;
	}
	public void setSetdate(Timestamp setdate) {
		this.setdate = setdate;
	}
	public String getCr_name() {
		return cr_name;
	}
	public void setCr_name(String cr_name) {
		this.cr_name = cr_name;
	}
	public Timestamp getCr_date() {
		return cr_date;
	}
	public void setCr_date(Timestamp cr_date) {
		this.cr_date = cr_date;
	}
	public String getChk_name() {
		return chk_name;
	}
	public void setChk_name(String chk_name) {
		this.chk_name = chk_name;
	}
	public Timestamp getChk_date() {
		return chk_date;
	}
	public void setChk_date(Timestamp chk_date) {
		this.chk_date = chk_date;
	}
	public Timestamp getSure_date() {
		return sure_date;
	}
	public void setSure_date(Timestamp sure_date) {
		this.sure_date = sure_date;
	}
	public String getSure_name() {
		return sure_name;
	}
	public void setSure_name(String sure_name) {
		this.sure_name = sure_name;
	}
	public String getOv_name() {
		return ov_name;
	}
	public void setOv_name(String ov_name) {
		this.ov_name = ov_name;
	}
	public Timestamp getOv_date() {
		return ov_date;
	}
	public void setOv_date(Timestamp ov_date) {
		this.ov_date = ov_date;
	}
	public int getOv_sure() {
		return ov_sure;
	}
	public void setOv_sure(int ov_sure) {
		this.ov_sure = ov_sure;
	}
	public boolean isBackrate() {
		return backrate;
	}
	public void setBackrate(boolean backrate) {
		this.backrate = backrate;
	}
	public boolean isCwchk() {
		return cwchk;
	}
	public void setCwchk(boolean cwchk) {
		this.cwchk = cwchk;
	}
	public int getCwpz() {
		return cwpz;
	}
	public void setCwpz(int cwpz) {
		this.cwpz = cwpz;
	}
	public int getPer_sure() {
		return per_sure;
	}
	public void setPer_sure(int per_sure) {
		this.per_sure = per_sure;
	}
	public Timestamp getPer_date() {
		return per_date;
	}
	public void setPer_date(Timestamp per_date) {
		this.per_date = per_date;
	}	
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getPropName() {
		return propName;
	}
	public void setPropName(String propName) {
		this.propName = propName;
	}
	public Timestamp getPropdate() {
		return propdate;
	}
	public void setPropdate(Timestamp propdate) {
		this.propdate = propdate;
	}
	public int getProp_sure() {
		return prop_sure;
	}
	public void setProp_sure(int prop_sure) {
		this.prop_sure = prop_sure;
	}
	public String getAssName() {
		return assName;
	}
	public void setAssName(String assName) {
		this.assName = assName;
	}
	public String getAssdate() {
		return assdate;
	}
	/**
	 * Accepts any string, including null, without checking its format.
	 */
	public void setAssdate(String assdate) {
		this.assdate = assdate;
	}
	public int getAss_sure() {
		return ass_sure;
	}
	public void setAss_sure(int ass_sure) {
		this.ass_sure = ass_sure;
	}
	public String getSelltype() {
		return selltype;
	}
	public void setSelltype(String selltype) {
		this.selltype = selltype;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public int getZnums() {
		return znums;
	}
	public void setZnums(int znums) {
		this.znums = znums;
	}
	public BigDecimal getZjsums() {
		return zjsums;
	}
	public void setZjsums(BigDecimal zjsums) {
		this.zjsums = zjsums;
	}
	public BigDecimal getZxsums() {
		return zxsums;
	}
	public void setZxsums(BigDecimal zxsums) {
		this.zxsums = zxsums;
	}
	public BigDecimal getZssums() {
		return zssums;
	}
	public void setZssums(BigDecimal zssums) {
		this.zssums = zssums;
	}
	public int getDs_type() {
		return ds_type;
	}
	public void setDs_type(int ds_type) {
		this.ds_type = ds_type;
	}
	
	/**
	 * Returns the stored reference itself, or null if setProducts was never called.
	 */
	public ArrayList<OutIndentSetProduct> getProducts() {
		return products;
	}

	/**
	 * Stores the caller's list without copying or merging, so later changes to that list are
	 * visible through getProducts, and lines sharing a clothingid remain separate entries.
	 */
	public void setProducts(ArrayList<OutIndentSetProduct> products) {
		this.products = products;
	}

	

}
