/*
 * Reads and writes rows of the d_Quota table through a JDBC connection that the caller supplies.
 * getLatestBillNo finds the greatest existing quotaid for a prefix, and insert writes one complete
 * bill row. updateCloseCase, updateReview and updateAccount each set a single status column
 * (ov_sure, chk_sure or sure) on the row whose quotaid matches the bill. Every method checks the
 * connection first, logs and rethrows any failure, and closes its statement in finally; none of
 * them commits, so the connection's transaction settings decide when the writes persist.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.QuotaBill;
import com.mz.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配货单
 */
public class QuotaBillDao {

	private static Logger logger = LoggerFactory.getLogger(QuotaBillDao.class);

	/**
	 * 查询指定前缀的最新配货单编号
	 * 
	 * @param conn
	 * @param orderNoPrefix
	 * @throws Exception
	 * @return String
	 */
	public String getLatestBillNo(Connection conn, String orderNoPrefix) throws Exception {
		// Returns the greatest quotaid that starts with orderNoPrefix, or an empty string when no
		// row matches.
		logger.debug("executing method:getLatestBillNo(Connection conn, String orderNoPrefix) .");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// TOP (1) with ORDER BY quotaid DESC picks the largest id by string order. Under
			// prefix Q00, the ids Q0009 and Q0010 give Q0010, but ids of unequal width such as Q9
			// and Q10 give Q9. TABLOCKX asks SQL Server for an exclusive lock on the whole table,
			// which blocks other sessions from using d_Quota while the lock is held.
			String sqlStr = "SELECT   TOP (1)  quotaid FROM  d_Quota WITH (TABLOCKX) WHERE  quotaid LIKE ? ORDER BY quotaid DESC";
			logger.debug("sqlStr=" + sqlStr);

			// Fails fast with a plain Exception, before any statement is prepared, when the
			// connection is null or already closed.
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);

			logger.debug("orderNoPrefix:" + orderNoPrefix);
			// The appended % turns the parameter into a prefix match; any % or _ inside
			// orderNoPrefix also acts as a LIKE wildcard.
			ps.setString(1, orderNoPrefix + "%");

			rs = ps.executeQuery();

			// Starts empty so that a prefix with no matching rows yields an empty string; because
			// of TOP (1), the loop body runs at most once.
			String latestBillNo = "";
			while (rs.next()) {
				latestBillNo = rs.getString("quotaid");
			}
			logger.debug("获得的最新的单据编号：" + latestBillNo);

