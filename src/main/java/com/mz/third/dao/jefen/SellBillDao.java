/*
 * Reads and writes d_Sell rows (bill headers) over a JDBC connection the caller supplies.
 * getLatestBillNo finds the highest existing sellid for a prefix, insert writes one full header
 * from a SellBill, and the four update methods each set a single integer column of one row chosen
 * by sellid. Every method first checks that the connection is open and throws
 * Exception("ConnectionException") if not. Every method logs any failure, rethrows it, and closes
 * its statement in finally. None commits, rolls back or closes the connection, so the caller owns
 * the transaction and the connection's lifetime.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.SellBill;
import com.mz.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SellBillDao {
	
	private static Logger logger = LoggerFactory.getLogger(SellBillDao.class);
	
	/**
	 * 从jf数据库获取最新的单据编号
	 * @param conn
	 * @param orderNoPrefix
	 * @return 从jf数据库获取的最新的单据编号
	 * @throws Exception
	 */
	public String getLatestBillNo(Connection conn, String orderNoPrefix)
			throws Exception {
		logger.debug("executing method:getLatestBillNo(Connection conn, String orderNoPrefix) .");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// TOP (1) with ORDER BY sellid DESC returns the largest matching sellid as a string,
			// not as a number: for prefix "FH", "FH0010" beats "FH0009", but "FH9" would beat
			// "FH10", so the result is only the newest number while the suffixes keep a fixed
			// width. TABLOCKX asks SQL Server for an exclusive table lock, held until the
			// surrounding transaction ends, so other writers to d_Sell wait while the caller still
			// has auto-commit off.
			String sqlStr = "SELECT   TOP (1)  sellid" 
				+ " FROM  d_Sell WITH (TABLOCKX)" 
				+ " WHERE  sellid LIKE ?"
				+ " ORDER BY sellid DESC";
			logger.debug("sqlStr=" + sqlStr);
			// A null or closed connection skips the query and throws; the catch below logs that
			// case a second time before rethrowing.
			if (null != conn && !conn.isClosed()) {
				// Stays "" when no sellid matches the prefix, so callers get an empty string,
				// never null, for a prefix with no bills yet.
				String latestBillNo = "";	//从jf数据库获取的最新的单据编号
				ps = conn.prepareStatement(sqlStr);
				logger.debug("orderNoPrefix:"+orderNoPrefix);
				// The prefix is matched with LIKE, so any % or _ inside orderNoPrefix also acts as
				// a wildcard.
				ps.setString(1, orderNoPrefix + "%");
				rs = ps.executeQuery();
				// TOP (1) limits the result to at most one row; if more came back, the last row
				// read would win.
				while (rs.next()) {	//一般情况下只有一行数据
					latestBillNo = rs.getString("sellid");
				}
				logger.debug("获得的最新的单据编号：" + latestBillNo);
				return latestBillNo;
			} else {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
		} catch (Exception e) {
			logger.warn("获取最新的发货单编号时发生错误。");
			throw e;
		} finally {
			// Close failures are only logged, so they cannot replace the exception or return value
			// already produced by the try block.
			try {
				if (null != rs && !rs.isClosed()) {
					rs.close();
				}
				if (null != ps && !ps.isClosed()) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:getLatestBillNo(Connection conn, String orderNoPrefix) .");
		}
	}
	
	/**
	 * 新增发货抬头数据
	 * @param conn	数据库连接
	 * @param bill	发货单
	 * @throws Exception
	 */
	public void insert(Connection conn, SellBill bill) throws Exception {
		logger.debug("executing method:insert(Connection conn, SellBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The 47 columns and 47 placeholders are bound purely by position. Adding or removing
			// a column means changing the column list, the placeholders and the setter sequence
			// below at the same position in all three.
			String sqlStr = "INSERT INTO d_Sell ("
						+ "sellid,sell,quotaid,set_depotid,get_mchid,setdate,getdate,"
						+ "setcr_name,getcr_name,setcr_date,getcr_date,set_comment,"
						+ "get_comment,backrate,selltype,backdate,cwchk,cwpz,get_depotid,"
						+ "indentsums,numrate,styrate,parentid,AutoCrId,indentid,"
						+ "phcomment1,phcomment2,sell_order,f_type,fh_type,m_type,"
						+ "sel_sure,ds_type,cwcheck,cwcheck_name,cwcheck_date,dtype,"
						+ "loadplanid,ifdp,setchk_name,setchk_date,getchk_name,"
						+ "getchk_date,setsure_name,setsure_date,getsure_name,getsure_date"
						+ ") VALUES ("
						+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"
						+ ")";
			logger.debug("sqlStr=" + sqlStr);
			// Checked before prepareStatement so that a dead connection fails with the same
			// ConnectionException message that getLatestBillNo uses.
			if (null == conn || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			ps = conn.prepareStatement(sqlStr);
			logger.debug(" bill.getsellid():"+bill.getSellid());
			// Incremented after every bind. The order of the calls below must exactly follow the
			// column list above: swapping two lines would silently write values into the wrong
			// columns when their types are compatible.
			int columnIndex = 1;
			ps.setString(columnIndex++, bill.getSellid());
			ps.setString(columnIndex++, bill.getSell());
			ps.setString(columnIndex++, bill.getQuotaid());
			ps.setString(columnIndex++,  bill.getSet_depotid());
			ps.setString(columnIndex++,  bill.getGet_mchid());
			ps.setTimestamp(columnIndex++, bill.getSetdate()); 
			ps.setTimestamp(columnIndex++, bill.getGetdate());
			ps.setString(columnIndex++, bill.getSetcr_name());
			ps.setString(columnIndex++, bill.getGetcr_name());
			ps.setTimestamp(columnIndex++, bill.getSetcr_date());
			ps.setTimestamp(columnIndex++, bill.getGetcr_date());
			// Both comment fields go through StringUtil.splitString with a limit of 120 before
			// binding; the other string fields are passed through as they are.
			ps.setString(columnIndex++, StringUtil.splitString(bill.getSet_comment(), 120, ""));
			ps.setString(columnIndex++, StringUtil.splitString(bill.getGet_comment(), 120, ""));
			ps.setBigDecimal(columnIndex++, bill.getBackrate()); 
			ps.setString(columnIndex++, bill.getSelltype());
			ps.setTimestamp(columnIndex++,bill.getBackdate());
			ps.setBoolean(columnIndex++, bill.isCwchk());
			ps.setInt(columnIndex++, bill.getCwpz());
			ps.setString(columnIndex++, bill.getGet_depotid());
			ps.setBigDecimal(columnIndex++, bill.getIndentsums()); 
			ps.setBigDecimal(columnIndex++, bill.getNumrate());
			ps.setBigDecimal(columnIndex++, bill.getStyrate()); 
			ps.setString(columnIndex++, bill.getParentid());
			ps.setString(columnIndex++, bill.getAutoCrId());
			ps.setString(columnIndex++, bill.getIndentid());
			ps.setString(columnIndex++, bill.getPhcomment1());
			ps.setString(columnIndex++, bill.getPhcomment2());
			ps.setInt(columnIndex++, bill.getSell_order());
			ps.setInt(columnIndex++, bill.getF_type());
			ps.setInt(columnIndex++, bill.getFh_type());
			ps.setInt(columnIndex++, bill.getM_type());
			ps.setBoolean(columnIndex++, bill.isSel_sure());
			ps.setInt(columnIndex++, bill.getDs_type());
			ps.setInt(columnIndex++, bill.getCwcheck());
			ps.setString(columnIndex++, bill.getCwcheck_name());
			ps.setTimestamp(columnIndex++,bill.getCwcheck_date());
			ps.setInt(columnIndex++,bill.getDtype());
			ps.setString(columnIndex++, bill.getLoadplanid());
			ps.setBoolean(columnIndex++, bill.isIfdp());
			ps.setString(columnIndex++, bill.getSetchk_name());
			ps.setTimestamp(columnIndex++,bill.getSetchk_date());
			ps.setString(columnIndex++, bill.getGetchk_name());
			ps.setTimestamp(columnIndex++,bill.getGetchk_date());
			ps.setString(columnIndex++, bill.getSetsure_name());
			ps.setTimestamp(columnIndex++,bill.getSetsure_date());
			ps.setString(columnIndex++, bill.getGetsure_name());
			ps.setTimestamp(columnIndex++,bill.getGetsure_date());
			// Writes only the header row; the product lines for the same sellid are written
			// separately by SellProductDao.insertBatch.
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("新增发货单时发生错误。");
			throw e;
		} finally {
			try {
				if (null != rs && !rs.isClosed()) {
					rs.close();
				}
				if (null != ps && !ps.isClosed()) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:insert(Connection conn, SellBill bill).");
		}
	}
	
	/**
	 * 更新发货单的发货审核数据。
	 * @param conn	数据库连接
	 * @param bill	发货单
	 * @throws Exception
	 */
	public void updateSendReview(Connection conn, SellBill bill) throws Exception {
		logger.debug("executing method:updateSendReview(Connection conn, SellBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Sets setchk_sure from the bill, keyed only by sellid, so the bill's sellid must
			// already exist in d_Sell for this to take effect.
			String sqlStr = "UPDATE  d_Sell Set setchk_sure=? WHERE sellid=?";
			logger.debug("sqlStr=" + sqlStr);
			
			if (null == conn || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			
			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getSetchk_sure());
			ps.setString(columnIndex++, bill.getSellid());
			// The affected-row count is ignored: a sellid with no matching row updates nothing and
			// the method still returns normally.
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("更新发货单的发货审核数据时发生错误。");
			throw e;
		} finally {
			try {
				if (null != rs && !rs.isClosed()) {
					rs.close();
				}
				if (null != ps && !ps.isClosed()) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:updateSendReview(Connection conn, SellBill bill).");
		}
	}
	
	/**
	 * 更新发货单的收货审核数据。
	 * @param conn	数据库连接
	 * @param bill	发货单
	 * @throws Exception
	 */
	public void updateReceiveReview(Connection conn, SellBill bill) throws Exception {
		logger.debug("executing method:updateReceiveReview(Connection conn, SellBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Same pattern as updateSendReview but writes getchk_sure; a sellid with no matching
			// row also passes without error.
			String sqlStr = "UPDATE  d_Sell Set getchk_sure=? WHERE sellid=?";
			logger.debug("sqlStr=" + sqlStr);
			
			if (null == conn || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			
			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getGetchk_sure());
			ps.setString(columnIndex++, bill.getSellid());
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("更新发货单的收货审核数据时发生错误。");
			throw e;
		} finally {
			try {
				if (null != rs && !rs.isClosed()) {
					rs.close();
				}
				if (null != ps && !ps.isClosed()) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:updateReceiveReview(Connection conn, SellBill bill).");
		}
	}
	
	/**
	 * 更新发货单的发货登帐数据。
	 * @param conn	数据库连接
	 * @param bill	发货单
	 * @throws Exception
	 */
	public void updateSendAccount(Connection conn, SellBill bill) throws Exception {
		logger.debug("executing method:updateSendAccount(Connection conn, SellBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			
			// Writes set_sure, an integer column, from bill.getSet_sure(); it is not the same as
			// the boolean sel_sure that insert fills.
			String sqlStr = "UPDATE  d_Sell Set set_sure=? WHERE sellid=?";
			logger.debug("sqlStr=" + sqlStr);
			
			if (null == conn || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			
			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getSet_sure());
			ps.setString(columnIndex++, bill.getSellid());
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("更新发货单发货登帐数据时发生错误。");
			throw e;
		} finally {
			try {
				if (null != rs && !rs.isClosed()) {
					rs.close();
				}
				if (null != ps && !ps.isClosed()) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:updateSendAccount(Connection conn, SellBill bill).");
		}
	}
	
	/**
	 * 更新发货单的收货登帐数据。
	 * @param conn	数据库连接
	 * @param bill	发货单
	 * @throws Exception
	 */
	public void updateReceiveAccount(Connection conn, SellBill bill) throws Exception {
		logger.debug("executing method:updateReceiveAccount(Connection conn, SellBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			
			// Writes get_sure keyed by sellid; like the other updates it does not report how many
			// rows changed.
			String sqlStr = "UPDATE  d_Sell Set get_sure=? WHERE sellid=?";
			logger.debug("sqlStr=" + sqlStr);
			
			if (null == conn || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			
			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getGet_sure());
			ps.setString(columnIndex++, bill.getSellid());
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("更新发货单收货登帐数据时发生错误。");
			throw e;
		} finally {
			try {
				if (null != rs && !rs.isClosed()) {
					rs.close();
				}
				if (null != ps && !ps.isClosed()) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:updateReceiveAccount(Connection conn, SellBill bill).");
		}
	}

}
