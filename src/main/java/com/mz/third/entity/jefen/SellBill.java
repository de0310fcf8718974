/*
 * Holds one order bill as a plain bean: ids, confirmation flags, names and timestamps for the
 * supplying and the ordering store, rates and totals, and the bill's product lines. Every instance
 * field is read and written through a plain getter/setter pair. The one exception is the product
 * list, whose setter first passes the incoming list through merg, so lines sharing a clothing id
 * are folded into one. Int flags and totals start at zero, booleans at false, selltype at its
 * default text, and other objects at null until set.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 订货实体<br/>
 * 类功能说明  :订货单<br/>
 * 
 */
public class SellBill {

	/**
	 * Shared by all bills and written only from merg, at debug level, to trace list sizes and the
	 * positions being compared and removed.
	 */
	private static Logger logger = LoggerFactory.getLogger(SellBill.class);

	// ID号SELLID
	private String sellid;

	// 订单编号SELL
	private String sell;

	// 批次ID
	private String quotaid;

	// 配货店ID
	private String set_depotid;

	// 配货确认 0-未，1-已
	private int set_sure = 0;

	// 订货确认 0-未，1-已
	private int get_sure = 0;

	// 配货店仓管员核对 0-未，1-已
	private int setchk_sure = 0;

	// 订货店仓管员核对 0-未，1-已
	private int getchk_sure = 0;

	// 订货店主题员
	private String get_mchid;

	// 配货日期SETDATE
	private Timestamp setdate;

	// 订货日期GETDATE
	private Timestamp getdate;

	// 配货店制单
	private String setcr_name;

	// 订货店制单
	private String getcr_name;

	// 配货店制单时间
	private Timestamp setcr_date;

	// 订货店制单时间
	private Timestamp getcr_date;

	// 配货店仓管员核对
	private String setchk_name;

	// 订货店仓管员核对
	private String getchk_name;

	// 配货店仓管员核对时间
	private Timestamp setchk_date;

	// 订货店仓管员核对时间
	private Timestamp getchk_date;

	// 配货店主题员
	private String setsure_name;

	// 订货店主题员
	private String getsure_name;

	// 配货店主题员确认时间
	private Timestamp setsure_date;

	// 订货店主题员确认时间
	private Timestamp getsure_date;

	// ///////////////自购部分////////////////////
	// 配货店自购备注
	private String set_comment;
	// 订货店自购备注
	private String get_comment;

	// 返点率
	private BigDecimal backrate = null;

	// 订货类型（正常、预售、现货）
	private String selltype = "正常";

	// 返点至
	private java.sql.Timestamp backdate;

	// 是否提交财务中心
	private boolean cwchk;

	// 财务中心操作
	private int cwpz;

	// 主店ID
	private String get_depotid;

	// 订货金额
	private BigDecimal indentsums = null;

	// 数量折率
	private BigDecimal numrate = null;

	// 款式折率
	private BigDecimal styrate = null;

	// 原批次ID
	private String parentid;

	// 自动补货ID
	private String autoCrId = null;

	// 预定ID
	private String indentid = null;

	// 总配货数
	private int znums;

	// 总基价
	private BigDecimal zjsums;

	// 总x
	private BigDecimal zxsums;

	// 总售
	private BigDecimal zssums;

	// 品牌备注
	private String phcomment1;

	// 品牌备注
	private String phcomment2;

	// 订货方向（按交货日期，参考SELL_ORDER）
	private int sell_order;

	// 来源
	private int f_type = 0;

	// 付货来源
	private int fh_type = 0;

	// 品牌返回标志
	private int m_type = 0;

	// 总部确认标志
	private boolean sel_sure;

	// 直售标志
	private int ds_type = 0;

	// 采购确认日
	private int setsure_date1;

	// 供应链确认日
	private int getsure_date1;

	// 订货财务集中核账 0-未，1-已
	private int cwcheck = 0;
	
	// 订货财务集中姓名
	private String cwcheck_name = null;
	
	// 订货财务集中时间
	private Timestamp cwcheck_date = null;
	
	// 订货区域中心集中入库 0-未入库，1-接受，2-退回总部
	private int dtype = 0;
	
	private String loadplanid;
	
	private boolean ifdp;
	
	/**
	 * Stored as merg returned it. That is null, or the caller's own list when it has zero or one
	 * entries. Otherwise it is a new list with one merged entry per clothing id, in order of first
	 * appearance.
	 */
	private ArrayList<SellProduct> products;


	public String getSellid() {
		return sellid;
	}

	public void setSellid(String sellid) {
		this.sellid = sellid;
	}

	public String getSell() {
		return sell;
	}

	public void setSell(String sell) {
		this.sell = sell;
	}

	public String getQuotaid() {
		return quotaid;
	}

