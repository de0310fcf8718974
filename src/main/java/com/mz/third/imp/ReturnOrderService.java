/*
 * Turns one distribution return order into three records in a third-party ERP database: a return
 * receiving bill, a return dispatch bill and a sales bill, all written in one transaction.
 * processOrder first builds the three objects with the convert methods. Each of those maps every
 * order item to a product line and appends a shipping-fee line when the order's shipping sum is
 * positive. It then opens a connection to the first configured database and numbers each bill from
 * the latest stored number for its prefix and the instance's date. It inserts each bill and its
 * lines, then runs the close, review and account updates in that order. On success it commits; any
 * rethrown failure rolls back, stores the message as the order's cause and returns false.
 */
package com.mz.third.imp;

import com.mz.dis.entity.DisOrder;
import com.mz.dis.entity.DisOrderItem;
import com.mz.manager.entity.SystemSetting;
import com.mz.third.dao.jefen.F22ClothingDao;
import com.mz.third.dao.jefen.OutIndentGetBillDao;
import com.mz.third.dao.jefen.OutIndentGetProductDao;
import com.mz.third.dao.jefen.OutIndentSetBillDao;
import com.mz.third.dao.jefen.OutIndentSetProductDao;
import com.mz.third.dao.jefen.SalesBillDao;
import com.mz.third.dao.jefen.SalesProductDao;
import com.mz.third.entity.jefen.F22Clothing;
import com.mz.third.entity.jefen.OutIndentGetBill;
import com.mz.third.entity.jefen.OutIndentGetProduct;
import com.mz.third.entity.jefen.OutIndentSetBill;
import com.mz.third.entity.jefen.OutIndentSetProduct;
import com.mz.third.entity.jefen.SalesBill;
import com.mz.third.entity.jefen.SalesProduct;
import com.mz.util.DBHelper;
import com.mz.util.StringUtil;
import com.mz.util.TimestampUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 退货单的业务逻辑处理
 */
public class ReturnOrderService {

	
	Logger logger = LoggerFactory.getLogger(ReturnOrderService.class);
	
