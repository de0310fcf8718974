/*
 * Models the header of an outbound bill together with its line items, as a bean of identifiers,
 * status flags, names, timestamps and totals with a getter and setter per field. Almost every
 * accessor reads or writes a single field. setProducts is the exception: it passes the incoming
 * list through merg before storing it. merg folds each later line with the same clothingid into
 * the first one, removes the folded lines from the passed list, and returns the survivors in
 * first-seen order. Header totals such as znums and zjsums are not derived from products here;
 * they hold only what their setters were given.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 出库单表头
 *
 */
public class OutIndentGetBill{
	 /**
	  * Shared by all instances; only merg writes to it, at debug level, logging list sizes and the
	  * positions being compared.
	  */
	 private static  Logger logger = LoggerFactory.getLogger(OutIndentGetBill.class);
	
	private String outindentid;//出库单号
	private String outindent;//进仓号
	private String merchantId;//商家标识
	private String depotid;
	private int sure = 0;//确认标记
	private int chk_sure = 0;//出库审核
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
	private String comment;//备注
	private boolean backrate;//反利
	private boolean cwchk;//财务复核
	private int per_sure;//转入查询已审核
	private Timestamp per_date = null;//财务复核日期
	private int cwpz;//归档
	private String quota = null;//额度条款
	private String set_depotid;//申请仓库id
	
	private int getchk_sure;//申请确认标识
	private int get_sure;//仓管归档标记
	private Timestamp getsure_date;//仓管归档时间
	private Timestamp getchk_suredate;//申请审核时间
	private String getchk_name;//申请审核者
	private String getsure_name;//仓管归档者:
	
	private String assName = null;//称重者
	private Timestamp assdate;//称重日期
	private int ass_sure;//称重确认
	private String propName = null;//填写核对者(派货单)
	private Timestamp propdate;//填写核对日期
	private int prop_sure;//填写核对标记
	private String autoCrId;//线上订单手动创建单据的人
	
	private String quotaid = null;//额度id
	private String selltype = null;//订单类型(0:批发;1:代销;2:零售;3:押货;4:线上订单;8:对私订单)
	private String parentid;//父单id
	private int znums = 0;//总数量
	/**
	 * Built from the string "0.00", so the default has scale 2; BigDecimal.equals treats 0.00 and
	 * 0 as different, so compareTo is the reliable way to test these three totals against zero.
	 */
	private BigDecimal zjsums = new BigDecimal("0.00");//总价格
	private BigDecimal zxsums = new BigDecimal("0.00");//厂家指导总价格
	private BigDecimal zssums = new BigDecimal("0.00");//总售价
	private int zjcheck;//厂家指导批审标记:1为厂家指导批审,0为非厂家指导批审,2待审
	private Timestamp zjcheckdate;//厂家指导批审时间
	private String zjcheckname;//厂家指导批审人
	private String outindentsq;//出货单号
	
	private int cw_sure;//财务结算标记(0:未结算;1:已客户结算)
	private String cw_name;//财务结算人
	private Timestamp cw_date;//财务结算 时间
	
	private int ds_type = 0;//1:扫描 0:正常出货
	private int cwcheck ;//0  代表未通过  1 代表通过 2 代表待审批
	private String cwcheck_name;//审核人  
	private Timestamp cwcheck_date;//审核日期   

	private int dtype;//标识该出货单是否可用
	