	public void setQuotaid(String quotaid) {
		this.quotaid = quotaid;
	}

	public String getSet_depotid() {
		return set_depotid;
	}

	public void setSet_depotid(String setDepotid) {
		set_depotid = setDepotid;
	}

	public int getSet_sure() {
		return set_sure;
	}

	public void setSet_sure(int setSure) {
		set_sure = setSure;
	}

	public int getGet_sure() {
		return get_sure;
	}

	public void setGet_sure(int getSure) {
		get_sure = getSure;
	}

	public int getSetchk_sure() {
		return setchk_sure;
	}

	public void setSetchk_sure(int setchkSure) {
		setchk_sure = setchkSure;
	}

	public int getGetchk_sure() {
		return getchk_sure;
	}

	public void setGetchk_sure(int getchkSure) {
		getchk_sure = getchkSure;
	}

	public String getGet_mchid() {
		return get_mchid;
	}

	public void setGet_mchid(String getMchid) {
		get_mchid = getMchid;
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

	public String getSetcr_name() {
		return setcr_name;
	}

	public void setSetcr_name(String setcrName) {
		setcr_name = setcrName;
	}

	public String getGetcr_name() {
		return getcr_name;
	}

	public void setGetcr_name(String getcrName) {
		getcr_name = getcrName;
	}

	public Timestamp getSetcr_date() {
		return setcr_date;
	}

	public void setSetcr_date(Timestamp setcrDate) {
		setcr_date = setcrDate;
	}

	public Timestamp getGetcr_date() {
		return getcr_date;
	}

	public void setGetcr_date(Timestamp getcrDate) {
		getcr_date = getcrDate;
	}

	public String getSetchk_name() {
		return setchk_name;
	}

	public void setSetchk_name(String setchkName) {
		setchk_name = setchkName;
	}

	public String getGetchk_name() {
		return getchk_name;
	}

	public void setGetchk_name(String getchkName) {
		getchk_name = getchkName;
	}

	public Timestamp getSetchk_date() {
		return setchk_date;
	}

	public void setSetchk_date(Timestamp setchkDate) {
		setchk_date = setchkDate;
	}

	public Timestamp getGetchk_date() {
		return getchk_date;
	}

	public void setGetchk_date(Timestamp getchkDate) {
		getchk_date = getchkDate;
	}

	public String getSetsure_name() {
		return setsure_name;
	}

	public void setSetsure_name(String setsureName) {
		setsure_name = setsureName;
	}

	public String getGetsure_name() {
		return getsure_name;
	}

	public void setGetsure_name(String getsureName) {
		getsure_name = getsureName;
	}

	public Timestamp getSetsure_date() {
		return setsure_date;
	}

	public void setSetsure_date(Timestamp setsureDate) {
		setsure_date = setsureDate;
	}

	public Timestamp getGetsure_date() {
		return getsure_date;
	}

	public void setGetsure_date(Timestamp getsureDate) {
		getsure_date = getsureDate;
	}

	public String getSet_comment() {
		return set_comment;
	}

	public void setSet_comment(String setComment) {
		set_comment = setComment;
	}

	public String getGet_comment() {
		return get_comment;
	}

	public void setGet_comment(String getComment) {
		get_comment = getComment;
	}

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

	public java.sql.Timestamp getBackdate() {
		return backdate;
	}

	public void setBackdate(java.sql.Timestamp backdate) {
		this.backdate = backdate;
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

	public String getGet_depotid() {
		return get_depotid;
	}

	public void setGet_depotid(String get_depotid) {
		this.get_depotid = get_depotid;
	}

	public BigDecimal getIndentsums() {
		return indentsums;
	}

	public void setIndentsums(BigDecimal indentsums) {
		this.indentsums = indentsums;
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

	public String getIndentid() {
		return indentid;
	}

	public void setIndentid(String indentid) {
		this.indentid = indentid;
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

	public int getSell_order() {
		return sell_order;
	}

	public void setSell_order(int sell_order) {
		this.sell_order = sell_order;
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

	public boolean isSel_sure() {
		return sel_sure;
	}

	public void setSel_sure(boolean sel_sure) {
		this.sel_sure = sel_sure;
	}

	public int getDs_type() {
		return ds_type;
	}

	public void setDs_type(int ds_type) {
		this.ds_type = ds_type;
	}

	public int getSetsure_date1() {
		return setsure_date1;
	}

	public void setSetsure_date1(int setsure_date1) {
		this.setsure_date1 = setsure_date1;
	}

	public int getGetsure_date1() {
		return getsure_date1;
	}

	public void setGetsure_date1(int getsure_date1) {
		this.getsure_date1 = getsure_date1;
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

	public String getLoadplanid() {
		return loadplanid;
	}

	public void setLoadplanid(String loadplanid) {
		this.loadplanid = loadplanid;
	}

	public boolean isIfdp() {
		return ifdp;
	}

	public void setIfdp(boolean ifdp) {
		this.ifdp = ifdp;
	}


	/**
	 * 取得订货产品
	 * @return
	 */
	public ArrayList<SellProduct> getProducts() {
		// Returns the stored list itself, not a copy, so a caller changing it changes this bill's
		// lines directly.
		return products;
	}

	public void setProducts(ArrayList<SellProduct> products) {
		// Merging happens before storing. With two or more entries, merg also shrinks the caller's
		// list by removing duplicates and alters the kept products in place, so the passed-in list
		// no longer matches what was given.
		this.products = merg(products);
	}

	/**
	 * 合并相同的商品
	 * @param products
	 */
	private ArrayList<SellProduct> merg(ArrayList<SellProduct> products) {
		// The ternary keeps a null list from throwing here; the size is only logged, and the
		// branches below decide what comes back.
		logger.debug("订单商品数量=" + (products == null ? null : products.size()));
		// A single line cannot hold duplicates, so it is returned untouched with its prices as
		// they were. A null or empty list falls through to the last branch and is also returned
		// unchanged.
		if (products != null && products.size() == 1) {
			return products;

		} else if (products != null && products.size() > 1) {
			ArrayList<SellProduct> prds = new ArrayList<SellProduct>();

			int i = 0;
			// products.size() is re-read on each pass because duplicates found for earlier
			// positions are removed from products below. Every removed item sits after position i,
			// so the outer index never skips an unseen product, and a removed duplicate never
			// becomes product1 on a later pass.
			for (i = 0; i < products.size(); i++) {
				logger.debug("被比较的商品位置=" + i + " 订单商品数量="
						+ products.size());

				SellProduct product1 = products.get(i);

				// sumprice starts as this line's s_price times its set_nums and then gathers the
				// same product for each duplicate, so the weighted average can be taken once the
				// whole list has been scanned. This requires s_price to be non-null on every line.
				int j = i + 1;
				// 计算总和
				BigDecimal sumprice = product1.getS_price().multiply(
						new BigDecimal(product1.getSet_nums()));

				// Collects the later duplicates of product1 so they are removed only after the
				// inner loop; removing them inside it would shift the positions that j walks over.
				ArrayList<SellProduct> temp = new ArrayList<SellProduct>();

				for (j = i + 1; j < products.size(); j++) {
					logger.debug("进行比较的商品位置=" + j);

					// Lines match on clothingid alone, compared with equals, so product1's
					// clothingid must be non-null; style, color and size ids are not compared.
					SellProduct pro = products.get(j);

					// 如果是产品ID相同则
					if (product1.getClothingid().equals(pro.getClothingid())) {
						// Each match adds its quantity to product1 and keeps the larger base
						// price. When base prices are equal, product1's own stays, because
						// BigDecimal.compareTo returns 1 only when pro's is strictly greater.
						logger.debug("与被比较的商品(" + i + ")是相同的商品");

						temp.add(pro);
						
						// 计算数量总和
						product1.setSet_nums(product1.getSet_nums()
								+ pro.getSet_nums());
						
						// 取基价大的
						if (pro.getJ_price().compareTo(
								product1.getJ_price()) == 1) {
							product1.setJ_price(pro.getJ_price());
						}

						// Uses pro's own price and quantity, so each duplicate weighs in by its
						// count rather than counting once.
						sumprice = sumprice.add( pro.getS_price().multiply(
								new BigDecimal(pro.getSet_nums())) );
					}
				}

				// 重新设售价
				if (temp.size() > 0) {
					// Averages the price sum over the merged quantity, rounded half up to two
					// places. For example, lines of the same product at 10 × 1 and 11 × 2 give
					// sumprice 32 and set_nums 3, so p = 10.666… becomes 10.67. A merged quantity
					// of zero makes BigDecimal throw ArithmeticException.
					BigDecimal p = sumprice.divide(new BigDecimal(product1
							.getSet_nums()), 2, BigDecimal.ROUND_HALF_UP);

					// Both the TAG price and the sell price of the kept line become this average;
					// the x_price values of the dropped lines are discarded.
					product1.setX_price(p);
					product1.setS_price(p);
					
					// 移除相同商品
					for (int x = 0; x < temp.size(); x++) {
						logger.debug("清理相同的商品" + temp.get(x));

						// Removes by object from the caller's own list, which also shortens the
						// range of the outer loop.
						products.remove(temp.get(x));

						logger.debug("清理相同商品后，订单商品的数量="
								+ products.size());
					}
				}
				
				// Each outer pass adds exactly one line, whether or not duplicates were found, so
				// the result holds one entry per distinct clothingid in order of first appearance.
				prds.add(product1);
			}

			return prds;

		} else
			return products;

	}
	
	
}
