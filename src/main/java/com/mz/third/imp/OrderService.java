/*
 * Synchronises a distribution order into a third-party system's database. `process` loads two
 * property files into static fields on the first call, and again on later calls while either is
 * still null. It then reads the system setting and hands the order to a sale or return helper
 * service chosen by order type, passing both configurations along. The class also holds its own
 * write path, `processOrder`, in which the order becomes a store allocation bill and a sales bill
 * and both are inserted and updated in one JDBC transaction. That path numbers each bill from the
 * day's latest stored number and reads box ids, comment lengths and the sales user from the shared
 * business configuration.
 */
package com.mz.third.imp;

import com.mz.dis.entity.DisOrder;
import com.mz.dis.entity.DisOrderItem;
import com.mz.manager.dao.SystemSettingDao;
import com.mz.manager.entity.SystemSetting;
import com.mz.third.IOrderService;
import com.mz.third.dao.jefen.AllocationBillDao;
import com.mz.third.dao.jefen.AllocationProductDao;
import com.mz.third.dao.jefen.F22ClothingDao;
import com.mz.third.dao.jefen.SalesBillDao;
import com.mz.third.dao.jefen.SalesProductDao;
import com.mz.third.entity.jefen.AllocationBill;
import com.mz.third.entity.jefen.AllocationProduct;
import com.mz.third.entity.jefen.F22Clothing;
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

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 第三方系统订单业务处理服务
 */
public class OrderService implements IOrderService {

	private static Logger logger = LoggerFactory.getLogger(OrderService.class);
	
	/**
	 * Shared by every instance and null until loaded; `processOrder` and all converters read
	 * these, so they need a successful load in `process` first. If the first constructor succeeds
	 * and the second throws, only the business config is set, and the next call loads both again.
	 */
	private static PropertiesConfiguration thirdBusinessConfig;
	private static PropertiesConfiguration thirdDatasourceConfig;
	
	/**
	 * Computed once when the instance is created, so every bill number this instance makes carries
	 * that day's date, not the day the order is processed.
	 */
	private String billNoDate = TimestampUtil.Timestamp2String(new Timestamp(System.currentTimeMillis()), "yyyy-MM-dd");
	
	/**
	 * Returns false when the business config is missing or empty, when the order type is neither
	 * "C" nor "R", or when anything thrown during dispatch is caught below; otherwise it returns
	 * the helper's result.
	 */
	@Override
	public boolean process(DisOrder order) {
		boolean result = false;
		
		// While either config is still null, each call tries the load again.
		if (thirdBusinessConfig == null || thirdDatasourceConfig == null) {
			logger.debug("读取配置文件：");
			try {
				thirdBusinessConfig = new PropertiesConfiguration("third_business_config.properties");
				thirdDatasourceConfig = new PropertiesConfiguration("third_datasource_config.properties");
			} catch (ConfigurationException e) {
				logger.error("读取配置文件（third_business_config.properties/third_datasource_config.properties）时发生异常。", e);
			}
		}

		// A file that loads but holds no keys counts as unusable, the same as a failed load.
		if (thirdBusinessConfig != null && !thirdBusinessConfig.isEmpty()) {
			SystemSettingDao dao = new SystemSettingDao();
			try {
				// The setting is read before dispatch; an exception here or inside either helper
				// is logged and leaves `result` false.
				SystemSetting setting = dao.getEntity();
				
				if ("C".equals(order.getOrderType())) {
					result = processSaleOrder(order, setting);
				} else if ("R".equals(order.getOrderType())) {
					result = processReturnOrder(order, setting);				
				}
			} catch (Exception e) {
				logger.error("处理订单时发生异常，无法同步订单。", e);
			}
		} else {
			logger.error("因配置文件（third_business_config.properties）存在异常，无法同步订单。");
		}
		
		return result;
	}


