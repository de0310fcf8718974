package com.mz.dis.dao;

import static com.mz.Conditions.orderBy;
import static com.mz.Conditions.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mz.StandIn;
import com.mz.dis.entity.DisOrder;
import com.mz.dis.entity.SystemLog;
import com.mz.entity.PagingResultSet;
import com.mz.util.DBHelper;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class DisDaoTest {

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void logEntriesComeBackNewestFirstWithTheirKeys() throws Exception {
		StandIn.execute("wing_dis", "DELETE FROM t_system_log");
		SystemLogDao dao = new SystemLogDao();
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) {
			SystemLog log = new SystemLog();
			// Times of 1000, 2000 and 3000 seconds after the epoch, so entry 0 is the oldest and
			// sorts last in descending order.
			log.setOccurrenceTime(new Timestamp(1000000L * (i + 1)));
			log.setAccount("admin");
			log.setName("管理员");
			log.setRole("系统管理员");
			log.setAction("新增店铺");
			log.setRemark("店铺" + i);
			ids[i] = dao.insert(log);
		}
		// Keys come back from insert, and three inserts in a row are expected to get consecutive
		// identity values.
		assertTrue(ids[0] > 0 && ids[2] == ids[0] + 2);

		// Arguments are page 2 with 2 rows per page over 3 matches, newest first. Page 1 holds 店铺2
		// and 店铺1, and page 2 holds only 店铺0, the oldest.
		PagingResultSet page = dao.query(where("remark", "like", "%店铺%"), orderBy("occurrence_time", true), 2, 2);
		assertEquals(3, page.getTotalCount());
		assertEquals(1, page.getResult().size());
		SystemLog oldest = (SystemLog) page.getResult().get(0);
		assertEquals(ids[0], oldest.getId());
		assertEquals("店铺0", oldest.getRemark());
		assertEquals("管理员", oldest.getName());
	}

	@Test
	public void waitingOrdersSyncToSuccessOrFailure() throws Exception {
		// Shop 旗舰店 supplies the warehouse, merchant and platform name that its orders carry. W1
		// and W2 are waiting (W), and W3 is already S.
		StandIn.execute("wing_dis", "DELETE FROM t_order", "DELETE FROM t_e_business_shop",
				"INSERT INTO t_e_business_shop (name, e_business_name, warehouse_id, merchant_id) VALUES (N'旗舰店', N'天猫', 'CK01', 'SH01')",
				"INSERT INTO t_order (wing_order_id, e_business_order_id, order_type, status, shop, sum, ship_sum) VALUES ('W1', 'T1', 'C', 'W', N'旗舰店', 100, 0)",
				"INSERT INTO t_order (wing_order_id, e_business_order_id, order_type, status, shop, sum, ship_sum) VALUES ('W2', 'T2', 'R', 'W', N'旗舰店', 50, 0)",
				"INSERT INTO t_order (wing_order_id, e_business_order_id, order_type, status, shop, sum) VALUES ('W3', 'T3', 'C', 'S', N'旗舰店', 10)");
		DisOrderDao dao = new DisOrderDao();
		// Only the two waiting orders come back. Their order is not asserted, so the sale and the
		// return are told apart by wing order id.
		ArrayList<DisOrder> waiting = dao.getForSyncOrders(10);
		assertEquals(2, waiting.size());
		DisOrder sale = waiting.get(0).getWingOrderId().equals("W1") ? waiting.get(0) : waiting.get(1);
		DisOrder ret = sale == waiting.get(0) ? waiting.get(1) : waiting.get(0);
		assertEquals("CK01", sale.getWarhouse());
		assertEquals("SH01", sale.getMerchant());
		assertEquals("天猫", sale.geteBusinessName());

		sale.setErpBillNos("PH-1,FH-1,XS-1");
		Connection conn = DBHelper.getInstance().getConnection("wing_dis");
		try {
			// syncSuccess works on the connection it is given, so the test turns autocommit off
			// and commits the change itself before closing.
			conn.setAutoCommit(false);
			dao.syncSuccess(conn, sale);
			conn.commit();
		} finally {
			DBHelper.getInstance().closeConnection(conn);
		}
		ret.setCause("商品不存在");
		dao.syncFailed(ret);

		// Neither order is waiting any more. Success and failure each leave retry at 1.
		assertEquals(0, dao.getForSyncOrders(10).size());
		// Status S matches W1 and the pre-existing W3, and ascending e_business_order_id puts T1
		// first.
		PagingResultSet synced = dao.query(where("status", "=", "S"), orderBy("e_business_order_id", false), 1, 10);
		assertEquals(2, synced.getTotalCount());
		DisOrder first = (DisOrder) synced.getResult().get(0);
		assertEquals("T1", first.geteBusinessOrderId());
		assertEquals("PH-1,FH-1,XS-1", first.getErpBillNos());
		assertEquals("CK01", first.getWarhouse());
		assertEquals(1, first.getRetry());
		// A null order is accepted; only the single failed order is checked.
		DisOrder failed = (DisOrder) dao.query(where("status", "=", "F"), null, 1, 10).getResult().get(0);
		assertEquals("商品不存在", failed.getCause());
		assertEquals(1, failed.getRetry());
	}
}