	/**
	 * Null until setProducts runs; afterwards it holds merg's result, which is the caller's own
	 * list object for null, empty or one-element input and a new list otherwise.
	 */
	private ArrayList<OutIndentGetProduct> products;
	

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
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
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
	public int getCwpz() {
		return cwpz;
	}
	public void setCwpz(int cwpz) {
		this.cwpz = cwpz;
	}
	public String getQuota() {
		return quota;
	}
	public void setQuota(String quota) {
		this.quota = quota;
	}
	public String getSet_depotid() {
		return set_depotid;
	}
	public void setSet_depotid(String set_depotid) {
		this.set_depotid = set_depotid;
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
	public String getAssName() {
		return assName;
	}
	public void setAssName(String assName) {
		this.assName = assName;
	}
	public Timestamp getAssdate() {
		return assdate;
	}
	public void setAssdate(Timestamp assdate) {
		this.assdate = assdate;
	}
	public int getAss_sure() {
		return ass_sure;
	}
	public void setAss_sure(int ass_sure) {
		this.ass_sure = ass_sure;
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
	public String getAutoCrId() {
		return autoCrId;
	}
	public void setAutoCrId(String autoCrId) {
		this.autoCrId = autoCrId;
	}
	public String getQuotaid() {
		return quotaid;
	}
	public void setQuotaid(String quotaid) {
		this.quotaid = quotaid;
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
	public int getZjcheck() {
		return zjcheck;
	}
	public void setZjcheck(int zjcheck) {
		this.zjcheck = zjcheck;
	}
	public Timestamp getZjcheckdate() {
		return zjcheckdate;
	}
	public void setZjcheckdate(Timestamp zjcheckdate) {
		this.zjcheckdate = zjcheckdate;
	}
	public String getZjcheckname() {
		return zjcheckname;
	}
	public void setZjcheckname(String zjcheckname) {
		this.zjcheckname = zjcheckname;
	}
	public String getOutindentsq() {
		return outindentsq;
	}
	public void setOutindentsq(String outindentsq) {
		this.outindentsq = outindentsq;
	}
	public int getCw_sure() {
		return cw_sure;
	}
	public void setCw_sure(int cw_sure) {
		this.cw_sure = cw_sure;
	}
	public String getCw_name() {
		return cw_name;
	}
	public void setCw_name(String cw_name) {
		this.cw_name = cw_name;
	}
	public Timestamp getCw_date() {
		return cw_date;
	}
	public void setCw_date(Timestamp cw_date) {
		this.cw_date = cw_date;
	}
	public int getDs_type() {
		return ds_type;
	}
	public void setDs_type(int ds_type) {
		this.ds_type = ds_type;
	}
	public int getCwcheck() {
		return cwcheck;
	}
	public void setCwcheck(int cwcheck) {
		this.cwcheck = cwcheck;
	}
	public String getCwcheck_name() {
		return cwcheck_name;
	}
	public void setCwcheck_name(String cwcheck_name) {
		this.cwcheck_name = cwcheck_name;
	}
	public Timestamp getCwcheck_date() {
		return cwcheck_date;
	}
	public void setCwcheck_date(Timestamp cwcheck_date) {
		this.cwcheck_date = cwcheck_date;
	}
	
	public int getDtype() {
		return dtype;
	}
	public void setDtype(int dtype) {
		this.dtype = dtype;
	}
	public ArrayList<OutIndentGetProduct> getProducts() {
		return products;
	}

	/**
	 * A caller passing two or more lines gets its list back shortened, with the kept line objects
	 * changed in place, because merg edits both the list and its elements.
	 */
	public void setProducts(ArrayList<OutIndentGetProduct> products) {
		products = merg(products);
		this.products = products;
	}
	// 合并相同商品：数量累加，出货价取最大值，售价按数量加权平均
	private ArrayList<OutIndentGetProduct> merg(ArrayList<OutIndentGetProduct> products){
		// Once the list has two or more entries, every element needs a non-null s_price and
		// j_price, and each element reached as opr needs a non-null clothingid; a one-element list
		// returns before any price is read. Null is logged as size 0 here, so this line cannot
		// throw.
		logger.debug("\u8ba2\u5355\u5546\u54c1\u6570\u91cf="+(products==null?0:products.size()));
		if(products!=null && products.size()==1){
			return products;
		}else if(products!=null && products.size()>1){
			// oprs collects the surviving lines; oprs2 is rebuilt for each i to hold only the
			// duplicates of the current line.
			ArrayList<OutIndentGetProduct> oprs = new ArrayList<OutIndentGetProduct>();
			ArrayList<OutIndentGetProduct> oprs2 = null;
			// products.size() is read again on each pass because removals shrink the list.
			// Example: for [A(c1,2), B(c2,1), C(c1,3)], at i=0 C folds into A (nums 5) and is
			// removed, leaving [A, B]; at i=1 B has no later match; the result is [A, B].
			for(int i=0;i<products.size();i++){
				logger.debug("\u88ab\u6bd4\u8f83\u7684\u5546\u54c1\u4f4d\u7f6e="+i+" \u8ba2\u5355\u5546\u54c1\u6570\u91cf="+products.size());
				OutIndentGetProduct opr = products.get(i);
	    		
				int ipx = i+1;
				// Seeded from opr's own count before the inner loop adds duplicate quantities to
				// opr, so the sum starts with only opr's share, e.g. 2 × 10.00 = 20.00.
				BigDecimal price=opr.getS_price().multiply(new BigDecimal(opr.getNums()));
	    		oprs2 = new ArrayList<OutIndentGetProduct>();
				// Only later positions are scanned; any earlier line with this clothingid would
				// already have absorbed this one and removed it.
				for(int m=ipx;m<products.size();m++){
					logger.debug("\u8fdb\u884c\u6bd4\u8f83\u7684\u5546\u54c1\u4f4d\u7f6e="+m);
					OutIndentGetProduct opr2 = products.get(m);
					// equals is called on opr's clothingid, so a null there throws
					// NullPointerException; a null on opr2's side is simply not a match.
					if(opr.getClothingid().equals(opr2.getClothingid())){
						logger.debug("\u4e0e\u88ab\u6bd4\u8f83\u7684\u5546\u54c1("+i+")\u662f\u76f8\u540c\u7684\u5546\u54c1");
						oprs2.add(opr2);
						// Plain int addition, so quantities summing beyond Integer.MAX_VALUE wrap
						// to a negative number without an error.
						opr.setNums(opr.getNums()+opr2.getNums());
						// compareTo ignores scale, and only a strictly greater j_price replaces
						// opr's, so for 9.0 against 9.00 opr keeps its own; with 8.00 against
						// 9.50, opr ends at 9.50.
						if(opr2.getJ_price().compareTo(opr.getJ_price())==1){
							opr.setJ_price(opr2.getJ_price());
						}
						// Each duplicate contributes its own price times its own quantity, e.g. 3
						// × 12.00 = 36.00 added to the running sum.
						price = price.add(opr2.getS_price().multiply(new BigDecimal(opr2.getNums())));
					}
				}
				// Without duplicates, opr's s_price and x_price stay as they were and the seeded
				// price is discarded.
				if(oprs2.size()>0){
					// Weighted average to 2 places, rounded half up.
					// Example: 2 @ 10.00 and 3 @ 12.00 give 56.00 / 5 = 11.20; 1 @ 10.00 and 2 @
					// 10.01 give 30.02 / 3 = 10.0066…, which rounds to 10.01. A summed nums of 0
					// throws ArithmeticException.
					price = price.divide(new BigDecimal(opr.getNums()),2,BigDecimal.ROUND_HALF_UP);
					// x_price and s_price both receive the average, while j_price keeps the
					// maximum found above and cost and discount are left as they were.
					opr.setX_price(price);
					opr.setS_price(price);
					for(int x=0;x<oprs2.size();x++){
						logger.debug("\u6e05\u7406\u76f8\u540c\u7684\u5546\u54c1"+oprs2.get(x));
						// remove(Object) uses equals, which OutIndentGetProduct does not override,
						// so each call drops the first entry that is this same object.
						products.remove(oprs2.get(x));
						logger.debug("\u6e05\u7406\u76f8\u540c\u5546\u54c1\u540e\uff0c\u8ba2\u5355\u5546\u54c1\u7684\u6570\u91cf="+products.size());
					}
				}
				// Every element reached by i is kept, merged or not, so the output preserves
				// first-seen order.
				oprs.add(opr);
			}
			// By now products holds the same elements as oprs, but the returned list is a
			// different object.
			return oprs;
		}
		else{
			// Null and empty lists fall through here and are returned as given.
			return products;
		}
	}
	
	

}