	/**
	 * Both bills are built before any connection is opened. Then, on one connection with
	 * auto-commit off, the allocation bill is inserted, its products written, and its send,
	 * receive and account steps updated; after that the sales bill goes through the same pattern.
	 * The ERP bill numbers are recorded on the order only after commit.
	 */
	private boolean processOrder(DisOrder order, SystemSetting setting) {
		logger.debug("将要同步的订单转换成店铺调拨单");
		// 从订单到店铺调拨单
		AllocationBill allocationBill = convertToAllocationBill(order, setting);
		
		logger.debug("将要同步的订单转换成销售单");
		// 从订单到销售单
		SalesBill salesBill = convertToSalesBill(order);

		Connection conn = null;
		try {
			thirdDatasourceConfig.setListDelimiter(',');
			// Only the first entry of `db_names` names the connection used for both bills.
			List<Object> thirdDBNames = thirdDatasourceConfig.getList("db_names");
			
			conn = DBHelper.getInstance().getConnection((String)thirdDBNames.get(0));
			
			// 开启事务
			conn.setAutoCommit(false);

			logger.debug("将店铺调拨单写入第三方系统数据库");
			AllocationBillDao allocationBillDao = new AllocationBillDao();
			// The latest stored number matching "prefix-date" is read inside the same transaction
			// and incremented by `generateBillNo`, so a failure rolls back the insert that would
			// have used it.
			String latestBillNo = allocationBillDao.getLatestBillNo(conn, thirdBusinessConfig.getString("bill_no_prefix_allocation_bill") + "-" + billNoDate);
			allocationBill.setMoveid(generateBillNo(thirdBusinessConfig.getString("bill_no_prefix_allocation_bill"), latestBillNo));
			// The `move` field is given the same value as the generated `moveid`.
			allocationBill.setMove(allocationBill.getMoveid());
			allocationBillDao.insert(conn, allocationBill);
			
			logger.debug("将店铺调货单中的商品数据写入第三方系统数据库");
			AllocationProductDao allocationProductDao = new AllocationProductDao();
			// The products are read from the bill itself, so `setProducts` in
			// `convertToAllocationBill` must have run.
			allocationProductDao.insertBatch(conn, allocationBill);
			
			logger.debug("更新店铺调货单的发货信息");
			allocationBillDao.updateSend(conn, allocationBill);			
			allocationBillDao.updateSendReview(conn, allocationBill);
			
			logger.debug("更新店铺调货单的收货信息");
			allocationBillDao.updateReceive(conn, allocationBill);
			allocationBillDao.updateReceiveReview(conn, allocationBill);

			logger.debug("更新店铺调货单的登帐信息");
			allocationBillDao.updateAccount(conn, allocationBill);

			logger.debug("将销售单写入第三方系统数据库");
			SalesBillDao salesBillDao = new SalesBillDao();
			latestBillNo = salesBillDao.getLatestBillNo(conn, thirdBusinessConfig.getString("bill_no_prefix_sales_bill") + "-" + billNoDate);
			salesBill.setRetailid(generateBillNo(thirdBusinessConfig.getString("bill_no_prefix_sales_bill"), latestBillNo));
			salesBillDao.insert(conn, salesBill);

			// Unlike the allocation steps above, a SQL error in each of these three sales steps is
			// logged at info level and the transaction still commits.
			try {
				logger.debug("将销售单中的商品数据写入第三方系统数据库");
				SalesProductDao salesProductDao = new SalesProductDao();
				salesProductDao.insertBatch(conn, salesBill);
			} catch (SQLException e) {
				logger.info("批量写入销售单（" + order.getWingOrderId() + "）中的商品数据时发生异常，忽略该异常。");
			}

			try {
				logger.debug("更新销售单的审核信息");
				salesBillDao.updateReview(conn, salesBill);
			} catch (SQLException e) {
				logger.info("更新销售单（" + order.getWingOrderId() + "）的审核信息时发生异常，忽略该异常。");
			}

			try {
				logger.debug("更新销售单的登帐信息");
				salesBillDao.updateAccount(conn, salesBill);
			} catch (SQLException e) {
				logger.info("更新销售单（" + order.getWingOrderId() + "）的登帐信息时发生异常，忽略该异常。");
			}
			
			conn.commit();
			// Stored as "<moveid>,<retailid>", allocation number first.
			order.setErpBillNos(allocationBill.getMoveid() + "," + salesBill.getRetailid());
		} catch (SQLException e) {
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				logger.error("回滚事务时发生异常。");
			}
			logger.error("处理订单（" + order.getWingOrderId() + "）同步时发生异常。", e);
			return false;
		} catch (Exception e) {
			logger.error("处理订单（" + order.getWingOrderId() + "）同步时发生异常。", e);
			return false;
		} finally {
			DBHelper.getInstance().closeConnection(conn);
		}
		
