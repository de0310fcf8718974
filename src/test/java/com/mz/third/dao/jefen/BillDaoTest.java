/*
 * Checks the ERP bill DAOs and the connection helper directly against the F22 database. The tests
 * cover the latest bill number for a prefix and the receive-review update on d_Sell. They also
 * check that asking for a database name nobody configured returns null without changing the F22
 * session count.
 */
package com.mz.third.dao.jefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mz.StandIn;
import com.mz.third.entity.jefen.SalesBill;
import com.mz.third.entity.jefen.SellBill;
import com.mz.util.DBHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

public class BillDaoTest {

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void latestBillNoIsTheHighestWithThePrefix() throws Exception {
		StandIn.execute("F22", "DELETE FROM d_Retail");
		SalesBillDao dao = new SalesBillDao();
		Connection conn = DBHelper.getInstance().getConnection("F22");
		try {
			conn.setAutoCommit(false);
			// With no matching rows, the DAO returns an empty string, not null.
			assertEquals("", dao.getLatestBillNo(conn, "XS-2026-12-17"));
			// Of the two numbers with the prefix, -0010 sorts above -0002; the third has another
			// prefix, so although it is highest overall it is not returned.
			for (String no : new String[] { "XS-2026-12-17-0002", "XS-2026-12-17-0010", "XS-2026-12-18-0099" }) {
				SalesBill bill = new SalesBill();
				bill.setRetailid(no);
				bill.setDepotid("CK01");
				bill.setSetdate(new Timestamp(System.currentTimeMillis()));
				bill.setS_sums(new BigDecimal("99.00"));
				bill.setComment("备注");
				dao.insert(conn, bill);
			}
			assertEquals("XS-2026-12-17-0010", dao.getLatestBillNo(conn, "XS-2026-12-17"));
			conn.commit();
		} finally {
			DBHelper.getInstance().closeConnection(conn);
		}
	}

	@Test
	public void theReceiveReviewWritesTheBillsReviewFlag() throws Exception {
		StandIn.execute("F22", "DELETE FROM d_Sell");
		SellBill bill = new SellBill();
		bill.setSellid("FH-2026-12-17-0001");
		bill.setGetchk_sure(1);
		Connection conn = DBHelper.getInstance().getConnection("F22");
		try {
			SellBillDao dao = new SellBillDao();
			dao.insert(conn, bill);
			dao.updateReceiveReview(conn, bill);
		} finally {
			DBHelper.getInstance().closeConnection(conn);
		}
		// Read after the connection is closed: getchk_sure is 1 and get_sure is 0.
		assertEquals("1|0", StandIn.query("F22", "SELECT getchk_sure, get_sure FROM d_Sell"));
	}

	@Test
	public void aDatabaseNobodyConfiguredLeavesTheErpPoolAndItsConnections() throws Exception {
		// A first get and close lets the pool open its connection before the count, so that first
		// open does not throw off the comparison below.
		DBHelper.getInstance().closeConnection(DBHelper.getInstance().getConnection("F22"));
		String sessions = "SELECT count(1) FROM INFORMATION_SCHEMA.SESSIONS";
		String before = StandIn.query("F22", sessions);
		assertNull(DBHelper.getInstance().getConnection("HR"));
		DBHelper.getInstance().closeConnection(DBHelper.getInstance().getConnection("F22"));
		assertEquals(before, StandIn.query("F22", sessions));
	}
}
