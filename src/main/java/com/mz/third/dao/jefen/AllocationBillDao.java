/*
 * Reads and writes shop transfer rows in the d_Move table, keyed by moveid, over a JDBC connection
 * the caller supplies. getLatestBillNo finds the highest existing moveid for a prefix, and insert
 * creates a row with its initial columns. The update methods later fill in that same row's send,
 * receive, review and account columns. Every method checks the connection first, closes only the
 * statement it opens, and rethrows any failure after logging a warning. Commit, rollback and
 * closing the connection are left to the caller, so several calls can share one transaction.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.AllocationBill;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllocationBillDao {

	private static Logger logger = LoggerFactory
			.getLogger(AllocationBillDao.class);

	/**
	 * Returns the greatest moveid, compared as text, that begins with orderNoPrefix, or "" when no
	 * row matches. Because the comparison is textual, numeric suffixes only order as numbers when
	 * they have the same width: "AB9" sorts above "AB10".
	 */
	public String getLatestBillNo(Connection conn, String orderNoPrefix) throws Exception {
		logger.debug("executing method:getLatestBillNo(Connection conn, String orderNoPrefix) .");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// TABLOCKX requests an exclusive lock on the whole d_Move table for this read, so
			// other sessions using the table are blocked while that lock is held.
			String sqlStr = "SELECT   TOP (1)  moveid FROM  d_Move WITH (TABLOCKX) WHERE  moveid LIKE ? ORDER BY moveid DESC";

			logger.debug("sqlStr=" + sqlStr);

			// A null or closed connection fails fast with a plain Exception whose message is
			// "ConnectionException". The catch below logs a warning and rethrows it unchanged;
			// every method here follows the same pattern.
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}

			ps = conn.prepareStatement(sqlStr);
			logger.debug("orderNoPrefix:" + orderNoPrefix);
			// The trailing % makes this a prefix match, and characters such as _ or % inside the
			// prefix keep their LIKE meaning. A null prefix is concatenated as the text "null",
			// giving the pattern "null%".
			ps.setString(1, orderNoPrefix + "%");

			rs = ps.executeQuery();

			String latestBillNo = "";
			// TOP (1) yields at most one row, so the loop reads it once at most. With no match,
			// latestBillNo stays "".
			while (rs.next()) {
				latestBillNo = rs.getString("moveid");
			}
			

			logger.debug("获得的最新的单据编号：" + latestBillNo);

			return latestBillNo;
		} catch (Exception e) {
			logger.warn("获取最新的店铺调拨单编号时发生错误。");


			// Rethrowing leaves rollback to the caller; the finally block still closes the
			// statement first.
			throw e;
		} finally {
			// Close failures are logged and swallowed, so they neither replace the original
			// exception nor discard the returned value.
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}

				if (ps != null && !ps.isClosed()) {
					ps.close();
				}

			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}

			logger.debug("executed method:getLatestBillNo(Connection conn, String orderNoPrefix) .");
		}
	}

	
	/**
	 * Inserts one d_Move row from bill using the 26 listed columns. set_sure, get_sure,
	 * setchk_sure, getchk_sure and the setsure/getsure names and dates are not part of this
	 * insert; the update methods below write them later, keyed on the same moveid.
	 */
	public void insert(Connection conn, AllocationBill bill) throws Exception {
		logger.debug("executing method:insert(Connection conn, AllocationBill bill).");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// The column order must match the setter order below one to one: there are 26 columns
			// and 26 placeholders. Swapping any two would put a value in the wrong column or fail
			// on its type.
			String sqlStr = "INSERT INTO d_Move ("
				+ "moveid,move,indentid,set_depotid,get_depotid,setdate,getcr_name,getcr_date,setchk_name,setcr_date,getdate,getchk_name,setcr_name,getchk_date,setchk_date,set_comment,get_comment,cwchk,cwgetchk,cwpz,cwgetpz,backdate,backrate,selltype,loadbox,ifquota) "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug("sqlStr=" + sqlStr);

			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}

			ps = conn.prepareStatement(sqlStr);


			// These lines log more fields than are inserted, including set_sure, get_sure, the
			// sure names and dates, and znums through zssums. The log therefore is not a record of
			// what was written.
			logger.debug(" bill.getMoveid():" + bill.getMoveid());
			logger.debug(" bill.getMove():" + bill.getMove());
			logger.debug(" bill.getIndentid():" + bill.getIndentid());
			logger.debug(" bill.getSet_depotid():" + bill.getSet_depotid());
			logger.debug(" bill.getGet_depotid():" + bill.getGet_depotid());
			logger.debug(" bill.getSet_sure():" + bill.getSet_sure());
			logger.debug(" bill.getGet_sure():" + bill.getGet_sure());
			logger.debug(" bill.getSetchk_sure():" + bill.getSetchk_sure());
			logger.debug(" bill.getGetchk_sure():" + bill.getGetchk_sure());
			logger.debug(" bill.getSetdate():" + bill.getSetdate());
			logger.debug(" bill.getGetcr_name():" + bill.getGetcr_name());
			logger.debug(" bill.getGetcr_date():" + bill.getGetcr_date());
			logger.debug(" bill.getSetchk_name():" + bill.getSetchk_name());
			logger.debug(" bill.getSetcr_date():" + bill.getSetcr_date());
			logger.debug(" bill.getSetsure_name():" + bill.getSetsure_name());
			logger.debug(" bill.getGetdate():" + bill.getGetdate());
			logger.debug(" bill.getGetchk_name():" + bill.getGetchk_name());
			logger.debug(" bill.getSetcr_name():" + bill.getSetcr_name());
			logger.debug(" bill.getGetchk_date():" + bill.getGetchk_date());
			logger.debug(" bill.getGetsure_name():" + bill.getGetsure_name());
			logger.debug(" bill.getSetsure_date():" + bill.getSetsure_date());
			logger.debug(" bill.getGetcr_date():" + bill.getGetcr_date());
			logger.debug(" bill.getGetsure_date():" + bill.getGetsure_date());
			logger.debug(" bill.getSetchk_date():" + bill.getSetchk_date());
			logger.debug(" bill.getSet_comment():" + bill.getSet_comment());
			logger.debug(" bill.getGet_comment():" + bill.getGet_comment());
			logger.debug(" bill.isCwchk():" + bill.isCwchk());
			logger.debug(" bill.isCwgetchk():" + bill.isCwgetchk());
			logger.debug(" bill.getCwpz():" + bill.getCwpz());
			logger.debug(" bill.getCwgetpz():" + bill.getCwgetpz());
			logger.debug(" bill.getBackdate():" + bill.getBackdate());
			logger.debug(" bill.getBackrate():" + bill.getBackrate());
			logger.debug(" bill.getSelltype():" + bill.getSelltype());
			logger.debug(" bill.getZnums():" + bill.getZnums());
			logger.debug(" bill.getZjsums():" + bill.getZjsums());
			logger.debug(" bill.getZxsums():" + bill.getZxsums());
			logger.debug(" bill.getZssums():" + bill.getZssums());
			logger.debug(" bill.getLoadbox():" + bill.getLoadbox());
			logger.debug(" bill.isIfquota():" + bill.isIfquota());

			// columnIndex advances after each setter, so adding or removing one setter shifts
			// every later parameter. The index ends at 27 after the 26th value.
			int columnIndex = 1;
			ps.setString(columnIndex++, bill.getMoveid());
			ps.setString(columnIndex++, bill.getMove());
			ps.setString(columnIndex++, bill.getIndentid());
			ps.setString(columnIndex++, bill.getSet_depotid());
			ps.setString(columnIndex++, bill.getGet_depotid());
			ps.setTimestamp(columnIndex++, bill.getSetdate());
			ps.setString(columnIndex++, bill.getGetcr_name());
			ps.setTimestamp(columnIndex++, bill.getGetcr_date());
			ps.setString(columnIndex++, bill.getSetchk_name());
			ps.setTimestamp(columnIndex++, bill.getSetcr_date());
			ps.setTimestamp(columnIndex++, bill.getGetdate());
			ps.setString(columnIndex++, bill.getGetchk_name());
			ps.setString(columnIndex++, bill.getSetcr_name());
			ps.setTimestamp(columnIndex++, bill.getGetchk_date());
			ps.setTimestamp(columnIndex++, bill.getSetchk_date());
			ps.setString(columnIndex++, bill.getSet_comment());
			ps.setString(columnIndex++, bill.getGet_comment());
			// cwchk, cwgetchk and ifquota are bound as booleans; cwpz, cwgetpz and loadbox are
			// bound as ints, and backrate as a BigDecimal.
			ps.setBoolean(columnIndex++, bill.isCwchk());
			ps.setBoolean(columnIndex++, bill.isCwgetchk());
			ps.setInt(columnIndex++, bill.getCwpz());
			ps.setInt(columnIndex++, bill.getCwgetpz());
			ps.setTimestamp(columnIndex++, bill.getBackdate());
			ps.setBigDecimal(columnIndex++, bill.getBackrate());
			ps.setString(columnIndex++, bill.getSelltype());
			ps.setInt(columnIndex++, bill.getLoadbox());
			ps.setBoolean(columnIndex++, bill.isIfquota());
			
			// Any SQLException raised by the insert reaches the catch and is rethrown after the
			// warning.
			ps.executeUpdate();

		} catch (Exception e) {
			logger.warn("新增店铺调拨单时发生错误。");


			throw e;
		} finally {
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}

				if (ps != null && !ps.isClosed()) {
					ps.close();
				}

			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}

			logger.debug("executed method:insert(Connection conn, AllocationBill bill).");
		}

	}
	
	
	/**
	 * Writes setsure_name and setsure_date for the row whose moveid matches bill's, leaving all
	 * other columns unchanged.
	 */
	public void updateSend(Connection conn, AllocationBill bill) throws Exception {
		logger.debug("executing method:updateSend(Connection conn, AllocationBill bill).");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			String sqlStr = "UPDATE  d_Move Set setsure_name=?,setsure_date=? "
				+ "WHERE moveid=?";

			logger.debug("sqlStr=" + sqlStr);

			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}

			ps = conn.prepareStatement(sqlStr);

			int columnIndex = 1;
			ps.setString(columnIndex++, bill.getSetsure_name());
			ps.setTimestamp(columnIndex++, bill.getSetsure_date());
			ps.setString(columnIndex++, bill.getMoveid());
			
			// The affected-row count is ignored, so a moveid with no matching row updates nothing
			// and raises no error. The same holds for every update method here.
			ps.executeUpdate();

		} catch (Exception e) {
			logger.warn("更新店铺调拨单的发货数据时发生错误。");


			throw e;
		} finally {
			// Only the statement is closed; the connection stays open for the caller's next call
			// or commit.
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}

				if (ps != null && !ps.isClosed()) {
					ps.close();
				}

			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}

			logger.debug("executed method:updateSend(Connection conn, AllocationBill bill).");
		}

	}
	
	
	
	/**
	 * Writes only setchk_sure, bound as an int, for bill's moveid.
	 */
	public void updateSendReview(Connection conn, AllocationBill bill) throws Exception {
		logger.debug("executing method:updateSendReview(Connection conn, AllocationBill bill).");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			String sqlStr = "UPDATE  d_Move Set setchk_sure=? "
				+ "WHERE moveid=?";

			logger.debug("sqlStr=" + sqlStr);

			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}

			ps = conn.prepareStatement(sqlStr);

			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getSetchk_sure());
			ps.setString(columnIndex++, bill.getMoveid());
			
			ps.executeUpdate();

		} catch (Exception e) {
			logger.warn("更新店铺调拨单的发货审核数据时发生错误。");


			throw e;
		} finally {
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}

				if (ps != null && !ps.isClosed()) {
					ps.close();
				}

			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}

			logger.debug("executed method:updateSendReview(Connection conn, AllocationBill bill).");
		}

	}
	
	
	/**
	 * Receiving counterpart of updateSend: writes getsure_name and getsure_date for bill's moveid.
	 */
	public void updateReceive(Connection conn, AllocationBill bill) throws Exception {
		logger.debug("executing method:updateReceive(Connection conn, AllocationBill bill).");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			String sqlStr = "UPDATE  d_Move Set getsure_name=?,getsure_date=? "
				+ "WHERE moveid=?";

			logger.debug("sqlStr=" + sqlStr);

			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}

			ps = conn.prepareStatement(sqlStr);

			int columnIndex = 1;
			ps.setString(columnIndex++, bill.getGetsure_name());
			ps.setTimestamp(columnIndex++, bill.getGetsure_date());
			ps.setString(columnIndex++, bill.getMoveid());
			
			ps.executeUpdate();

		} catch (Exception e) {
			logger.warn("更新店铺调拨单收货数据时发生错误。");


			throw e;
		} finally {
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}

				if (ps != null && !ps.isClosed()) {
					ps.close();
				}

			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}

			logger.debug("executed method:updateReceive(Connection conn, AllocationBill bill).");
		}

	}
	
	
	/**
	 * Writes only getchk_sure, bound as an int, for bill's moveid.
	 */
	public void updateReceiveReview(Connection conn, AllocationBill bill) throws Exception {
		logger.debug("executing method:updateReceiveReview(Connection conn, AllocationBill bill).");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			String sqlStr = "UPDATE  d_Move Set getchk_sure=? "
				+ "WHERE moveid=?";

			logger.debug("sqlStr=" + sqlStr);

			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}

			ps = conn.prepareStatement(sqlStr);

			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getGetchk_sure());
			ps.setString(columnIndex++, bill.getMoveid());
			
			ps.executeUpdate();

		} catch (Exception e) {
			logger.warn("更新店铺调拨单收货审核数据时发生错误。");


			throw e;
		} finally {
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}

				if (ps != null && !ps.isClosed()) {
					ps.close();
				}

			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}

			logger.debug("executed method:updateReceiveReview(Connection conn, AllocationBill bill).");
		}

	}
	
	
	/**
	 * Writes set_sure and get_sure together as ints for bill's moveid, so both are overwritten
	 * even when only one of them changed.
	 */
	public void updateAccount(Connection conn, AllocationBill bill) throws Exception {
		logger.debug("executing method:updateAccount(Connection conn, AllocationBill bill).");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			String sqlStr = "UPDATE  d_Move Set set_sure=?,get_sure=? "
				+ "WHERE moveid=?";

			logger.debug("sqlStr=" + sqlStr);

			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}

			ps = conn.prepareStatement(sqlStr);

			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getSet_sure());
			ps.setInt(columnIndex++, bill.getGet_sure());
			ps.setString(columnIndex++, bill.getMoveid());
			
			ps.executeUpdate();

		} catch (Exception e) {
			logger.warn("更新店铺调拨单登帐数据时发生错误。");


			throw e;
		} finally {
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}

				if (ps != null && !ps.isClosed()) {
					ps.close();
				}

			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}

			logger.debug("executed method:updateAccount(Connection conn, AllocationBill bill).");
		}

	}
	
}
