/*
 * Runs waiting orders through the order sync, by way of OrderSyncJob, the worker queue and
 * OrderService.process, then checks the ERP bills written to F22 and the status kept in t_order.
 * Before each test, wing_dis gets one shop, one setting and three SKU mappings, and all ten ERP
 * bill tables are emptied so bill numbers restart at -0001. order inserts waiting rows and waiting
 * reads one back as the processor would. untilNoneWaits and erpCounts observe the background
 * outcome and the unchanged ERP tables.
 */
package com.mz.third.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mz.StandIn;
import com.mz.dis.OrderSyncProcessor;
import com.mz.dis.dao.DisOrderDao;
import com.mz.dis.dao.DisOrderItemDao;
import com.mz.dis.entity.DisOrder;
import com.mz.schedule.OrderSyncJob;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class OrderSyncTest {

	/**
	 * Bill numbers embed the current day in this pattern, so the expected numbers are built from
	 * it.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private static final String[] ERP_BILLS = { "d_Quota", "d_Quotasub", "d_Sell", "d_Sellsub", "d_Retail", "d_Retailsub",
			"d_Outindent", "d_Outindentsub", "d_OutindentSET", "d_outindentSETsub" };

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
		StandIn.erpClothing();
	}

	@Before
	public void emptyOrdersAndBills() throws Exception {
		// GONE maps SKU-GONE to clothing the ERP data lacks; the setting gives CK00 as the
		// e-business warehouse, CK09 as the return warehouse and YF001 as the shipping-fee
		// clothing.
		StandIn.execute("wing_dis", "DELETE FROM t_order", "DELETE FROM t_order_item", "DELETE FROM t_product",
				"DELETE FROM t_e_business_shop", "DELETE FROM t_system_setting",
				"INSERT INTO t_e_business_shop (name, e_business_name, warehouse_id, merchant_id) VALUES (N'旗舰店', N'天猫', 'CK01', 'SH01')",
				"INSERT INTO t_system_setting (warehouse_e_business, warehouse_return_goods, sku_shipping_fee) VALUES ('CK00', 'CK09', 'YF001')",
				"INSERT INTO t_product (erp_product_id, wing_product_sku_id) VALUES ('ST01C01M', 'SKU-A')",
				"INSERT INTO t_product (erp_product_id, wing_product_sku_id) VALUES ('ST02C01M', 'SKU-B')",
				"INSERT INTO t_product (erp_product_id, wing_product_sku_id) VALUES ('GONE', 'SKU-GONE')");
		for (String table : ERP_BILLS) {
			StandIn.execute("F22", "DELETE FROM " + table);
		}
	}

	/** A waiting order of the given type with one item per SKU (price 80, sale price 100, 1 each). */
	private static void order(String wingOrderId, String type, int shipSum, String... skus) throws SQLException {
		// sum is 80 per item plus shipping, so two SKUs with shipSum 10 give 170, the s_sums
		// expected on the retail bill.
		StandIn.execute("wing_dis", "INSERT INTO t_order (wing_order_id, e_business_order_id, order_type, status, shop, sum, ship_sum, consignee, buyer_memo)"
				+ " VALUES ('" + wingOrderId + "', 'T-" + wingOrderId + "', '" + type + "', 'W', N'旗舰店', " + (80 * skus.length + shipSum) + ", " + shipSum + ", N'张三', N'尽快发货')");
		for (String sku : skus) {
			StandIn.execute("wing_dis", "INSERT INTO t_order_item (wing_order_id, e_business_order_id, wing_sku_id, sale_price, price, quantity, sum, is_gift)"
					+ " VALUES ('" + wingOrderId + "', 'T-" + wingOrderId + "', '" + sku + "', 100, 80, 1, 80, 'N')");
		}
	}

	/** The waiting order read as the processor reads it, with its items. */
	private static DisOrder waiting(String wingOrderId) throws Exception {
		for (DisOrder order : new DisOrderDao().getForSyncOrders(50)) {
			if (order.getWingOrderId().equals(wingOrderId)) {
				// The items are loaded separately and attached before the order is handed to the
				// processor.
				order.setItems(new DisOrderItemDao().getItemsByWingOrderId(wingOrderId));
				return order;
			}
		}
		throw new AssertionError(wingOrderId + " is not waiting");
	}

	private static void untilNoneWaits() throws Exception {
		// Polls every 100 ms for up to 100 rounds, about ten seconds, until no row is W; on
		// timeout it just returns, and the assertions that follow fail.
		for (int i = 0; i < 100 && !"".equals(StandIn.query("wing_dis", "SELECT id FROM t_order WHERE status = 'W'")); i++) {
			Thread.sleep(100);
		}
	}

	private static String erpCounts() throws SQLException {
		StringBuilder counts = new StringBuilder();
		for (String table : ERP_BILLS) {
			counts.append(StandIn.query("F22", "SELECT count(1) FROM " + table)).append(' ');
		}
		return counts.toString();
	}

	@Test
	public void theJobSyncsASaleOrderToBillsAndAWrongSkuToFailure() throws Exception {
		order("W100", "C", 10, "SKU-A", "SKU-B");
		order("W101", "C", 0, "SKU-UNKNOWN");
		new OrderSyncJob().execute(null);
		untilNoneWaits();

		// A sale order yields a PH, an FH and an XS bill, each -0001 in the emptied tables, with
		// status S and retry 1.
		assertEquals("S|PH-" + TODAY + "-0001,FH-" + TODAY + "-0001,XS-" + TODAY + "-0001|1",
				StandIn.query("wing_dis", "SELECT status, erp_bill_nos, retry FROM t_order WHERE wing_order_id = 'W100'"));
		assertEquals("SKU-A|ST01C01M|ST01|C01|M;SKU-B|ST02C01M|ST02|C01|M", StandIn.query("wing_dis",
				"SELECT wing_sku_id, erp_product_id, erp_style_id, erp_color_id, erp_size_id FROM t_order_item WHERE wing_order_id = 'W100' ORDER BY wing_sku_id"));
		assertEquals("CK00|SH01|CK01|T-W100_张三_尽快发货", StandIn.query("F22", "SELECT set_depotid, get_mchid, get_depotid, comment FROM d_Quota"));
		// Both items at price 80, plus a YF001 line carrying shipSum 10 as its price.
		assertEquals("ST01C01M|1|80.00;ST02C01M|1|80.00;YF001|1|10.00",
				StandIn.query("F22", "SELECT clothingid, nums, s_price FROM d_Quotasub ORDER BY clothingid"));
		assertEquals("PH-" + TODAY + "-0001|CK00|CK01", StandIn.query("F22", "SELECT quotaid, set_depotid, get_depotid FROM d_Sell"));
		assertEquals("3", StandIn.query("F22", "SELECT count(1) FROM d_Sellsub"));
		assertEquals("CK01|170.00|电商同步|尽快发货_T-W100", StandIn.query("F22", "SELECT depotid, s_sums, cr_name, comment FROM d_Retail"));
		// The discount is price over sale price, 80 / 100 = 0.80; the shipping line keeps 1.00.
		assertEquals("ST01C01M|1|0.80|DIS;ST02C01M|1|0.80|DIS;YF001|1|1.00|DIS",
				StandIn.query("F22", "SELECT clothingid, nums, discount, boxid FROM d_Retailsub ORDER BY clothingid"));

		String failed = StandIn.query("wing_dis", "SELECT status, retry, cause FROM t_order WHERE wing_order_id = 'W101'");
		// A SKU with no mapping fails its order with status F, retry 1 and a non-empty cause after
		// "F|1|".
		assertTrue(failed, failed.startsWith("F|1|") && failed.length() > 4);
	}

	@Test
	public void aSecondSaleTheSameDayTakesTheNextBillNumbers() throws Exception {
		order("W200", "C", 0, "SKU-A");
		order("W201", "C", 0, "SKU-B", "SKU-A");
		assertTrue(new OrderService().process(waiting("W200")));
		DisOrder second = waiting("W201");
		assertTrue(new OrderService().process(second));
		// Numbers continue per prefix within the day, so the second sale gets -0002.
		assertEquals("PH-" + TODAY + "-0002,FH-" + TODAY + "-0002,XS-" + TODAY + "-0002", second.getErpBillNos());
		// Three lines: one for W200 and two for W201, with no shipping line because shipSum is 0.
		assertEquals("3", StandIn.query("F22", "SELECT count(1) FROM d_Quotasub"));
	}

	@Test
	public void aReturnOrderGivesOutIndentBillsAndASalesBill() throws Exception {
		order("W300", "R", 10, "SKU-A", "SKU-B");
		DisOrder order = waiting("W300");
		// Every item carries the order's e-business id, T-W300.
		assertEquals("T-W300", order.getItems().get(1).geteBusinessOrderId());
		assertTrue(new OrderService().process(order));
		String get = "TS-" + TODAY + "-0001", set = "TF-" + TODAY + "-0001";
		assertEquals(get + "," + set + ",XS-" + TODAY + "-0001", order.getErpBillNos());
		// A return yields TS and TF bills with depotid CK09 and set_depotid CK01, and the TS bill
		// refers to the TF number.
		assertEquals(get + "|CK09|CK01|" + set + "|0|1|1", StandIn.query("F22", "SELECT outindentid, depotid, set_depotid, quotaid, ov_sure, chk_sure, sure FROM d_Outindent"));
		assertEquals(set + "|CK09|CK01|0|1|1", StandIn.query("F22", "SELECT outindentid, depotid, set_depotid, ov_sure, chk_sure, sure FROM d_OutindentSET"));
		assertEquals("ST01C01M|1;ST02C01M|1;YF001|1", StandIn.query("F22", "SELECT clothingid, nums FROM d_Outindentsub ORDER BY clothingid"));
		assertEquals("3", StandIn.query("F22", "SELECT count(1) FROM d_outindentSETsub"));
		assertEquals("ST01C01M|DIS;ST02C01M|DIS;YF001|DIS", StandIn.query("F22", "SELECT clothingid, boxid FROM d_Retailsub ORDER BY clothingid"));
	}

	@Test
	public void clothingTheErpLacksOrAnUnknownTypeLeaveTheErpUnchanged() throws Exception {
		order("W400", "C", 10, "SKU-A", "SKU-GONE");
		order("W401", "X", 0, "SKU-A");
		String before = erpCounts();

		DisOrder lacking = waiting("W400");
		assertFalse(new OrderService().process(lacking));
		assertNotNull(lacking.getCause());
		assertFalse(new OrderService().process(waiting("W401")));

		// Pointing the shipping fee at clothing the ERP lacks makes both a sale and a return fail
		// while the fee line is built.
		StandIn.execute("wing_dis", "UPDATE t_system_setting SET sku_shipping_fee = 'YF404'");
		order("W402", "C", 10, "SKU-A");
		order("W403", "R", 10, "SKU-A");
		for (String id : new String[] { "W402", "W403" }) {
			DisOrder shipping = waiting(id);
			assertFalse(new OrderService().process(shipping));
			assertEquals("生成运费商品数据时发生异常。运费商品（YF404）不存在。", shipping.getCause());
		}
		// Unchanged counts in all ten tables show that none of the failing orders left bills
		// behind.
		assertEquals(before, erpCounts());
	}

	@Test
	public void anEmptyBatchWhileAnOrderIsWorkedOnLetsItsWorkerFinish() throws Exception {
		OrderSyncProcessor processor = OrderSyncProcessor.getInstance();
		order("W500", "C", 0, "SKU-A");
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions that end any thread are collected here so the assertion below sees them; the
		// previous handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		try {
			processor.putOrderToQueue(new DisOrderDao().getForSyncOrders(50));
			// An empty batch queued after the one holding W500 must not stop the worker while it
			// processes that order.
			processor.putOrderToQueue(new ArrayList<DisOrder>());
			processor.startWorker();
			untilNoneWaits();
			// Gives the worker time to run past the empty batch before thrown is checked.
			Thread.sleep(500);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals("[]", thrown.toString());
		assertEquals("S", StandIn.query("wing_dis", "SELECT status FROM t_order WHERE wing_order_id = 'W500'"));
	}
}
