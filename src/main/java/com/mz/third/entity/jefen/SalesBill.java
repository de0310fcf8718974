/*
 * Holds one retail order's header fields and its line items, and merges the items whenever the
 * item list is set. setProducts passes the list through merg, which folds every item sharing a
 * clothingid into the first such item. The fold sums quantity and paid total, keeps the highest
 * j_price, and recomputes the unit prices and discount from the totals. Apart from that merge the
 * class is plain getters and setters with no checks. The merge changes both the SalesProduct
 * objects and the list given to setProducts.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 零售订单
 */
public class SalesBill {
	/**
	 * Shared by all instances and used only by merg, which traces its comparisons at debug level.
	 */
	private static Logger logger = LoggerFactory.getLogger(SalesBill.class);
	private String retailid;
	private String retail;//机器ID
	private String depotid;
	/**
	 * Starts as an empty string rather than null, so an order given no member code still reads
	 * back as "".
	 */
	private String vipcode = "";
	/**
	 * Both flags default to 1 for a new bill until a setter changes them.
	 */
	private int sure = 1;//是否确定
	private int chk_sure = 1;//是否检验
	private Timestamp setdate;//营业日期
	private String daystat;//标注工作日
	private BigDecimal discount;//总折扣
	private BigDecimal s_sums;//实收货款
	private BigDecimal z_sums;//赠送金额
	private String s_name;//经手人
	private String x_name ="";//销售人员
	private String chk_name;//检验员
	private Timestamp chk_date;//检验日期
	private Timestamp sure_date;//确认日期
	private String sure_name;//确认人
	private String poscode;//接单人
	private Timestamp cr_date;//接单时间
	private String comment;//备注
	private Timestamp crdate;//数据时间
	private String cr_name;//操作人员
	private boolean tmp;//过渡类型订单单据
	private int maxtem;//最大比例
	private int mixtem;//最小比例
	private boolean cwchk;//是否已经上传财务
	private String cx;//订单特点
	private int cwpz;//生成凭证号
	private int dtype;//是否是自提
	private int znums;//赠送裤子数
	private BigDecimal zjsums;//赠送的裤子实收货款
	private BigDecimal zxsums;//赠送裤子的优惠金额
	private BigDecimal zssums;//赠送金额（裤子中）
	private BigDecimal cardsums;//充值金额
	private String cardid;//充值卡号
	
	private boolean FIsCalc = true;//计算时使用的字段
	
	/**
	 * 计算时使用的字段
	 * 用于计算单据实收货款
	 */
	private BigDecimal FCalcSums;
	
	private int back;//退货状态
	private String bank_cardid;//银联卡号
	private BigDecimal bank_sums;//银联金额
	private String bank_recodes;//银联响应代码
	/**
	 * Assigned only through setProducts. It holds the merged list, or the argument itself when
	 * that has fewer than two items or is null.
	 */
	private ArrayList<SalesProduct> products;//订单商品
	
