/*
 * Reads and writes rows of the d_OutindentSET table through a JDBC connection supplied by the
 * caller. One query finds the highest existing outindentid for a prefix. One insert writes a whole
 * bill header, and three updates each set a single status column (ov_sure, chk_sure or sure) for
 * one outindentid. Every method checks that the connection is open, prepares its own statement,
 * logs and rethrows any failure, and closes that statement in a finally block. None of them
 * commits, rolls back or closes the connection, so transaction boundaries and connection lifetime
 * belong to the caller.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.OutIndentSetBill;
import com.mz.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutIndentSetBillDao {
	
	/**
	 * Shared by all methods for entry and exit traces, SQL text, and a warning logged before each
	 * exception is rethrown.
	 */
	private static Logger logger = LoggerFactory.getLogger(OutIndentSetBillDao.class);
	
	/**
	 * 以某个给定的字符串为前缀查询已经存在的最新的一张单据编号。
	 * @param conn
	 * @param orderNoPrefix
	 * @return
	 * @throws Exception
	 */
	public String getLatestBillNo(Connection conn, String orderNoPrefix) throws Exception{
		logger.debug("executing method:getLatestBillNo(Connection conn, String orderNoPrefix) .");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// TOP (1) with ORDER BY outindentid DESC returns the greatest matching id by text
			// comparison, so the suffix after the prefix compares character by character; for
			// prefix "R01", the rows "R010009" and "R010010" give "R010010". TABLOCKX asks SQL
			// Server for an exclusive table lock, which inside a transaction the caller has open
			// lasts until that transaction ends, keeping other sessions from reading or adding ids
			// between this read and the caller's insert.
			String sqlStr = "SELECT   TOP (1)  outindentid " +
				"FROM  d_OutindentSET WITH (TABLOCKX) " +
				"WHERE  outindentid LIKE ? " +
				"ORDER BY outindentid DESC";
			logger.debug("sqlStr=" + sqlStr);
			if(conn != null && !conn.isClosed()){
				ps = conn.prepareStatement(sqlStr);
				logger.debug("orderNoPrefix:" + orderNoPrefix);
				// The prefix is bound with % appended, so the match is a starts-with test; any %
				// or _ inside the prefix itself also acts as a LIKE wildcard.
				ps.setString(1, orderNoPrefix + "%");
				rs = ps.executeQuery();
				// Stays empty when no id starts with the prefix, so the caller receives an empty
				// string rather than null; the loop body runs at most once because of TOP (1).
				String latestBillNo = "";
				while(rs.next()){
					latestBillNo = rs.getString("outindentid");
				}
				logger.debug("获得的最新的单据编号：" + latestBillNo);
				return latestBillNo;
			} else{
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
		} catch(Exception e) {
			logger.warn("获取最新的退货发货单编号时发生错误。");
			throw e;
		} finally {
			try {
				// A SQLException while closing is only logged, so it does not replace an exception
				// already propagating from the try block.
				if(rs != null && !rs.isClosed()) rs.close();
				if(ps != null && !ps.isClosed()) ps.close();
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:getLatestBillNo(Connection conn, String orderNoPrefix) .");
		}
	}
	/**
	 * 将一张新的退货发货单据插入数据库。
	 * @param conn
	 * @param bill
	 * @throws Exception
	 */
	public void insert(Connection conn, OutIndentSetBill bill) throws Exception{
		logger.debug("executing method:insert(Connection conn, OutIndentSetBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "INSERT INTO d_OutindentSET " +
				"(outindentid,outindent,quotaid,MerchantId,depotid,set_depotid," +
				"setdate,cr_name,cr_date,backrate,comment,parentid," +
				"ds_type,chk_name,chk_date,sure_date,sure_name,ass_sure," +
				"selltype,prop_sure,propdate,propname) " +
				"VALUES (?,?,?,?,?,?," +
						"?,?,?,?,?,?," +
						"?,?,?,?,?,?,?,?,?,?)";
			logger.debug("sqlStr=" + sqlStr);
			if(conn != null && !conn.isClosed()){
				ps = conn.prepareStatement(sqlStr);
				logger.debug(" bill.getOutindentid():" + bill.getOutindentid());

				// columnIndex advances once per setter, so these 22 setters must follow the column
				// list in order; adding or moving a column means changing the list, a placeholder
				// and this sequence together.
				int columnIndex = 1;
				ps.setString(columnIndex++, bill.getOutindentid());
				ps.setString(columnIndex++, bill.getOutindent());
				ps.setString(columnIndex++, bill.getQuotaid());
				ps.setString(columnIndex++, bill.getMerchantId());
				ps.setString(columnIndex++, bill.getDepotid());
				ps.setString(columnIndex++, bill.getSet_depotid());
				ps.setTimestamp(columnIndex++, bill.getSetdate());
				ps.setString(columnIndex++, bill.getCr_name());
				ps.setTimestamp(columnIndex++, bill.getCr_date());
				ps.setBoolean(columnIndex++, bill.isBackrate());
				// Unlike the other text fields, the comment is passed through
				// StringUtil.splitString with 120 and an empty string before binding; the product
				// insert does the same for each line.
				ps.setString(columnIndex++, StringUtil.splitString(bill.getComment(), 120, ""));
				ps.setString(columnIndex++, bill.getParentid());
				ps.setInt(columnIndex++, bill.getDs_type());
				ps.setString(columnIndex++, bill.getChk_name());
				ps.setTimestamp(columnIndex++, bill.getChk_date());
				ps.setTimestamp(columnIndex++, bill.getSure_date());
				ps.setString(columnIndex++, bill.getSure_name());
				ps.setInt(columnIndex++, bill.getAss_sure());
				ps.setString(columnIndex++, bill.getSelltype());
				ps.setInt(columnIndex++, bill.getProp_sure());
				ps.setTimestamp(columnIndex++, bill.getPropdate());
				ps.setString(columnIndex++, bill.getPropName());
				ps.executeUpdate();
			} else{
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
		} catch(Exception e) {
			logger.warn("新增退货发货单时发生错误。");
			throw e;
		} finally {
			try {
				if(rs != null && !rs.isClosed()) rs.close();
				if(ps != null && !ps.isClosed()) ps.close();
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:insert(Connection conn, OutIndentSetBill bill).");
		}
	}
	/**
	 * Writes only ov_sure for the row whose outindentid matches the bill; the count from
	 * executeUpdate is not checked, so an unmatched id completes with no error and no change.
	 */
	public void updateCloseCase(Connection conn, OutIndentSetBill bill) throws Exception {
		logger.debug("executing method:updateCloseCase(Connection conn, OutIndentSetBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "UPDATE  d_OutindentSET Set ov_sure=? WHERE outindentid=?";
			logger.debug("sqlStr=" + sqlStr);
			if(conn != null && !conn.isClosed()){
				ps = conn.prepareStatement(sqlStr);
				int columnIndex = 1;
				ps.setInt(columnIndex++, bill.getOv_sure());
				ps.setString(columnIndex++, bill.getOutindentid());
				ps.executeUpdate();
			} else{
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
		} catch(Exception e) {
			logger.warn("更新退货发货单的结案数据时发生错误。");
			throw e;
		} finally {
			try {
				if(rs != null && !rs.isClosed()) rs.close();
				if(ps != null && !ps.isClosed()) ps.close();
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:updateCloseCase(Connection conn, OutIndentSetBill bill).");
		}
	}
	/**
	 * Same pattern as updateCloseCase, but it sets chk_sure from the bill.
	 */
	public void updateReview(Connection conn, OutIndentSetBill bill) throws Exception {
		logger.debug("executing method:updateReview(Connection conn, OutIndentSetBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "UPDATE  d_OutindentSET Set chk_sure=? WHERE outindentid=?";
			logger.debug("sqlStr=" + sqlStr);
			if(conn != null && !conn.isClosed()){
				ps = conn.prepareStatement(sqlStr);
				int columnIndex = 1;
				ps.setInt(columnIndex++, bill.getChk_sure());
				ps.setString(columnIndex++, bill.getOutindentid());
				ps.executeUpdate();
			} else{
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
		} catch(Exception e) {
			logger.warn("更新退货发货单的审核数据时发生错误。");
			throw e;
		} finally {
			try {
				if(rs != null && !rs.isClosed()) rs.close();
				if(ps != null && !ps.isClosed()) ps.close();
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:updateReview(Connection conn, OutIndentSetBill bill).");
		}
	}
	/**
	 * Same pattern again, setting the sure column from bill.getSure().
	 */
	public void updateAccount(Connection conn, OutIndentSetBill bill) throws Exception {
		logger.debug("executing method:updateAccount(Connection conn, OutIndentSetBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "UPDATE  d_OutindentSET Set sure=? WHERE outindentid=?";
			logger.debug("sqlStr=" + sqlStr);
			if(conn != null && !conn.isClosed()){
				ps = conn.prepareStatement(sqlStr);
				int columnIndex = 1;
				ps.setInt(columnIndex++, bill.getSure());
				ps.setString(columnIndex++, bill.getOutindentid());
				ps.executeUpdate();
			} else{
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
		} catch(Exception e) {
			logger.warn("更新退货发货单登帐数据时发生错误。");
			throw e;
		} finally {
			try {
				if(rs != null && !rs.isClosed()) rs.close();
				if(ps != null && !ps.isClosed()) ps.close();
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:updateAccount(Connection conn, OutIndentSetBill bill).");
		}
	}
}
