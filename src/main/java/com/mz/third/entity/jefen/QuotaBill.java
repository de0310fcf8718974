/*
 * Carries an order bill's header fields (ids, depots, status codes, dates, names and rates)
 * together with its list of QuotaProduct lines. Every accessor is a plain pass-through except
 * setProducts, which runs the incoming list through merg so that lines sharing a clothingid are
 * folded into one before being stored. Merging changes the caller's list, because duplicates are
 * removed from it, and the surviving QuotaProduct objects, whose nums, pj_price, px_price and
 * s_price are rewritten. Callers should not expect the list or items they pass in to stay as they
 * were.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuotaBill {
	
	/**
	 * Shared by all instances; merg uses it only to write debug traces of list sizes and
	 * positions.
	 */
	private static Logger logger = LoggerFactory.getLogger(QuotaBill.class);
	
	private String quotaid;
	
	private String quota;
	
	// 发货单id
	private String indentid=null;
	
	private String set_depotid;
	
	// 1.已定 2.预计发货 3.已发货 4.已收货 5.已退货
	private int  sure;	
	
	private int  chk_sure;
	
	private String  get_mchid;
	
	private Timestamp setdate;
	
	private Timestamp getdate;
	
	// 1.进货单  2.积分发放单 3.拨货单 4.元月进货单 5.下季进货单 6.下季拨货单
	private int d_type=1;
	
	private String chk_name;
	
	private Timestamp chk_date;
	
	private Timestamp sure_date;
	
	private String sure_name;
	
	private Timestamp ov_date;
	
	private int ov_sure;
	
	private String ov_name=null;
	
	private Timestamp cr_date;
	
	private String cr_name;
	
	private String comment;
	
	// 返点率
	private BigDecimal backrate=new BigDecimal("0.00");
	
	private String selltype="正常";
	
	private Timestamp backdate=null;
	
	// 数点率
	private BigDecimal numrate=null;
	
	// 款点率
	private BigDecimal styrate=null;
	
	private String get_depotid;
	
	private String parentid;
	
	// 属于哪个批量定单生成的
	private String autoCrId=null;
	
	// 退货单id
	private String expindentid=null;
	
	private String phcomment1;
	
	private String phcomment2;
	
	// 是否签收 0.未签收 1.已签收
	private int f_type=0;
	
	// 是否签收返货[发货单] 0.未返货 1.已返货签收
	private int fh_type=0;
	
	// 是否是抹零单 0.不是 1.是
	private int m_type=0;
	
	// 调拨类型 2.调拨 3.补货
	private int t_type;
	
	// 批号信用额度
	private BigDecimal pbachcredit=null;
	
	// 1.商品定单 0.辅助商品定单
	private int dtype=0;

	// 送货计划ID
	private String loadplanid=null;
	
	// 定单商品明细
	private ArrayList<QuotaProduct> products;

	public String getQuotaid() {
		return quotaid;
	}

	public void setQuotaid(String quotaid) {
		this.quotaid = quotaid;
	}

	public String getQuota() {
		return quota;
	}

	public void setQuota(String quota) {
		this.quota = quota;
	}

	public String getIndentid() {
		return indentid;
	}

	public void setIndentid(String indentid) {
		this.indentid = indentid;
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

	public String getGet_mchid() {
		return get_mchid;
	}

	public void setGet_mchid(String get_mchid) {
		this.get_mchid = get_mchid;
	}

	public Timestamp getSetdate() {
		return setdate;
	}

	public void setSetdate(Timestamp setdate) {
		this.setdate = setdate;
	}

	public Timestamp getGetdate() {
		return getdate;
	}

	public void setGetdate(Timestamp getdate) {
		this.getdate = getdate;
	}

	public int getD_type() {
		return d_type;
	}

	public void setD_type(int d_type) {
		this.d_type = d_type;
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

	public String getOv_name() {
		return ov_name;
	}

	public void setOv_name(String ov_name) {
		this.ov_name = ov_name;
	}

	public Timestamp getCr_date() {
		return cr_date;
	}

	public void setCr_date(Timestamp cr_date) {
		this.cr_date = cr_date;
	}

	public String getCr_name() {
		return cr_name;
	}

	public void setCr_name(String cr_name) {
		this.cr_name = cr_name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * backrate starts at 0.00 (scale 2), whereas numrate, styrate, pbachcredit and backdate start
	 * null, so only backrate can enter arithmetic before any setter runs.
	 */
	public BigDecimal getBackrate() {
		return backrate;
	}

	public void setBackrate(BigDecimal backrate) {
		this.backrate = backrate;
	}

	public String getSelltype() {
		return selltype;
	}

	public void setSelltype(String selltype) {
		this.selltype = selltype;
	}

	public Timestamp getBackdate() {
		return backdate;
	}

	public void setBackdate(Timestamp backdate) {
		this.backdate = backdate;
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

	public String getGet_depotid() {
		return get_depotid;
	}

	public void setGet_depotid(String get_depotid) {
		this.get_depotid = get_depotid;
	}
	
	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getAutoCrId() {
		return autoCrId;
	}

	public void setAutoCrId(String autoCrId) {
		this.autoCrId = autoCrId;
	}

	public String getExpindentid() {
		return expindentid;
	}

	public void setExpindentid(String expindentid) {
		this.expindentid = expindentid;
	}

	public String getPhcomment1() {
		return phcomment1;
	}

	public void setPhcomment1(String phcomment1) {
		this.phcomment1 = phcomment1;
	}

	public String getPhcomment2() {
		return phcomment2;
	}

	public void setPhcomment2(String phcomment2) {
		this.phcomment2 = phcomment2;
	}

	public int getF_type() {
		return f_type;
	}

	public void setF_type(int f_type) {
		this.f_type = f_type;
	}

	public int getFh_type() {
		return fh_type;
	}

	public void setFh_type(int fh_type) {
		this.fh_type = fh_type;
	}

	public int getM_type() {
		return m_type;
	}

	public void setM_type(int m_type) {
		this.m_type = m_type;
	}

	public int getT_type() {
		return t_type;
	}

	public void setT_type(int t_type) {
		this.t_type = t_type;
	}

	public BigDecimal getPbachcredit() {
		return pbachcredit;
	}

	public void setPbachcredit(BigDecimal pbachcredit) {
		this.pbachcredit = pbachcredit;
	}

	public int getDtype() {
		return dtype;
	}

	public void setDtype(int dtype) {
		this.dtype = dtype;
	}
	
	public String getLoadplanid() {
		return loadplanid;
	}

	public void setLoadplanid(String loadplanid) {
		this.loadplanid = loadplanid;
	}

	/**
	 * Returns the stored list itself; it is null until setProducts runs, and afterwards it holds
	 * whatever merg returned.
	 */
	public ArrayList<QuotaProduct> getProducts() {
		return products;
	}

	/**
	 * Stores the merged result, which may be a new list, and the list passed in may lose its
	 * duplicate entries as a side effect.
	 */
	public void setProducts(ArrayList<QuotaProduct> products) {
		this.products = merg(products);
	}
	
	/**
	 * Folds lines that share a clothingid into the first such line: nums are summed, the largest
	 * pj_price is kept, and px_price and s_price are replaced by the quantity-weighted average of
	 * s_price. A null or empty list is returned as is, and a one-line list is returned as the same
	 * object without checks. Example: A(X, s_price 10, nums 2, pj 8), B(Y), C(X, s_price 13, nums
	 * 1, pj 9) gives payPrice 20+13=33 over 3 pieces, so A becomes nums 3, pj 9, price 11.00, C is
	 * dropped and the result is [A, B].
	 */
	private ArrayList<QuotaProduct> merg(ArrayList<QuotaProduct> products){
		
		logger.debug("订单商品数量="+(products!=null?products.size():0));
		
		if(products!=null && products.size()==1){
			
			return products;
			
		}else if(products!=null && products.size()>1){
			
			/** 合并后的订单商品
			 *  如果原始订单中有相同的商品则去除它
			 */
			ArrayList<QuotaProduct> products_merg=new ArrayList<QuotaProduct>();
			
			/**
			 * 被对比的商品midx
			 * 与它是相同的商品
			 */
			int midx=0;
			// products shrinks inside the loop, so the bound is read again on each pass; every
			// removed entry lies after midx, so midx++ lands on the next line not yet merged.
			while(midx<products.size()){
				
				logger.debug("被比较的商品位置="+midx+" 订单商品数量="+products.size());
				
				QuotaProduct pro_data=products.get(midx);
				
				/**
				 * 实收总价，先按被比较商品合并前的数量计算
				 * 再累加相同商品的实收价格
				 */
				BigDecimal payPrice=pro_data.getS_price().multiply(new BigDecimal(pro_data.getNums()));
				
				// Matches are collected here and removed only after the scan, so the inner loop's
				// indices stay valid while it walks the list.
				ArrayList<QuotaProduct> datas_del=new ArrayList<QuotaProduct>();
				
				for(int tidx=midx+1;tidx<products.size();tidx++){
					
					logger.debug("进行比较的商品位置="+tidx);
					
					QuotaProduct t_data=products.get(tidx);
					
					// clothingid is the only merge key; styleid, colorid, sizeid and boxid are
					// ignored, and a null clothingid on the line at midx throws
					// NullPointerException.
					if(pro_data.getClothingid().equals(t_data.getClothingid())){
						
						logger.debug("与被比较的商品("+midx+")是相同的商品");
						
						/**
						 * 如果本商品与被比较商品是相同的商品
						 */
						datas_del.add(t_data);
						
						// 合并数量
						pro_data.setNums(pro_data.getNums()+t_data.getNums());
						
						// 进货价
						if(t_data.getPj_price().compareTo(pro_data.getPj_price())==1){
							
							// compareTo returns -1, 0 or 1, so pj_price is replaced only when the
							// duplicate's value is strictly larger; both values must be non-null.
							pro_data.setPj_price(t_data.getPj_price());
						}
						
						// Adds the duplicate's own total, so payPrice ends up as the sum of
						// s_price times nums over all matching lines.
						payPrice=payPrice.add(t_data.getS_price().multiply(new BigDecimal(t_data.getNums())));
					}
				}
				
				/**
				 * 如果有相同的商品则去除他们，并计算实收平均价格
				 */
				if(datas_del.size()>0){
					
					// Divides by the merged quantity and rounds half up to two decimals, so 100
					// over 3 pieces gives 33.33; a merged quantity of zero throws
					// ArithmeticException.
					BigDecimal payPrice_pro=payPrice.divide(new BigDecimal(pro_data.getNums()),2,BigDecimal.ROUND_HALF_UP);
					
					// 实收单品平均价格
					// 计算相同产品的平均实收价格
					pro_data.setPx_price(payPrice_pro);
					// px_price and s_price receive the same averaged value, but only on merged
					// lines; a single line keeps whatever px_price it already had.
					pro_data.setS_price(payPrice_pro);
					
					for(int midx0=0;midx0<datas_del.size();midx0++){
						
						logger.debug("清理相同的商品"+datas_del.get(midx0));
						
						// remove(Object) matches with equals, which QuotaProduct does not
						// override, so the exact duplicate instance is taken out of the caller's
						// list.
						products.remove(datas_del.get(midx0));
						
						logger.debug("清理相同商品后，订单商品的数量="+products.size());
					}
				}
				
				// Each surviving line is added once, in order of first appearance, whether or not
				// it absorbed duplicates.
				products_merg.add(pro_data);
				
				// 位置向后移动
				midx++;
			}
			
			// The list is new, but its elements are the same objects as in the input, now changed
			// in place.
			return products_merg;
			
		}else{
			
			return products;
		}
	}

}