	public String getRetailid() {
		return retailid;
	}
	public void setRetailid(String retailid) {
		this.retailid = retailid;
	}
	public String getRetail() {
		return retail;
	}
	public void setRetail(String retail) {
		this.retail = retail;
	}
	public String getDepotid() {
		return depotid;
	}
	public void setDepotid(String depotid) {
		this.depotid = depotid;
	}
	public String getVipcode() {
		return vipcode;
	}
	public void setVipcode(String vipcode) {
		this.vipcode = vipcode;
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
	public String getDaystat() {
		return daystat;
	}
	public void setDaystat(String daystat) {
		this.daystat = daystat;
	}
	public BigDecimal getDiscount() {
		return discount;
	}
	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}
	public BigDecimal getS_sums() {
		return s_sums;
	}
	public void setS_sums(BigDecimal s_sums) {
		this.s_sums = s_sums;
	}
	public BigDecimal getZ_sums() {
		return z_sums;
	}
	public void setZ_sums(BigDecimal z_sums) {
		this.z_sums = z_sums;
	}
	public String getS_name() {
		return s_name;
	}
	public void setS_name(String s_name) {
		this.s_name = s_name;
	}
	public String getX_name() {
		return x_name;
	}
	public void setX_name(String x_name) {
		this.x_name = x_name;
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
	public String getPoscode() {
		return poscode;
	}
	public void setPoscode(String poscode) {
		this.poscode = poscode;
	}
	public Timestamp getCr_date() {
		return cr_date;
	}
	public void setCr_date(Timestamp cr_date) {
		this.cr_date = cr_date;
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
	public String getCr_name() {
		return cr_name;
	}
	public void setCr_name(String cr_name) {
		this.cr_name = cr_name;
	}
	public boolean isTmp() {
		return tmp;
	}
	public void setTmp(boolean tmp) {
		this.tmp = tmp;
	}
	public int getMaxtem() {
		return maxtem;
	}
	public void setMaxtem(int maxtem) {
		this.maxtem = maxtem;
	}
	public int getMixtem() {
		return mixtem;
	}
	public void setMixtem(int mixtem) {
		this.mixtem = mixtem;
	}
	public boolean isCwchk() {
		return cwchk;
	}
	public void setCwchk(boolean cwchk) {
		this.cwchk = cwchk;
	}
	public String getCx() {
		return cx;
	}
	public void setCx(String cx) {
		this.cx = cx;
	}
	public int getCwpz() {
		return cwpz;
	}
	public void setCwpz(int cwpz) {
		this.cwpz = cwpz;
	}
	public int getDtype() {
		return dtype;
	}
	public void setDtype(int dtype) {
		this.dtype = dtype;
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
	public BigDecimal getCardsums() {
		return cardsums;
	}
	public void setCardsums(BigDecimal cardsums) {
		this.cardsums = cardsums;
	}
	public String getCardid() {
		return cardid;
	}
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
	public boolean isFIsCalc() {
		return FIsCalc;
	}
	public void setFIsCalc(boolean fIsCalc) {
		FIsCalc = fIsCalc;
	}
	
	public BigDecimal getFCalcSums() {
		return FCalcSums;
	}
	public void setFCalcSums(BigDecimal fCalcSums) {
		FCalcSums = fCalcSums;
	}
	public int getBack() {
		return back;
	}
	public void setBack(int back) {
		this.back = back;
	}
	public String getBank_cardid() {
		return bank_cardid;
	}
	public void setBank_cardid(String bank_cardid) {
		this.bank_cardid = bank_cardid;
	}
	public BigDecimal getBank_sums() {
		return bank_sums;
	}
	public void setBank_sums(BigDecimal bank_sums) {
		this.bank_sums = bank_sums;
	}
	
	public String getBank_recodes() {
		return bank_recodes;
	}
	public void setBank_recodes(String bank_recodes) {
		this.bank_recodes = bank_recodes;
	}

	
	/**
	 * Returns the stored list itself, so changes made by a caller show up in the bill.
	 */
	public ArrayList<SalesProduct> getProducts() {
		return this.products;
	}
	/**
	 * Duplicate clothingid items are merged before storing. When duplicates exist, the argument
	 * list is shrunk in place and its first occurrences are modified.
	 */
	public void setProducts(ArrayList<SalesProduct> products) {
		this.products=merg(products);
	}
	/*合并条件：
	 * 依据clothingid进行比较，clothingid相同的商品进行合并
	 * 合并规则：
	 * A、合并后的产品数量为相同商品的数量之和
	 * B、合并后的实收金额为相同商品的实收金额之和
	 * C、合并后的x价、s价、实际销售价均为（合并后的实收金额/合并后的产品数量）
	 * D、合并后的定价为相同商品的定价中的最大值
	 */
	private ArrayList<SalesProduct> merg(ArrayList<SalesProduct> products){
		// Null is logged as a count of zero, so this debug line never dereferences null.
		logger.debug("订单商品数量="+(products==null?0:products.size()));
		// A single item cannot have duplicates, so the same list instance is returned untouched.
		if(products!=null&&products.size()==1){
			return products;
		}else if(products!=null&&products.size()>1){
			// Receives one entry per distinct clothingid, in order of first appearance.
			ArrayList<SalesProduct> list_pro=new ArrayList<>();
			// products.size() is re-read on each pass because matched items are removed at the end
			// of each outer step. They all sit after m, so index m still points at the next
			// unvisited item.
			for(int m=0;m<products.size();m++){
				logger.debug("被比较的商品位置="+m+" 订单商品数量="+products.size());
				SalesProduct z_pro=products.get(m);
				int index=m+1;
				// Running paid total for the group, seeded with the first item's FCalcSums. It
				// must be non-null whenever a duplicate is found, as must each duplicate's
				// FCalcSums and j_price and z_pro's clothingid.
				BigDecimal m_account = z_pro.getFCalcSums();//被比较的商品的实收总和
				ArrayList<SalesProduct> alist=new ArrayList<>();
				// Only items after m are scanned, since earlier ones were either handled as their
				// own group or already removed.
				for(int n=index;n<products.size();n++){
					logger.debug("进行比较的商品位置="+(n));
					SalesProduct r_pro = products.get(n);
					// Matches are collected rather than removed at once, so index n stays valid
					// during this scan.
					if(z_pro.getClothingid().equals(r_pro.getClothingid())){
						logger.debug("与被比较的商品("+m+")是相同的商品");
						alist.add(r_pro);
						/*相同的商品进行合并*/
						z_pro.setNums(z_pro.getNums()+r_pro.getNums());//合并后的等于所有相同商品的数量之和
						// compareTo returns 1 only when r_pro's j_price is strictly larger, so
						// ties keep the first item's price.
						if(r_pro.getJ_price().compareTo(z_pro.getJ_price())==1){
							z_pro.setJ_price(r_pro.getJ_price());//合并后的定价为相同商品的定价中的最大值
						}
						// Once any item in the group is false the result stays false, so the
						// merged value is true only if every item was true.
						if(z_pro.isLarg()==true&&r_pro.isLarg()==false){
							z_pro.setLarg(false);//在合并的过程中，只要有不是大码的，最后都会是非大码
						}
						m_account = m_account.add(r_pro.getFCalcSums());//合并后的实收金额为相同商品的实收金额之和
					}
				}
				// Items with no duplicate skip recalculation and keep their own prices and
				// discount.
				if(alist.size()>0){
					/*合并后的x价、s价、实际销售价均为（合并后的实收金额/合并后的产品数量）*/
					BigDecimal m_r = m_account.divide(new BigDecimal(z_pro.getNums()), 2, BigDecimal.ROUND_HALF_UP);
					z_pro.setX_price(m_r);//合并后的x价
					z_pro.setS_price(m_r);//合并后的s价
					z_pro.setFCalcPrice(m_r);//合并后的实际销售价
					z_pro.setFCalcSums(m_account);
					z_pro.setFSSums(m_account);
					// Continuing the example with j_prices 60 and 80, the kept price is 80 and the
					// discount is 50.00 / 80 = 0.625, rounded half-up to 0.63.
					if(z_pro.getJ_price().compareTo(new BigDecimal(0.0))==1){
						z_pro.setDiscount(z_pro.getS_price().divide(z_pro.getJ_price(),2,BigDecimal.ROUND_HALF_UP));//合并后的折扣为s价/定价
					}else{
						// With a j_price of zero or less the ratio is not computed and discount is
						// fixed at 1.
						z_pro.setDiscount(new BigDecimal(1.0));
					}
					/*将合并后产生的相同商品清理掉*/
					for(int s=0;s<alist.size();s++){
						logger.debug("清理相同的商品"+alist.get(s));
						// remove(Object) drops the first element equal to the matched item,
						// shrinking the caller's list.
						products.remove(alist.get(s));
						logger.debug("清理相同商品后，订单商品的数量="+products.size());
					}
				}
				// z_pro is added whether or not it absorbed duplicates.
				list_pro.add(z_pro);
			}
			
			return list_pro;
		}else{
			// Null or an empty list is returned as given.
			return products;
		}
		
	}
	
}