	/**
	 * Computed once when the service is constructed, so every bill number this instance generates
	 * carries that day's date, even for orders processed on a later day.
	 */
	private String billNoDate = TimestampUtil.Timestamp2String(new Timestamp(System.currentTimeMillis()), "yyyy-MM-dd");
	
	
	
	
	/**
	 * Returns true only after the commit succeeds, and false after a rollback when an exception
	 * reaches the outer catch. The three conversions run before the connection is opened and
	 * outside the try. An IllegalStateException from a missing shipping-fee product therefore
	 * leaves this method instead of producing false. The order is changed in place: its cause on
	 * failure and its ERP bill numbers just before the commit.
	 */
	public boolean processOrder(DisOrder order, SystemSetting setting, PropertiesConfiguration thirdBusinessConfig,
			PropertiesConfiguration thirdDatasourceConfig) {
		
		// 转换要同步的退货收货单数据
		logger.debug("将要同步的订单转换成退货收货单");
		OutIndentGetBill outIndentGetBill = this.convertToOutIndentGetBill(order, setting, thirdBusinessConfig);
		// 转换要同步的退货发货单数据
		logger.debug("将要同步的订单转换成退货发货单");
		OutIndentSetBill outIndentSetBill = this.convertToOutIndentSetBill(order, setting, thirdBusinessConfig);
		// 转换要同步的销售单数据
		logger.debug("将要同步的订单转换成销售单");
		SalesBill salesBill = this.convertToSalesBill(order, setting, thirdBusinessConfig);
		
		
		// Declared outside the try so the catch can roll back and the finally can close it; it
		// stays null if obtaining the connection fails.
		Connection conn = null;
		
		try {
			
			// The delimiter must be set before getList so that a comma-separated db_names value
			// splits into several names; only the first name is used.
			thirdDatasourceConfig.setListDelimiter(',');
			List<Object> thirdDBNames = thirdDatasourceConfig.getList("db_names");
			// 取得第三方数据库的连接
			conn = DBHelper.getInstance().getConnection((String)thirdDBNames.get(0));
			// 设置不自动提交
			conn.setAutoCommit(false);
			
			// 将退货收货单中的数据写入第三方系统数据库
			OutIndentGetBillDao outIndentGetBillDao = new OutIndentGetBillDao();
			// The lookup key is prefix-date, the same stem that generateBillNo builds, so
			// numbering runs per prefix and per day. It runs on the transaction's connection, so
			// the read and the inserts share one unit of work.
			String outIndentGetBillLatestId = outIndentGetBillDao.getLatestBillNo(conn, thirdBusinessConfig.getString("bill_no_prefix_out_indent_get_bill") + "-" + billNoDate);
			outIndentGetBill.setOutindentid(generateBillNo(thirdBusinessConfig.getString("bill_no_prefix_out_indent_get_bill"), outIndentGetBillLatestId));
			// 把单号赋值给要货单号
			outIndentGetBill.setOutindent(outIndentGetBill.getOutindentid());
			logger.debug("将退货收货单数据写入第三方数据库");
			// The header row goes in first. The line insert and the close, review and account
			// updates that follow all take the same bill object, so its number must already be
			// set.
			outIndentGetBillDao.insert(conn, outIndentGetBill);
			
			OutIndentGetProductDao outIndentGetProductDao = new OutIndentGetProductDao();
			logger.debug("将退货收货单商品数据写入第三方数据库");
			try {
				// Receives the whole bill, which carries the product list built by
				// convertToOutIndentGetBill, including the shipping line when one was added.
				outIndentGetProductDao.insertBatch(conn, outIndentGetBill);
			} catch (Exception e) {
				// This one driver message is treated as a non-error and only logged. Any other
				// exception is rethrown to the outer catch, which rolls back everything written so
				// far; so is one with a null message. The same rule applies to each guarded step
				// below.
				if (!"已生成用于更新的结果集。".equals(e.getMessage())) {
					throw e;
				} else {
					logger.warn("将退货收货单商品数据写入第三方数据库时发生异常，忽略该异常", e);
				}
			}
			
			// For each return bill the steps run insert, lines, close, review, account, all on the
			// same uncommitted connection.
			logger.debug("结案退货收货单数据");
			try {
				outIndentGetBillDao.updateCloseCase(conn, outIndentGetBill);
			} catch (Exception e) {
				if (!"已生成用于更新的结果集。".equals(e.getMessage())) {
					throw e;
				} else {
					logger.warn("结案退货收货单数据时发生异常，忽略该异常", e);
				}
			}
			
			logger.debug("审核退货收货单数据");
			try {
				outIndentGetBillDao.updateReview(conn, outIndentGetBill);
			} catch (Exception e) {
				if (!"已生成用于更新的结果集。".equals(e.getMessage())) {
					throw e;
				} else {
					logger.warn("审核退货收货单数据时发生异常，忽略该异常", e);
				}
			}
			
			logger.debug("登帐退货收货单数据");
			try {
				outIndentGetBillDao.updateAccount(conn, outIndentGetBill);
			} catch (Exception e) {
				if (!"已生成用于更新的结果集。".equals(e.getMessage())) {
					throw e;
				} else {
					logger.warn("登帐退货收货单数据时发生异常，忽略该异常", e);
				}
			}
			
			logger.debug("将退货发货单数据写入第三方数据库");
			OutIndentSetBillDao outIndentSetBillDao = new OutIndentSetBillDao();
			// Numbered under its own config prefix, so the dispatch bill's sequence is independent
			// of the receiving bill's.
			String outIndentSetBillLatestId = outIndentSetBillDao.getLatestBillNo(conn, thirdBusinessConfig.getString("bill_no_prefix_out_indent_set_bill") + "-" + billNoDate);
			outIndentSetBill.setOutindentid(generateBillNo(thirdBusinessConfig.getString("bill_no_prefix_out_indent_set_bill"), outIndentSetBillLatestId));
			// 把单号赋值给要货单号
			outIndentSetBill.setOutindent(outIndentSetBill.getOutindentid());
			// Like the receiving and sales header inserts, this call is not guarded. Any exception
			// here, including the tolerated message, reaches the outer catch and rolls back.
			outIndentSetBillDao.insert(conn, outIndentSetBill);
			
			
			OutIndentSetProductDao outIndentSetProductDao = new OutIndentSetProductDao();
			logger.debug("将退货发货单商品数据写入第三方数据库");
			try {
				outIndentSetProductDao.insertBatch(conn, outIndentSetBill);
			} catch (Exception e) {
				if (!"已生成用于更新的结果集。".equals(e.getMessage())) {
					throw e;
				} else {
					logger.warn("将退货发货单商品数据写入第三方数据库发生异常，忽略该异常", e);
				}
			}
			
			logger.debug("结案退货发货单数据");
			try {
				outIndentSetBillDao.updateCloseCase(conn, outIndentSetBill);
			} catch (Exception e) {
				if (!"已生成用于更新的结果集。".equals(e.getMessage())) {
					throw e;
				} else {
					logger.warn("结案退货发货单数据时发生异常，忽略该异常", e);
				}
			}
			
			logger.debug("审核退货发货单数据");
			try {
				outIndentSetBillDao.updateReview(conn, outIndentSetBill);
			} catch (Exception e) {
				if (!"已生成用于更新的结果集。".equals(e.getMessage())) {
					throw e;
				} else {
					logger.warn("审核退货发货单数据时发生异常，忽略该异常", e);
				}
			}
			
			logger.debug("登帐退货发货单数据");
			try {
				outIndentSetBillDao.updateAccount(conn, outIndentSetBill);
			} catch (Exception e) {
				if (!"已生成用于更新的结果集。".equals(e.getMessage())) {
					throw e;
				} else {
					logger.warn("登帐退货发货单数据时发生异常，忽略该异常", e);
				}
			}
			
			
			logger.debug("将退货发货单的单号记录到退货收货单");
			try {
				// Links the pair: the receiving bill's row records the dispatch bill number, which
				// exists only after the dispatch insert above.
				outIndentGetBillDao.updateOutIndentSetBillNo(conn, outIndentGetBill.getOutindentid(), outIndentSetBill.getOutindentid());
			} catch (Exception e) {
				if (!"已生成用于更新的结果集。".equals(e.getMessage())) {
					throw e;
				} else {
					logger.warn("将退货发货单的单号记录到退货收货单时发生异常，忽略该异常", e);
				}
			}
			
			logger.debug("将销售单写入第三方系统数据库");
			// The sales bill's number goes into Retailid rather than Outindentid; its lookup and
			// generation follow the same prefix-date pattern with its own prefix.
			SalesBillDao salesBillDao = new SalesBillDao();
			// 查询最新的单号
			String salesBillLatestId = salesBillDao.getLatestBillNo(conn, thirdBusinessConfig.getString("bill_no_prefix_sales_bill") + "-" + billNoDate);
			// 生成单号并写入销售单
			salesBill.setRetailid(generateBillNo(thirdBusinessConfig.getString("bill_no_prefix_sales_bill"), salesBillLatestId));
			salesBillDao.insert(conn, salesBill);
			
			try {
				logger.debug("将销售单中的商品数据写入第三方系统数据库");
				SalesProductDao salesProductDao = new SalesProductDao();
				salesProductDao.insertBatch(conn, salesBill);
			} catch (Exception e) {
				if (!"已生成用于更新的结果集。".equals(e.getMessage())) {
					throw e;
				} else {
					// Unlike the return-bill guards, which log a warning with the stack trace,
					// these sales-bill guards log at info without the exception.
					logger.info("批量写入销售单（" + order.getWingOrderId() + "）中的商品数据时发生异常，忽略该异常。");
				}
			}
			
			try {
				logger.debug("更新销售单的审核信息");
				salesBillDao.updateReview(conn, salesBill);
			} catch (Exception e) {
				if (!"已生成用于更新的结果集。".equals(e.getMessage())) {
					throw e;
				} else {
					logger.info("更新销售单（" + order.getWingOrderId() + "）的审核信息时发生异常，忽略该异常。");
				}
			}
			
			try {
				logger.debug("更新销售单的登帐信息");
				salesBillDao.updateAccount(conn, salesBill);
			} catch (Exception e) {
				if (!"已生成用于更新的结果集。".equals(e.getMessage())) {
					throw e;
				} else {
					logger.info("更新销售单（" + order.getWingOrderId() + "）的登帐信息时发生异常，忽略该异常。");
				}
			}
			
			
			// The three numbers are joined by commas in the order receiving, dispatch, sales.
			order.setErpBillNos(outIndentGetBill.getOutindentid() + "," + outIndentSetBill.getOutindentid() + "," + salesBill.getRetailid());
			
			// 所有事务成功提交
			conn.commit();
			
		} catch (Exception e) {
			
			// Only the message is kept, so an exception without one leaves the cause null. The
			// rollback below undoes every insert and update made since auto-commit was turned off,
			// including steps that hit the tolerated message.
			order.setCause(e.getMessage());
			
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				// A rollback failure is logged without its exception, and the method still returns
				// false.
				logger.error("回滚事务时发生异常。");
			}
			logger.error("处理订单（" + order.getWingOrderId() + "）同步时发生异常。", e);
			
			return false;
			
		} finally {
			
			// Runs on every path, including the return false from the catch.
			DBHelper.getInstance().closeConnection(conn);
		}
		