		return true;
	}

	/**
	 * Type "C" moves goods from the e-business warehouse to the order's warehouse, and type "R"
	 * moves them from the order's warehouse to the return warehouse. Any other type leaves both
	 * depots unset.
	 */
	private AllocationBill convertToAllocationBill(DisOrder order, SystemSetting setting) {
		AllocationBill allocationBill = new AllocationBill();

		Timestamp now = TimestampUtil.now();
		
		if ("C".equals(order.getOrderType())) {
			// 配货
			allocationBill.setSet_depotid(setting.getWarehouseEBusiness());
			allocationBill.setGet_depotid(order.getWarhouse());
		} else if ("R".equals(order.getOrderType())) {
			// 退货
			allocationBill.setSet_depotid(order.getWarhouse());
			allocationBill.setGet_depotid(setting.getWarehouseReturnGoods());
		}
		
		allocationBill.setSetdate(now);
		allocationBill.setSetchk_name(setting.getWarehouseEBusiness());
		allocationBill.setSetcr_date(now);
		allocationBill.setSetsure_name(setting.getWarehouseEBusiness());
		allocationBill.setSetcr_name(setting.getWarehouseEBusiness());
		
		allocationBill.setGetdate(now);
		allocationBill.setGetchk_name(order.getWarhouse());
		allocationBill.setGetchk_date(now);
		allocationBill.setGetsure_name(order.getWarhouse());
		
		// The confirmation and check dates are set 30 seconds after `now`, and `backdate` one
		// month later.
		allocationBill.setSetsure_date(TimestampUtil.adjustSecond(now, 30));
		allocationBill.setGetsure_date(TimestampUtil.adjustSecond(now, 30));
		allocationBill.setSetchk_date(TimestampUtil.adjustSecond(now, 30));
		allocationBill.setSet_comment(order.getSellerMemo());
		allocationBill.setGet_comment(order.getBuyerMemo());
		
		allocationBill.setBackdate(TimestampUtil.adjustMonth(now, 1));
		
		allocationBill.setZjsums(order.getSum());
		
		allocationBill.setZssums(order.getSum());

		allocationBill.setZxsums(order.getSum());
		
		logger.debug("set_comment=" + StringUtil.splitString(generateRemark(order), thirdBusinessConfig.getInt("length_allocation_bill"), "..."));
		// These two lines replace the comments set from the memos above. The send comment becomes
		// the remark, and the receive comment becomes the seller memo, both cut to
		// `length_allocation_bill` with "...".
		allocationBill.setSet_comment(StringUtil.splitString(generateRemark(order), thirdBusinessConfig.getInt("length_allocation_bill"), "..."));
		allocationBill.setGet_comment(StringUtil.splitString(order.getSellerMemo(), thirdBusinessConfig.getInt("length_allocation_bill"), "..."));		
		
		ArrayList<AllocationProduct> products = new ArrayList<AllocationProduct>();
		
		// `znums` sums only item quantities. With items of quantity 2 and 3 plus freight, the list
		// holds three products but `znums` is 5.
		int productCount = 0;
		ArrayList<DisOrderItem> items = order.getItems();
		for (int i=0; i<items.size(); i++) {
			AllocationProduct product = convertToProduct(items.get(i), order.getOrderType());
			products.add(product);
			productCount += product.getSet_nums();
		}

		logger.debug("订单运费=" + order.getShipSum());
		// `compareTo(...) == 1` means the freight is strictly positive; zero or negative freight
		// adds no product.
		if (order.getShipSum().compareTo(new BigDecimal(0)) == 1) {
			products.add(generateShipProduct(order, setting));
		} else {
			logger.debug("没有运费");
		}

		allocationBill.setProducts(products);
		allocationBill.setZnums(productCount);
		
		return allocationBill;
	}

	/**
	 * Joins the non-empty order id, consignee, phone, mobile, address and buyer memo with "_",
	 * with one "_" before the address block and "/" after province and city. For example, id A1,
	 * consignee N, mobile 555, province P, city C, no district, memo M gives "A1_N_555_P/C/_M".
	 */
	private String generateRemark(DisOrder order) {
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
		if (StringUtils.isNotEmpty(order.getConsigneeProvince()) || 
			StringUtils.isNotEmpty(order.getConsigneeCity()) ||
			StringUtils.isNotEmpty(order.getConsigneeDistrict())) {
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
	 * Every price and the quantity are turned non-negative by negation, so return items carry
	 * positive values. Price -59.00, sale price 0 and quantity -2 give x_price = s_price = j_price
	 * = 59.00 and set_nums = 2.
	 */
	private AllocationProduct convertToProduct(DisOrderItem item, String billType) {
		AllocationProduct product = new AllocationProduct();

		product.setBoxid(thirdBusinessConfig.getString("box_id_allocation_bill"));
		
		product.setClothingid(item.getErpProductId());
		product.setStyleid(item.getErpStyleId());
		product.setColorid(item.getErpColorId());
		product.setSizeid(item.getErpSizeId());

		if (item.getPrice().compareTo(new BigDecimal("0.00")) > 0) {
			product.setX_price(item.getPrice());
			product.setS_price(item.getPrice());
		} else {
			product.setX_price(item.getPrice().negate());
			product.setS_price(item.getPrice().negate());
		}
		
		// A zero sale price falls back to the already-normalised `s_price`; otherwise its absolute
		// value is used.
		if (item.getSalePrice().compareTo(new BigDecimal(0)) == 0) {
			product.setJ_price(product.getS_price());
		} else if (item.getSalePrice().compareTo(new BigDecimal("0.00")) > 0) {
			product.setJ_price(item.getSalePrice());
		} else {
			product.setJ_price(item.getSalePrice().negate());
		}
		
		if (item.getQuantity() >= 0) {
			product.setSet_nums(item.getQuantity());
		} else if (item.getQuantity() < 0) {
			product.setSet_nums(-item.getQuantity());
		}		
		
		return product;
	}

	/**
	 * Builds "<billId>-<billNoDate>-NNNN". An empty latest number, or one from another prefix or
	 * date, restarts at 0001; otherwise the last four characters are parsed and incremented, so
	 * "DB-<date>-0007" becomes "DB-<date>-0008". After 9999 the counter grows to five digits, and
	 * non-numeric trailing characters throw `NumberFormatException`.
	 */
	private String generateBillNo(String billId, String latestBillNo) {
		StringBuffer sb = new StringBuffer();
		
		sb.append(billId);
		sb.append("-");
		sb.append(billNoDate);
		sb.append("-");

		if (latestBillNo == null || "".equals(latestBillNo)) {
			sb.append("0001");
 		} else {
			if (latestBillNo.startsWith(billId + "-" + billNoDate)) {
				String number = StringUtils.right(latestBillNo, 4);
				number = String.format("%04d", Integer.parseInt(number) + 1);
				sb.append(number);
			} else {
				sb.append("0001");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * The item is looked up by the setting's shipping-fee SKU. `j_price` comes from that item,
	 * while x_price and s_price both equal the order's freight, with quantity 1. Any exception is
	 * logged and null is returned.
	 */
	private AllocationProduct generateShipProduct(DisOrder order, SystemSetting setting) {
		logger.debug("生成运费商品");
		
		AllocationProduct product = null;
		F22ClothingDao dao = new F22ClothingDao();

		try {
			logger.debug("运费商品的编号=" + setting.getSkuShippingFee());
			F22Clothing clothing = dao.getClothingById(setting.getSkuShippingFee());
			
			product = new AllocationProduct();
			
			product.setBoxid(thirdBusinessConfig.getString("box_id_allocation_bill"));
			
			product.setClothingid(clothing.getId());
			product.setStyleid(clothing.getStyleId());
			product.setColorid(clothing.getColorId());
			product.setSizeid(clothing.getSizeId());
			
			product.setJ_price(clothing.getJ_price());
			
			logger.debug("运费商品的现价和结算价=" + order.getShipSum());
			product.setX_price(order.getShipSum());
			product.setS_price(order.getShipSum());
			product.setSet_nums(1);
		} catch (Exception e) {
			logger.error("生成运费商品数据时发生异常。", e);
		}
		
		return product;
	}

	/**
	 * The sales bill is booked at the order's warehouse with the current time on every date field;
	 * its cashier, checker, confirmer and creator are all the configured sales user.
	 */
	private SalesBill convertToSalesBill(DisOrder order) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		
		SalesBill salesBill = new SalesBill();

		salesBill.setDepotid(order.getWarhouse());
		salesBill.setSetdate(now);
		salesBill.setS_sums(order.getSum());
		
		String user = "";
		try {
			// `PropertiesConfiguration` reads files as ISO-8859-1 by default, so the raw bytes are
			// reinterpreted as UTF-8 to recover non-Latin user names; on failure the user stays
			// "".
			user = new String(thirdBusinessConfig.getString("user_sales_bill").getBytes("ISO8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.warn("给销售单收银员、登帐人、审核人、制单人时编码时发生异常。", e);
		}
		
		salesBill.setS_name(user);
		salesBill.setChk_name(user);
		salesBill.setSure_name(user);
		salesBill.setCr_name(user);

		salesBill.setChk_date(now);
		salesBill.setSure_date(now);
		salesBill.setCr_date(now);
		salesBill.setCrdate(now);

		// Seller memo, buyer memo and e-business order id are joined with "_". Unlike
		// `generateRemark`, whitespace-only values are skipped here.
		StringBuffer comment = new StringBuffer();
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

		salesBill.setZxsums(order.getSum());
		
		salesBill.setFCalcSums(order.getSum());

		ArrayList<SalesProduct> products = new ArrayList<SalesProduct>();
		
		int productCount = 0;
		// `zjsums` and `zssums` come from sale price times quantity, while `s_sums`, `zxsums` and
		// `FCalcSums` take the order sum. Items at 100 × 2 and 50 × 1 give 250.
		BigDecimal sum = new BigDecimal(0);
		ArrayList<DisOrderItem> items = order.getItems();
		for (int i=0; i<items.size(); i++) {
			SalesProduct product = convertToSalesProduct(items.get(i), order.getOrderType());
			products.add(product);
			productCount += product.getNums();
			
			sum = sum.add(items.get(i).getSalePrice().multiply(new BigDecimal(items.get(i).getQuantity())));			
		}
		
		salesBill.setProducts(products);
		salesBill.setZnums(productCount);

		salesBill.setZjsums(sum);
		salesBill.setZssums(sum);
		
		return salesBill;
	}

	/**
	 * Prices and quantity keep their signs, unlike `convertToProduct`. The box id is read from the
	 * allocation-bill key.
	 */
	private SalesProduct convertToSalesProduct(DisOrderItem item, String billType) {
		SalesProduct product = new SalesProduct();

		product.setBoxid(thirdBusinessConfig.getString("box_id_allocation_bill"));
		
		product.setClothingid(item.getErpProductId());
		product.setStyleid(item.getErpStyleId());
		product.setColorid(item.getErpColorId());
		product.setSizeid(item.getErpSizeId());
		
		product.setX_price(item.getPrice());
		product.setS_price(item.getPrice());
		
		product.setFCalcPrice(item.getPrice());
		
		// A positive sale price yields discount = price / salePrice, rounded half-up to two
		// places, for example 80 / 100 = 0.80. Otherwise `j_price` falls back to `s_price` and the
		// discount is 1.
		if (item.getSalePrice().compareTo(new BigDecimal(0)) == 1) {
			product.setJ_price(item.getSalePrice());
			product.setDiscount(item.getPrice().divide(item.getSalePrice(), 2, BigDecimal.ROUND_HALF_UP));
		} else {
			product.setJ_price(product.getS_price());
			product.setDiscount(new BigDecimal(1.0));
		}

		product.setNums(item.getQuantity());
		
		product.setBack(false);

		product.setFSSums(item.getSum());
		product.setFCalcSums(item.getSum());
		
		// Only the exact value "Y" marks the line as a gift through `larg`; any other value leaves
		// `larg` at its default.
		if ("Y".equals(item.getGift())) {
			product.setLarg(true);
		}
		
		return product;
	}
	
	/**
	 * A new helper is created per call and receives both static configurations, which `process`
	 * has already confirmed are loaded.
	 */
	private boolean processSaleOrder(DisOrder order, SystemSetting setting) {
		SaleOrderService orderService = new SaleOrderService();
		
		return orderService.processOrder(order, setting, thirdBusinessConfig, thirdDatasourceConfig);
	}
	
	private boolean processReturnOrder(DisOrder order, SystemSetting setting) {
		ReturnOrderService orderService = new ReturnOrderService();
		
		return orderService.processOrder(order, setting, thirdBusinessConfig, thirdDatasourceConfig);
	}
}
