/*
 * Holds one stock-transfer bill between a sending and a receiving depot. For each side it keeps
 * approval flags, names and timestamps, along with payment fields, totals and the list of product
 * lines. Most members are plain accessors. Only setProducts does work: it passes the incoming
 * lines through merg, which folds lines sharing a clothing id into one before they are stored. The
 * merge can remove entries from the list the caller passed in and can change its product objects
 * in place, so callers should not expect that list to stay as it was.
 */
package com.mz.third.entity.jefen;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllocationBill {
	private static Logger logger = LoggerFactory
			.getLogger(AllocationBill.class);
	private String moveid;// 调拨号
	private String move;// 调拨标题
	private String indentid;
	private String set_depotid;
	private String get_depotid;
	private int set_sure = 1;// 默认已经审批
	private int get_sure = 1;// 默认已经接受
	/**
	 * These two check flags also start at 1, like the two flags above, so a bill built without
	 * calling their setters carries 1 in all four.
	 */
	private int setchk_sure = 1;
	private int getchk_sure = 1;
	private Timestamp setdate;
	private String getcr_name;
	private Timestamp getcr_date;
	private String setchk_name;
	private Timestamp setcr_date;
	private String setsure_name;
	private Timestamp getdate;
	private String getchk_name;
	private String setcr_name;
	private Timestamp getchk_date;
	private String getsure_name;
	private Timestamp setsure_date;
	private Timestamp getsure_date;
	private Timestamp setchk_date;
	private String set_comment;
	private String get_comment;
	private Timestamp crdate;// 入库时间以及其他一些未知的时间字段
	private boolean cwchk;
	private boolean cwgetchk;
	private int cwpz;
	private int cwgetpz;
	private Timestamp backdate;// 回款日期
	/**
	 * backrate and the three totals start at zero rather than null, so their getters return a
	 * BigDecimal even if no setter ran. Nothing in this class recomputes the totals from products,
	 * merg included.
	 */
	private BigDecimal backrate = new BigDecimal(0);// 回款金额
	private String selltype = "正常";// 销售方式
	private int znums = 0;// 总数量
	private BigDecimal zjsums = new BigDecimal(0);// 总进价总额
	private BigDecimal zxsums = new BigDecimal(0);// 总吊牌总额
	private BigDecimal zssums = new BigDecimal(0);// 总销售总额
	// 0积分不需要装卸 1需要装卸
	private int loadbox = 0;
	// 是否有数量限制
	private boolean ifquota = false;
	/**
	 * Null until setProducts runs. After that it holds whatever merg returned.
	 */
	private ArrayList<AllocationProduct> products;

	public String getMoveid() {
		return moveid;
	}

	public void setMoveid(String moveid) {
		this.moveid = moveid;
	}

	public String getMove() {
		return move;
	}

	public void setMove(String move) {
		this.move = move;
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

	public String getGet_depotid() {
		return get_depotid;
	}

	public void setGet_depotid(String get_depotid) {
		this.get_depotid = get_depotid;
	}

	public int getSet_sure() {
		return set_sure;
	}

	public void setSet_sure(int set_sure) {
		this.set_sure = set_sure;
	}

	public int getGet_sure() {
		return get_sure;
	}

	public void setGet_sure(int get_sure) {
		this.get_sure = get_sure;
	}

	public int getSetchk_sure() {
		return setchk_sure;
	}

	public void setSetchk_sure(int setchk_sure) {
		this.setchk_sure = setchk_sure;
	}

	public int getGetchk_sure() {
		return getchk_sure;
	}

	public void setGetchk_sure(int getchk_sure) {
		this.getchk_sure = getchk_sure;
	}

	public Timestamp getSetdate() {
		return setdate;
	}

	public void setSetdate(Timestamp setdate) {
		this.setdate = setdate;
	}

	public String getGetcr_name() {
		return getcr_name;
	}

	public void setGetcr_name(String getcr_name) {
		this.getcr_name = getcr_name;
	}

	public Timestamp getGetcr_date() {
		return getcr_date;
	}

	public void setGetcr_date(Timestamp getcr_date) {
		this.getcr_date = getcr_date;
	}

	public String getSetchk_name() {
		return setchk_name;
	}

	public void setSetchk_name(String setchk_name) {
		this.setchk_name = setchk_name;
	}

	public Timestamp getSetcr_date() {
		return setcr_date;
	}

	public void setSetcr_date(Timestamp setcr_date) {
		this.setcr_date = setcr_date;
	}

	public String getSetsure_name() {
		return setsure_name;
	}

	public void setSetsure_name(String setsure_name) {
		this.setsure_name = setsure_name;
	}

	public Timestamp getGetdate() {
		return getdate;
	}

	public void setGetdate(Timestamp getdate) {
		this.getdate = getdate;
	}

	public String getGetchk_name() {
		return getchk_name;
	}

	public void setGetchk_name(String getchk_name) {
		this.getchk_name = getchk_name;
	}

	public String getSetcr_name() {
		return setcr_name;
	}

	public void setSetcr_name(String setcr_name) {
		this.setcr_name = setcr_name;
	}

	public Timestamp getGetchk_date() {
		return getchk_date;
	}

	public void setGetchk_date(Timestamp getchk_date) {
		this.getchk_date = getchk_date;
	}

	public String getGetsure_name() {
		return getsure_name;
	}

	public void setGetsure_name(String getsure_name) {
		this.getsure_name = getsure_name;
	}

	public Timestamp getSetsure_date() {
		return setsure_date;
	}

	public void setSetsure_date(Timestamp setsure_date) {
		this.setsure_date = setsure_date;
	}

	public Timestamp getGetsure_date() {
		return getsure_date;
	}

	public void setGetsure_date(Timestamp getsure_date) {
		this.getsure_date = getsure_date;
	}

	public Timestamp getSetchk_date() {
		return setchk_date;
	}

	public void setSetchk_date(Timestamp setchk_date) {
		this.setchk_date = setchk_date;
	}

	public String getSet_comment() {
		return set_comment;
	}

	public void setSet_comment(String set_comment) {
		this.set_comment = set_comment;
	}

	public String getGet_comment() {
		return get_comment;
	}

	public void setGet_comment(String get_comment) {
		this.get_comment = get_comment;
	}

	public Timestamp getCrdate() {
		return crdate;
	}

	public void setCrdate(Timestamp crdate) {
		this.crdate = crdate;
	}

	public boolean isCwchk() {
		return cwchk;
	}

	public void setCwchk(boolean cwchk) {
		this.cwchk = cwchk;
	}

	public boolean isCwgetchk() {
		return cwgetchk;
	}

	public void setCwgetchk(boolean cwgetchk) {
		this.cwgetchk = cwgetchk;
	}

	public int getCwpz() {
		return cwpz;
	}

	public void setCwpz(int cwpz) {
		this.cwpz = cwpz;
	}

	public int getCwgetpz() {
		return cwgetpz;
	}

	public void setCwgetpz(int cwgetpz) {
		this.cwgetpz = cwgetpz;
	}

	public Timestamp getBackdate() {
		return backdate;
	}

	public void setBackdate(Timestamp backdate) {
		this.backdate = backdate;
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

	public int getLoadbox() {
		return loadbox;
	}

	public void setLoadbox(int loadbox) {
		this.loadbox = loadbox;
	}

	public boolean isIfquota() {
		return ifquota;
	}

	public void setIfquota(boolean ifquota) {
		this.ifquota = ifquota;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes this bill's
	 * lines.
	 */
	public ArrayList<AllocationProduct> getProducts() {
		return products;
	}

	/**
	 * Null, empty and one-entry lists are stored as passed. Longer lists are replaced by a new
	 * merged list, and the argument itself may lose entries along the way.
	 */
	public void setProducts(ArrayList<AllocationProduct> products) {
		this.products = merg(products);
	}

	/**
	 * Merges lines with equal clothingid into the first such line. Quantities are summed, the
	 * largest j_price is kept, and the sale price becomes the quantity-weighted average of the
	 * s_price values. Returns one entry per distinct clothingid, in order of first appearance.
	 */
	private ArrayList<AllocationProduct> merg(
			ArrayList<AllocationProduct> products) {
		logger.debug("订单商品数量=" + (products == null ? 0 : products.size()));
		// 如果只有一个商品就不需要比较了
		if (products != null && products.size() == 1)
			return products;
		if (products != null && products.size() > 1) {
			// Collects the surviving lines. The input list itself still has its duplicates removed
			// below.
			ArrayList<AllocationProduct> mergedProducts = new ArrayList<AllocationProduct>();
			//首先要解决相同商品的数量和合并ID以及售价平均值等值，并去除相同的商品
			for (int i = 0; i < products.size(); i++) {
				logger.debug("被比较的商品位置=" + i + " 订单商品数量=" + products.size());
				AllocationProduct productone = products.get(i);
				int n = i + 1;
				// Running price total, seeded with this line's own s_price times set_nums. A null
				// s_price on any line makes this multiply throw NullPointerException.
				BigDecimal sums = productone.getS_price().multiply(
						new BigDecimal(productone.getSet_nums()));
				ArrayList<AllocationProduct> pts = new ArrayList<AllocationProduct>();
				// Only later positions are compared, so each pair is checked once. Each match adds
				// its set_nums to productone, raises productone's j_price if the match's is larger
				// (compareTo returning 1, so equal prices change nothing), and adds its s_price
				// times set_nums to sums.
				for (int j = n; j < products.size(); j++) {
					logger.debug("进行比较的商品位置=" + j);
					AllocationProduct producttwo = products.get(j);
					// Exact, case-sensitive string match. A null clothingid on productone throws
					// NullPointerException.
					if (productone.getClothingid().equals(
							producttwo.getClothingid())) {
						logger.debug("与被比较的商品(" + i + ")是相同的商品");
						// Matches are only recorded here. They are removed after the inner loop so
						// that j's positions stay stable while it runs.
						pts.add(producttwo);//记录相同的商品以便去除
						// 首先数量需要相加
						productone
								.setSet_nums(productone.getSet_nums()
										+ producttwo.getSet_nums());
						// 记录最大的原吊牌价格
						if (producttwo.getJ_price().compareTo(
								productone.getJ_price()) == 1)
							productone.setJ_price(producttwo.getJ_price());
						// 记录售价总和
						sums = sums.add(producttwo.getS_price().multiply(
								new BigDecimal(producttwo.getSet_nums())));
					}
				}
				//相同商品的售价与数量处理一下
				if (pts.size() > 0) {
					// 更新单一商品的价钱
					BigDecimal nprice = sums.divide(new BigDecimal(
							productone.getSet_nums()), 2, BigDecimal.ROUND_HALF_UP);
					// The average is rounded half-up to 2 decimals and written to both x_price and
					// s_price. Example: price 10 with quantity 2, merged with price 13 with
					// quantity 1, gives sums 33 over quantity 3, so 11.00. If the merged quantity
					// is 0, the divide throws ArithmeticException.
					productone.setX_price(nprice);
					productone.setS_price(nprice);
					// AllocationProduct does not override equals, so remove(Object) matches by
					// identity and drops exactly the recorded instances from the caller's list.
					for (int z = 0; z < pts.size(); z++) {
						logger.debug("清理相同的商品" + pts.get(z));
						products.remove(pts.get(z));
						logger.debug("清理相同商品后，订单商品的数量="+products.size());
					}
				}
				// Added whether or not duplicates were found, so lines with a unique id pass
				// through unchanged.
				mergedProducts.add(productone);
			}
			// A new list, distinct from the argument, which by now also lacks the removed
			// duplicates.
			return mergedProducts;
		}
		// Reached only for null or empty input.
		return products;
	}

}