		return true;
	}
	
	
	
	
	
	/**
	 * 转换成退货收货单对象。
	 */
	private OutIndentGetBill convertToOutIndentGetBill(DisOrder order, SystemSetting setting, PropertiesConfiguration thirdBusinessConfig) {
		
		// Besides merchant, warehouse and remark, the header comes from config and the clock. The
		// bill is created already valid, reviewed and posted (sure and chk_sure set to 1), with
		// creator, reviewer and posting user names from config and current timestamps.
		OutIndentGetBill bill = new OutIndentGetBill();
		// 仓库ID
		bill.setDepotid(setting.getWarehouseReturnGoods());
		// 商家编号
		bill.setMerchantId(order.getMerchant());
		// 销售单据的有效性 1：表示有效的事务单据
		bill.setSure(1);
		// 审核通过
		bill.setChk_sure(1);
		// 处理日期
		bill.setSetdate(TimestampUtil.today());
		// 要货单据制单人
		bill.setCr_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_creator")));
		// 要货单据制单日期
		bill.setCr_date(TimestampUtil.now());
		// 要货单据审核人编号
		bill.setChk_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_audit")));
		// 要货单据审核日期
		bill.setChk_date(TimestampUtil.now());
		// 要货单据登帐日期
		bill.setSure_date(TimestampUtil.now());
		// 要货单据登帐人编号
		bill.setSure_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_account")));
		// 备注内容
		bill.setComment(StringUtil.splitString(generateRemark(order), 120, ""));
		// 产品去向的仓库ID
		bill.setSet_depotid(order.getWarhouse());
		// 销售单据的上级单位ID 该节点用于标识事务单据所属的商家
		bill.setParentid(order.getMerchant());
		// 要货日期
		bill.setGetsure_date(TimestampUtil.now());
		
		// One product line per order item, in item order. An order with no items yields an empty
		// list unless shipping is charged.
		ArrayList<OutIndentGetProduct> products = new ArrayList<OutIndentGetProduct>();
		
		// 订单的商品
		ArrayList<DisOrderItem> items = order.getItems();
		for (int i = 0; i < items.size(); i++) {
			OutIndentGetProduct product = this.convertToOutIndentGetProduct(items.get(i), thirdBusinessConfig);
			products.add(product);
		}
		
		// 有运费，增加一个运费商品
		if (order.getShipSum().compareTo(new BigDecimal(0)) == 1) {
			// BigDecimal.compareTo returns exactly 1 when greater, so only a positive shipping sum
			// adds a line; zero or negative adds none.
			logger.debug("创建运费商品，订单运费=" + order.getShipSum());
			products.add(generateShipProductForGet(order, setting, thirdBusinessConfig));
		} else {
			logger.debug("没有运费");
		}
		
		bill.setProducts(products);
		
		return bill;
	}
	
	
	/**
	 * 转换成退货收货单中的商品对象
	 */
	private OutIndentGetProduct convertToOutIndentGetProduct(DisOrderItem item, PropertiesConfiguration thirdBusinessConfig) {
		
		// Every price and the quantity come out non-negative. Example: price -59.00, sale price 0
		// and quantity -2 give X and S price 59.00, J price 59.00 copied from S price, and 2
		// pieces.
		OutIndentGetProduct product = new OutIndentGetProduct();
		// 箱ID
		product.setBoxid((thirdBusinessConfig.getString("box_id_out_indent_get_bill")));
		// 服饰ID
		product.setClothingid(item.getErpProductId());
		// 款式ID
		product.setStyleid(item.getErpStyleId());
		// 颜色ID
		product.setColorid(item.getErpColorId());
		// 尺码ID
		product.setSizeid(item.getErpSizeId());
		// 现价(结算价)
		if (item.getPrice().compareTo(new BigDecimal("0.00")) > 0) {
			product.setX_price(item.getPrice());
			product.setS_price(item.getPrice());
		} else {
			// Also reached for a zero price, where negating still gives zero.
			product.setX_price(item.getPrice().negate());
			product.setS_price(item.getPrice().negate());
		}
		// 进货或结算价
		// 售价如果为负数直接把符号去掉
		if (item.getSalePrice().compareTo(new BigDecimal(0)) == 0) {
			// A zero sale price falls back to the already non-negative S price; compareTo ignores
			// scale, so 0 and 0.00 both match.
			product.setJ_price(product.getS_price());
		} else {
			if (item.getSalePrice().compareTo(new BigDecimal("0.00")) > 0) {
				product.setJ_price(item.getSalePrice());
			} else {
				product.setJ_price(item.getSalePrice().negate());
			}
		}
		// 数量（取绝对值）
		if (item.getQuantity() >= 0) {
			product.setNums(item.getQuantity());
		} else if (item.getQuantity() < 0) {
			// Reached only for negative quantities, so nums always ends up as the absolute value.
			product.setNums(-item.getQuantity());
		}
		
		return product;
	}
	
	
	/**
	 * 拼成备注信息字符串。
	 */
	private String generateRemark(DisOrder order) {
		
		// Joins buyer order id, consignee, phone, mobile, address and buyer memo with underscores,
		// skipping empty parts. Example: order id E1, mobile 139, province P, city C and memo M
		// give E1_139_P/C/_M; the missing district leaves a trailing slash.
		StringBuffer remark = new StringBuffer();
		if (StringUtils.isNotEmpty(order.geteBusinessOrderId())) {
			remark.append(order.geteBusinessOrderId());
		}
		if (StringUtils.isNotEmpty(order.getConsignee())) {
			if (remark.length() > 0) {
				remark.append("_");
			}
			remark.append(order.getConsignee());
		}
		if (StringUtils.isNotEmpty(order.getConsigneePhone())) {
			if (remark.length() > 0) {
				remark.append("_");
			}
			remark.append(order.getConsigneePhone());
		}
		if (StringUtils.isNotEmpty(order.getConsigneeMobile())) {
			if (remark.length() > 0) {
				remark.append("_");
			}
			remark.append(order.getConsigneeMobile());
		}
		// The underscore before the address is added once here when any of the three parts is
		// present, because the parts themselves are joined with slashes below.
		if ((StringUtils.isNotEmpty(order.getConsigneeProvince()))
				|| (StringUtils.isNotEmpty(order.getConsigneeCity()))
				|| (StringUtils.isNotEmpty(order.getConsigneeDistrict()))) {
			if (remark.length() > 0) {
				remark.append("_");
			}
		}
		
		if (StringUtils.isNotEmpty(order.getConsigneeProvince())) {
			remark.append(order.getConsigneeProvince());
			remark.append("/");
		}
		if (StringUtils.isNotEmpty(order.getConsigneeCity())) {
			remark.append(order.getConsigneeCity());
			remark.append("/");
		}
		if (StringUtils.isNotEmpty(order.getConsigneeDistrict())) {
			remark.append(order.getConsigneeDistrict());
		}
		
		
		if (StringUtils.isNotEmpty(order.getBuyerMemo())) {
			if (remark.length() > 0) {
				remark.append("_");
			}
			remark.append(order.getBuyerMemo());
		}
		
		return remark.toString();
	}
	
	
	/**
	 * 转换成退货发货单对象。
	 */
	private OutIndentSetBill convertToOutIndentSetBill(DisOrder order, SystemSetting setting, PropertiesConfiguration thirdBusinessConfig) {
		
		// Mirrors the receiving bill's header but also records a requesting user and date.
		// setBackrate(true) flags it as a return; the receiving bill sets neither field.
		OutIndentSetBill bill = new OutIndentSetBill();
		
		// 商家编号
		bill.setMerchantId(order.getMerchant());
		// 仓库ID
		bill.setDepotid(setting.getWarehouseReturnGoods());
		// 产品去向的仓库ID
		bill.setSet_depotid(order.getWarhouse());
		// 销售单据的有效性 1：表示有效的事务单据
		bill.setSure(1);
		// 审核通过
		bill.setChk_sure(1);
		// 处理日期
		bill.setSetdate(TimestampUtil.today());
		// 要货单据制单人
		bill.setCr_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_creator")));
		// 要货单据制单日期
		bill.setCr_date(TimestampUtil.now());
		// 要货单据审核人编号
		bill.setChk_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_audit")));
		// 要货单据审核日期
		bill.setChk_date(TimestampUtil.now());
		// 要货单据登帐日期
		bill.setSure_date(TimestampUtil.now());
		// 要货单据登帐人编号
		bill.setSure_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_account")));
		// 备注内容
		bill.setComment(StringUtil.splitString(generateRemark(order), 120, ""));
		// 销售单据的上级单位ID 该节点用于标识事务单据所属的商家
		bill.setParentid(order.getMerchant());
		// 要货日期
		bill.setPropdate(TimestampUtil.now());
		// 要货单据要货人编号
		bill.setPropName(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_prop")));
		// 退货单
		bill.setBackrate(true);
		
		// Same item mapping and positive-shipping rule as the receiving bill, so both bills of a
		// pair list the same goods.
		ArrayList<OutIndentSetProduct> products = new ArrayList<OutIndentSetProduct>();
		
		// 订单的商品
		ArrayList<DisOrderItem> items = order.getItems();
		for (int i = 0; i < items.size(); i++) {
			OutIndentSetProduct product = this.convertToOutIndentSetProduct(items.get(i), thirdBusinessConfig);
			products.add(product);
		}
		
		// 有运费，增加一个运费商品
		if (order.getShipSum().compareTo(new BigDecimal(0)) == 1) {
			logger.debug("创建运费商品，订单运费=" + order.getShipSum());
			products.add(generateShipProductForSet(order, setting, thirdBusinessConfig));
		} else {
			logger.debug("没有运费");
		}
		
		bill.setProducts(products);
		
		return bill;
	}
	
	
	/**
	 * 转换成退货发货单中的商品对象。
	 */
	private OutIndentSetProduct convertToOutIndentSetProduct(DisOrderItem item, PropertiesConfiguration thirdBusinessConfig) {
		
		// Same non-negative mapping as convertToOutIndentGetProduct, differing only in the box id
		// config key, so the paired bills get identical line values.
		OutIndentSetProduct product = new OutIndentSetProduct();
		// 箱ID
		product.setBoxid((thirdBusinessConfig.getString("box_id_out_indent_set_bill")));
		// 服饰ID
		product.setClothingid(item.getErpProductId());
		// 款式ID
		product.setStyleid(item.getErpStyleId());
		// 颜色ID
		product.setColorid(item.getErpColorId());
		// 尺码ID
		product.setSizeid(item.getErpSizeId());
		// 现价(结算价)
		if (item.getPrice().compareTo(new BigDecimal("0.00")) > 0) {
			product.setX_price(item.getPrice());
			product.setS_price(item.getPrice());
		} else {
			product.setX_price(item.getPrice().negate());
			product.setS_price(item.getPrice().negate());
		}
		// 进货或结算价
		if (item.getSalePrice().compareTo(new BigDecimal(0)) == 0) {
			product.setJ_price(product.getS_price());
		} else {
			if (item.getSalePrice().compareTo(new BigDecimal("0.00")) > 0) {
				product.setJ_price(item.getSalePrice());
			} else {
				product.setJ_price(item.getSalePrice().negate());
			}
		}
		// 数量（取绝对值）
		if (item.getQuantity() >= 0) {
			product.setNums(item.getQuantity());
		} else if (item.getQuantity() < 0) {
			product.setNums(-item.getQuantity());
			
		}
		
		return product;
	}
	
	
	/**
	 * 生成单号。
	 */
	private String generateBillNo(String billId, String latestBillNo) {
		
		// Builds prefix-date-NNNN. When the latest stored number starts with this prefix and date,
		// its last four characters are parsed and incremented, so prefix-date-0041 gives
		// prefix-date-0042. A null or empty latest number, or one with another stem, starts at
		// 0001. Non-digit trailing characters make parseInt throw NumberFormatException, which
		// processOrder's catch turns into a rollback.
		StringBuffer sb = new StringBuffer();
		sb.append(billId);
		sb.append("-");
		sb.append(billNoDate);
		sb.append("-");
		if ((latestBillNo == null) || "".equals(latestBillNo)) {
			sb.append("0001");
		} else {
			if (latestBillNo.startsWith(billId + "-" + billNoDate)) {
				String number = StringUtils.right(latestBillNo, 4);
				// %04d pads with zeros to four digits; above 9999 the result has five digits.
				number = String.format("%04d", Integer.parseInt(number) + 1);
				sb.append(number);
			} else {
				sb.append("0001");
			}
		}
		
		return sb.toString();
	}
	
	
	/**
	 * 生成运费商品。
	 */
	private OutIndentGetProduct generateShipProductForGet(DisOrder order, SystemSetting setting, PropertiesConfiguration thirdBusinessConfig) {
		
		// Any exception, including a missing shipping SKU record, is logged, becomes the order's
		// cause and is thrown, so the order is not synced.
		logger.debug("生成运费商品");
		
		OutIndentGetProduct product = null;
		
		F22ClothingDao dao = new F22ClothingDao();
		try {
			
			logger.debug("运费商品的编号=" + setting.getSkuShippingFee());
			// The shipping-fee SKU comes from the system setting. If the DAO returned null instead
			// of an empty object, getId would throw NullPointerException, which the catch below
			// handles the same way.
			F22Clothing clothing = dao.getClothingById(setting.getSkuShippingFee());
			// 没有该运费商品时返回的对象没有编号
			if (clothing.getId() == null) {
				throw new Exception("运费商品（" + setting.getSkuShippingFee() + "）不存在。");
			}
			
			product = new OutIndentGetProduct();
			// 箱ID
			product.setBoxid((thirdBusinessConfig.getString("box_id_out_indent_get_bill")));
			// 商品编号
			product.setClothingid(clothing.getId());
			// 款式ID
			product.setStyleid(clothing.getStyleId());
			// 颜色ID
			product.setColorid(clothing.getColorId());
			// 尺码ID
			product.setSizeid(clothing.getSizeId());
			// 进货或结算价
			product.setJ_price(clothing.getJ_price());
			// 现价，结算价
			logger.debug("运费商品的现价和结算价=" + order.getShipSum());
			// The line is priced at the order's shipping sum for one piece, while its J price
			// comes from the stored product record.
			product.setX_price(order.getShipSum());
			product.setS_price(order.getShipSum());
			// 数量
			product.setNums(1);
			
		} catch (Exception e) {
			logger.error("生成运费商品数据时发生异常。", e);
			// 单据缺少运费商品时不能同步，该订单同步失败
			order.setCause("生成运费商品数据时发生异常。" + e.getMessage());
			// An unchecked exception, so the method needs no throws clause. Because the
			// conversions run outside processOrder's try, it propagates to processOrder's caller.
			throw new IllegalStateException(order.getCause(), e);
		}
		
		return product;
	}
	
	
	/**
	 * 生成运费商品。
	 */
	private OutIndentSetProduct generateShipProductForSet(DisOrder order, SystemSetting setting, PropertiesConfiguration thirdBusinessConfig) {
		
		logger.debug("生成运费商品");
		
		// Same lookup and failure handling as generateShipProductForGet, building a dispatch-bill
		// line with that bill's box id key.
		OutIndentSetProduct product = null;
		
		F22ClothingDao dao = new F22ClothingDao();
		try {
			
			logger.debug("运费商品的编号=" + setting.getSkuShippingFee());
			F22Clothing clothing = dao.getClothingById(setting.getSkuShippingFee());
			// 没有该运费商品时返回的对象没有编号
			if (clothing.getId() == null) {
				throw new Exception("运费商品（" + setting.getSkuShippingFee() + "）不存在。");
			}
			
			product = new OutIndentSetProduct();
			// 箱ID
			product.setBoxid((thirdBusinessConfig.getString("box_id_out_indent_set_bill")));
			// 商品编号
			product.setClothingid(clothing.getId());
			// 款式ID
			product.setStyleid(clothing.getStyleId());
			// 颜色ID
			product.setColorid(clothing.getColorId());
			// 尺码ID
			product.setSizeid(clothing.getSizeId());
			// 进货或结算价
			product.setJ_price(clothing.getJ_price());
			// 现价，结算价
			logger.debug("运费商品的现价和结算价=" + order.getShipSum());
			product.setX_price(order.getShipSum());
			product.setS_price(order.getShipSum());
			// 数量
			product.setNums(1);
			
		} catch (Exception e) {
			logger.error("生成运费商品数据时发生异常。", e);
			// 单据缺少运费商品时不能同步，该订单同步失败
			order.setCause("生成运费商品数据时发生异常。" + e.getMessage());
			throw new IllegalStateException(order.getCause(), e);
		}
		
		return product;
	}

	
	/**
	 * 转换成销售单对象。
	 */
	private SalesBill convertToSalesBill(DisOrder order, SystemSetting setting, PropertiesConfiguration thirdBusinessConfig) {
		
		// Unlike the return bills, amounts keep the signs given by the order. The order sum fills
		// S_sums, Zxsums and FCalcSums.
		SalesBill salesBill = new SalesBill();
		// 产品去向的仓库ID
		salesBill.setDepotid(order.getWarhouse());
		// 处理日期
		salesBill.setSetdate(TimestampUtil.today());
		// 总应收
		salesBill.setS_sums(order.getSum());
		// 收银人
		String user = "";
		try {
			// Re-decodes the config value's ISO-8859-1 bytes as UTF-8, which recovers UTF-8 text
			// read one byte per character. If the charset were unsupported, the user stays empty.
			// The same name fills cashier, reviewer, poster and creator.
			user = new String(thirdBusinessConfig.getString("user_sales_bill").getBytes("ISO8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.warn("给销售单收银员、登帐人、审核人、制单人时编码时发生异常。", e);
		}
		salesBill.setS_name(user);
		salesBill.setChk_name(user);
		salesBill.setSure_name(user);
		salesBill.setCr_name(user);
		// 审核日期
		salesBill.setChk_date(TimestampUtil.now());
		// 登账日期
		salesBill.setSure_date(TimestampUtil.now());
		// 销售单据的创建日期
		salesBill.setCr_date(TimestampUtil.today());
		// 销售单据的结案日期
		salesBill.setCrdate(TimestampUtil.now());
		// 备注
		StringBuffer comment = new StringBuffer();
		// Seller memo, buyer memo and buyer order id are joined by underscores. isNotBlank drops
		// whitespace-only parts that generateRemark's isNotEmpty would keep. The length limit
		// comes from config with a "..." suffix, where the return bills pass a fixed 120 and an
		// empty suffix.
		if (StringUtils.isNotBlank(order.getSellerMemo())) {
			comment.append(order.getSellerMemo());
		}
		if (StringUtils.isNotBlank(order.getBuyerMemo())) {
			if (comment.length() > 0) {
				comment.append("_");
			}
			comment.append(order.getBuyerMemo());
		}
		if (StringUtils.isNotBlank(order.geteBusinessOrderId())) {
			if (comment.length() > 0) {
				comment.append("_");
			}
			comment.append(order.geteBusinessOrderId());
		}
		salesBill.setComment(StringUtil.splitString(comment.toString(), thirdBusinessConfig.getInt("length_sales_bill"), "..."));
		// 零售应收
		salesBill.setZxsums(order.getSum());
		// 最低折后价
		salesBill.setFCalcSums(order.getSum());
		
		// 商品
		ArrayList<SalesProduct> products = new ArrayList<SalesProduct>();
		// 商品总件数
		int productCount = 0;
		// 进货总价或结算总价
		BigDecimal sum = new BigDecimal(0);
		
		// sum is the total of sale price times quantity over the items. For example, 100.00×2 plus
		// 60.00×-1 gives 140.00, and it becomes both Zjsums and Zssums.
		ArrayList<DisOrderItem> items = order.getItems();
		for (int i = 0; i < items.size(); i++) {
			SalesProduct product = this.convertToSalesProduct(items.get(i), order.getOrderType(), thirdBusinessConfig);
			products.add(product);
			// productCount adds raw quantities, so negative quantities reduce it. The shipping
			// line added below counts in neither productCount nor sum.
			productCount += product.getNums();
			// 进货总价或结算总价等于所有商品的售价的总和
			sum = sum.add((items.get(i).getSalePrice().multiply(new BigDecimal(items.get(i).getQuantity()))));
		}
		
		// 有运费，增加一个运费商品
		if (order.getShipSum().compareTo(new BigDecimal(0)) == 1) {
			logger.debug("创建运费商品，订单运费=" + order.getShipSum());
			// Uses the same positive-only test as the return bills, so all three bills either
			// carry a shipping line or none do.
			products.add(generateShipProductForSales(order, setting, thirdBusinessConfig));
		} else {
			logger.debug("没有运费");
		}
		
		salesBill.setProducts(products);
		// 商品总件数
		salesBill.setZnums(productCount);
		// 进货总价或结算总价
		salesBill.setZjsums(sum);
		
		// 总售价
		salesBill.setZssums(sum);
		
		return salesBill;
	}
	
	
	/**
	 * 转换成商品对象。
	 */
	private SalesProduct convertToSalesProduct(DisOrderItem item, String billType, PropertiesConfiguration thirdBusinessConfig) {
		
		// Prices and quantity keep their signs here, unlike the return-bill lines. X, S and
		// calculated price all take the item price, and both line sums take the item sum.
		SalesProduct product = new SalesProduct();
		// 箱ID
		product.setBoxid(thirdBusinessConfig.getString("box_id_allocation_bill"));
		// 服饰ID
		product.setClothingid(item.getErpProductId());
		// 款式ID
		product.setStyleid(item.getErpStyleId());
		// 颜色ID
		product.setColorid(item.getErpColorId());
		// 尺码ID
		product.setSizeid(item.getErpSizeId());
		// 现价(营销价)
		product.setX_price(item.getPrice());
		product.setS_price(item.getPrice());
		product.setFCalcPrice(item.getPrice());
		
		// 结算价或进货价
		if (item.getSalePrice().compareTo(new BigDecimal(0)) == 1) {
			product.setJ_price(item.getSalePrice());
			// Discount is price over sale price at two decimals, rounded half up:
			// 80 / 100 gives 0.80. This is only reached for a positive sale price, so the divisor
			// is never zero.
			product.setDiscount(item.getPrice().divide(item.getSalePrice(), 2, BigDecimal.ROUND_HALF_UP));
		} else {
			// A zero or negative sale price falls back to the item price as J price with a
			// discount of 1, avoiding division by a non-positive value.
			product.setJ_price(product.getS_price());
			product.setDiscount(new BigDecimal(1));
		}
		// 数量
		product.setNums(item.getQuantity());
		// 是否为退货商品(默认非退货)
		product.setBack(false);
		
		product.setFSSums(item.getSum());
		product.setFCalcSums(item.getSum());
		
		// Only an exact "Y" marks the line; any other value, including null, leaves setLarg
		// uncalled.
		if ("Y".equals(item.getGift())) {
			product.setLarg(true);
		}
		
		return product;
	}
	
	
	
	/**
	 * 生成运费商品。
	 */
	private SalesProduct generateShipProductForSales(DisOrder order, SystemSetting setting, PropertiesConfiguration thirdBusinessConfig) {
		
		logger.debug("生成运费商品");
		
		// Same lookup and failure handling as the return-bill shipping lines. It also fills line
		// sums, calculated price, a discount of 1 and the non-return flag, matching the fields
		// convertToSalesProduct sets. The box id uses the sales line key box_id_allocation_bill.
		SalesProduct product = null;
		
		F22ClothingDao dao = new F22ClothingDao();
		try {
			
			logger.debug("运费商品的编号=" + setting.getSkuShippingFee());
			F22Clothing clothing = dao.getClothingById(setting.getSkuShippingFee());
			// 没有该运费商品时返回的对象没有编号
			if (clothing.getId() == null) {
				throw new Exception("运费商品（" + setting.getSkuShippingFee() + "）不存在。");
			}
			
			product = new SalesProduct();
			// 箱ID
			product.setBoxid((thirdBusinessConfig.getString("box_id_allocation_bill")));
			// 商品编号
			product.setClothingid(clothing.getId());
			// 款式ID
			product.setStyleid(clothing.getStyleId());
			// 颜色ID
			product.setColorid(clothing.getColorId());
			// 尺码ID
			product.setSizeid(clothing.getSizeId());
			// 进货或结算价
			product.setJ_price(clothing.getJ_price());
			// 现价，结算价
			logger.debug("运费商品的现价和结算价=" + order.getShipSum());
			product.setX_price(order.getShipSum());
			product.setS_price(order.getShipSum());
			product.setFSSums(order.getShipSum());
			product.setFCalcSums(order.getShipSum());
			product.setFCalcPrice(order.getShipSum());
			product.setDiscount(new BigDecimal(1));
			product.setBack(false);
			// 数量
			product.setNums(1);
			
		} catch (Exception e) {
			logger.error("生成运费商品数据时发生异常。", e);
			// 单据缺少运费商品时不能同步，该订单同步失败
			order.setCause("生成运费商品数据时发生异常。" + e.getMessage());
			throw new IllegalStateException(order.getCause(), e);
		}
		
		return product;
	}

}