			return latestBillNo;
		} catch (Exception e) {
			// Only logs and rethrows, so the caller receives the original exception, including the
			// ConnectionException thrown above.
			logger.warn("获取最新的配货单编号时发生错误。");
			throw e;
		} finally {
			// Close failures are only logged, so they never replace an exception already leaving
			// the try block; the ResultSet is closed before its statement.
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
	 * 插入配货单
	 * 
	 * @param conn
	 * @param bill
	 * @throws Exception
	 * @return void
	 */
	public void insert(Connection conn, QuotaBill bill) throws Exception {
		// Writes one d_Quota row from the bill's header fields; the bill's products are not
		// written by this method.
		logger.debug("executing method:insert(Connection conn, QuotaBill bill).");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// The 33 column names and 33 placeholders match the setter calls below one to one and
			// in the same order. Adding or moving a column means changing the column list, the
			// VALUES count and the binding sequence together.
			String sqlStr = "INSERT INTO d_Quota (quotaid,quota,indentid,set_depotid,get_mchid,setdate,getdate,d_type,cr_date,cr_name,comment,backrate,selltype,backdate,numrate,styrate,get_depotid,parentid,AutoCrId,expindentid,phcomment1,phcomment2,f_type,fh_type,m_type,t_type,pbachcredit,dtype,loadplanid,chk_name,chk_date,sure_name,sure_date) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug("sqlStr=" + sqlStr);

			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			ps = conn.prepareStatement(sqlStr);

			logger.debug(" bill.getquotaid():" + bill.getQuotaid());

			// Each setter post-increments columnIndex, so the first bind uses 1 and the last one,
			// sure_date, uses 33.
			int columnIndex = 1;
			ps.setString(columnIndex++, bill.getQuotaid());
			ps.setString(columnIndex++, bill.getQuota());
			ps.setString(columnIndex++, bill.getIndentid());
			ps.setString(columnIndex++, bill.getSet_depotid());
			ps.setString(columnIndex++, bill.getGet_mchid());
			ps.setTimestamp(columnIndex++, bill.getSetdate());
			ps.setTimestamp(columnIndex++, bill.getGetdate());
			ps.setInt(columnIndex++, bill.getD_type());
			ps.setTimestamp(columnIndex++, bill.getCr_date());
			ps.setString(columnIndex++, bill.getCr_name());
			// The comment is passed through StringUtil.splitString with 120 and an empty string
			// before binding, instead of being bound as is.
			ps.setString(columnIndex++, StringUtil.splitString(bill.getComment(), 120, ""));
			ps.setBigDecimal(columnIndex++, bill.getBackrate());
			ps.setString(columnIndex++, bill.getSelltype());
			ps.setTimestamp(columnIndex++, bill.getBackdate());
			ps.setBigDecimal(columnIndex++, bill.getNumrate());
			ps.setBigDecimal(columnIndex++, bill.getStyrate());
			ps.setString(columnIndex++, bill.getGet_depotid());
			ps.setString(columnIndex++, bill.getParentid());
			ps.setString(columnIndex++, bill.getAutoCrId());
			ps.setString(columnIndex++, bill.getExpindentid());
			ps.setString(columnIndex++, bill.getPhcomment1());
			ps.setString(columnIndex++, bill.getPhcomment2());
			ps.setInt(columnIndex++, bill.getF_type());
			ps.setInt(columnIndex++, bill.getFh_type());
			ps.setInt(columnIndex++, bill.getM_type());
			ps.setInt(columnIndex++, bill.getT_type());
			ps.setBigDecimal(columnIndex++, bill.getPbachcredit());
			ps.setInt(columnIndex++, bill.getDtype());
			ps.setString(columnIndex++, bill.getLoadplanid());
			
			ps.setString(columnIndex++, bill.getChk_name());
			ps.setTimestamp(columnIndex++, bill.getChk_date());
			ps.setString(columnIndex++, bill.getSure_name());
			ps.setTimestamp(columnIndex++, bill.getSure_date());
			
			ps.executeUpdate();

		} catch (Exception e) {
			logger.warn("新增配货单时发生错误。");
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
			logger.debug("executed method:insert(Connection conn, QuotaBill bill).");
		}
	}

	/**
	 * 配货单结案
	 * 
	 * @param conn
	 * @param bill
	 * @throws Exception
	 * @return void
	 */
	public void updateCloseCase(Connection conn, QuotaBill bill) throws Exception {
		// Writes only the bill's ov_sure to the row with a matching quotaid and ignores the other
		// fields of the bill. The update count is discarded, so a quotaid with no row changes
		// nothing and raises no error.
		logger.debug("executing method:updateCloseCase(Connection conn, QuotaBill bill).");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			String sqlStr = "UPDATE  d_Quota Set ov_sure=? WHERE quotaid=?";
			logger.debug("sqlStr=" + sqlStr);

			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			ps = conn.prepareStatement(sqlStr);

			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getOv_sure());
			ps.setString(columnIndex++, bill.getQuotaid());

			ps.executeUpdate();

		} catch (Exception e) {
			logger.warn("更新配货单的结案数据时发生错误。");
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
			logger.debug("executed method:updateCloseCase(Connection conn, QuotaBill bill).");
		}
	}

	/**
	 * 配货审核
	 * 
	 * @param conn
	 * @param bill
	 * @throws Exception
	 * @return void
	 */
	public void updateReview(Connection conn, QuotaBill bill) throws Exception {
		// Follows the same pattern as updateCloseCase but writes chk_sure. As there, a missing
		// quotaid goes unreported.
		logger.debug("executing method:updateReview(Connection conn, QuotaBill bill).");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			String sqlStr = "UPDATE  d_Quota Set chk_sure=? WHERE quotaid=?";
			logger.debug("sqlStr=" + sqlStr);

			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			ps = conn.prepareStatement(sqlStr);

			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getChk_sure());
			ps.setString(columnIndex++, bill.getQuotaid());

			ps.executeUpdate();

		} catch (Exception e) {
			logger.warn("更新配货单的审核数据时发生错误。");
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
			logger.debug("executed method:updateReview(Connection conn, QuotaBill bill).");
		}
	}

	/**
	 * 更新配货单登帐数据
	 * 
	 * @param conn
	 * @param bill
	 * @throws Exception
	 * @return void
	 */
	public void updateAccount(Connection conn, QuotaBill bill) throws Exception {
		// Writes the bill's sure value to the matching row. The bill needs a quotaid to identify
		// the row, and no other column is touched.
		logger.debug("executing method:updateAccount(Connection conn, QuotaBill bill).");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			String sqlStr = "UPDATE  d_Quota Set sure=? WHERE quotaid=?";
			logger.debug("sqlStr=" + sqlStr);

			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			ps = conn.prepareStatement(sqlStr);

			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getSure());
			ps.setString(columnIndex++, bill.getQuotaid());

			ps.executeUpdate();

		} catch (Exception e) {
			logger.warn("更新配货单登帐数据时发生错误。");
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
			logger.debug("executed method:updateAccount(Connection conn, QuotaBill bill).");
		}
	}

}
