/*
 * Reads and writes return-receipt bills in the d_Outindent table over a Connection that the caller
 * supplies and keeps owning: nothing here commits, rolls back or closes it. getLatestBillNo finds
 * the highest existing number for a prefix so the caller can derive the next one. insert stores a
 * full header row under that number. The update methods then change one column of an existing row,
 * found by outindentid. Every method checks that the connection is open, binds parameters to one
 * PreparedStatement, logs and rethrows any failure, and closes the statement in finally.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.OutIndentGetBill;
import com.mz.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 退货收货单
 */
public class OutIndentGetBillDao {
	/**
	 * Shared by all instances; the debug lines log each SQL text and the key values that get
	 * bound.
	 */
	private static Logger logger = LoggerFactory.getLogger(OutIndentGetBillDao.class);

	/**
	 * 获取最新的退货收货单
	 * 
	 * @param conn
	 * @param orderNoPrefix
	 * @return
	 */
	public String getLatestBillNo(Connection conn, String orderNoPrefix) throws Exception {
		logger.debug("executing method:getLatestBillNo(Connection conn, String orderNoPrefix) .");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// TOP (1) with ORDER BY DESC returns the greatest id by string comparison, so ids only
			// rank correctly when all ids with the prefix have the same length: for example,
			// TH2301009 outranks TH23010010. TABLOCKX asks SQL Server for an exclusive table lock,
			// held for the caller's transaction (or just this statement under auto-commit), so two
			// callers cannot read the same latest number while one of them has yet to insert.
			String sqlStr = "SELECT   TOP (1)  outindentid FROM  d_Outindent WITH (TABLOCKX) WHERE  outindentid LIKE ? ORDER BY outindentid DESC";
			logger.debug("sqlStr=" + sqlStr);
			// Fails before anything is prepared, and callers see only the generic message
			// ConnectionException.
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			logger.debug("orderNoPrefix:" + orderNoPrefix);
			// The prefix is used as a LIKE pattern, so any % or _ inside it acts as a wildcard; a
			// null prefix becomes the literal pattern null%.
			ps.setString(1, orderNoPrefix + "%");

			rs = ps.executeQuery();
			// Stays empty when no id starts with the prefix, which tells the caller that no bill
			// exists yet for it; the loop body runs at most once because of TOP (1).
			String latestBillNo = "";
			while (rs.next()) {
				latestBillNo = rs.getString("outindentid");
			}
			logger.debug("获得的最新的单据编号：" + latestBillNo);
			return latestBillNo;
		} catch (Exception e) {
			logger.warn("获取最新的退货收货单编号时发生错误。");
			// Rethrown unchanged after the warning, so the caller's transaction handling sees the
			// original exception.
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
			logger.debug("executed method:getLatestBillNo(Connection conn, String orderNoPrefix) .");
		}
	}

	/**
	 * 新增退货收货单
	 * 
	 * @param conn
	 * @param bill
	 * @throws Exception
	 */
	public void insert(Connection conn, OutIndentGetBill bill) throws Exception {
		logger.debug("executing method:insert(Connection conn, OutIndentGetBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The list has twenty-three columns and twenty-three placeholders, and the setter
			// calls below must follow the column list exactly, since each call consumes the next
			// columnIndex. ov_sure, chk_sure and sure are not inserted; only the three update
			// methods below set them.
			String sqlStr = "INSERT INTO d_Outindent ("
					+ "outindentid,outindent,MerchantId,depotid,setdate,cr_name,cr_date,comment,backrate,set_depotid,selltype,"
					+ "parentid,cw_sure,ds_type,cwcheck,dtype,chk_name,chk_date,sure_date,sure_name,getsure_date,ov_date,ov_name)"
					+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug("sqlStr=" + sqlStr);
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			logger.debug(" bill.getOutindentid():" + bill.getOutindentid());

			int columnIndex = 1;
			ps.setString(columnIndex++, bill.getOutindentid());
			ps.setString(columnIndex++, bill.getOutindent());
			ps.setString(columnIndex++, bill.getMerchantId());
			ps.setString(columnIndex++, bill.getDepotid());
			ps.setTimestamp(columnIndex++, bill.getSetdate());
			ps.setString(columnIndex++, bill.getCr_name());
			ps.setTimestamp(columnIndex++, bill.getCr_date());
			// The bill comment goes through StringUtil.splitString with 120 before binding, while
			// the product comment in OutIndentGetProductDao uses 50.
			ps.setString(columnIndex++, StringUtil.splitString(bill.getComment(), 120, ""));
			ps.setBoolean(columnIndex++, bill.isBackrate());
			ps.setString(columnIndex++, bill.getSet_depotid());
			ps.setString(columnIndex++, bill.getSelltype());
			ps.setString(columnIndex++, bill.getParentid());
			ps.setInt(columnIndex++, bill.getCw_sure());
			ps.setInt(columnIndex++, bill.getDs_type());
			ps.setInt(columnIndex++, bill.getCwcheck());
			ps.setInt(columnIndex++, bill.getDtype());
			ps.setString(columnIndex++, bill.getChk_name());
			ps.setTimestamp(columnIndex++, bill.getChk_date());
			ps.setTimestamp(columnIndex++, bill.getSure_date());
			ps.setString(columnIndex++, bill.getSure_name());
			ps.setTimestamp(columnIndex++, bill.getGetsure_date());
			ps.setTimestamp(columnIndex++, bill.getOv_date());
			ps.setString(columnIndex++, bill.getOv_name());
			// The affected-row count is ignored.
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("新增退货收货单时发生错误。");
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
			logger.debug("executed method:insert(Connection conn, OutIndentGetBill bill).");
		}
	}

	/**
	 * 更新退货收货单的结案数据
	 * 
	 * @param conn
	 * @param bill
	 * @throws Exception
	 */
	public void updateCloseCase(Connection conn, OutIndentGetBill bill) throws Exception {
		logger.debug("executing method:updateCloseCase(Connection conn, OutIndentGetBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Sets only ov_sure on the row found by outindentid. When no row matches, nothing
			// changes and no error is raised, because the count from executeUpdate is ignored.
			String sqlStr = "UPDATE  d_Outindent Set ov_sure=? WHERE outindentid=?";
			logger.debug("sqlStr=" + sqlStr);
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);

			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getOv_sure());
			ps.setString(columnIndex++, bill.getOutindentid());
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("更新退货收货单的结案数据时发生错误。");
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
			logger.debug("executed method:updateCloseCase(Connection conn, OutIndentGetBill bill).");
		}
	}

	/**
	 * 更新退货收货单的审核数据
	 * 
	 * @param conn
	 * @param bill
	 * @throws Exception
	 */
	public void updateReview(Connection conn, OutIndentGetBill bill) throws Exception {
		logger.debug("executing method:updateReview(Connection conn, OutIndentGetBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Same pattern as updateCloseCase, but for chk_sure.
			String sqlStr = "UPDATE  d_Outindent Set chk_sure=? WHERE outindentid=?";
			logger.debug("sqlStr=" + sqlStr);
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);

			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getChk_sure());
			ps.setString(columnIndex++, bill.getOutindentid());
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("更新退货收货单的审核数据时发生错误。");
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
			logger.debug("executed method:updateReview(Connection conn, OutIndentGetBill bill).");
		}
	}

	/**
	 * 更新退货收货单的登帐数据
	 * 
	 * @param conn
	 * @param bill
	 * @throws Exception
	 */
	public void updateAccount(Connection conn, OutIndentGetBill bill) throws Exception {
		logger.debug("executing method:updateAccount(Connection conn, OutIndentGetBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Same pattern again, for the sure column; all three flag updates expect the row
			// written earlier by insert.
			String sqlStr = "UPDATE  d_Outindent Set sure=? WHERE outindentid=?";
			logger.debug("sqlStr=" + sqlStr);
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);

			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getSure());
			ps.setString(columnIndex++, bill.getOutindentid());
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("更新退货收货单登帐数据时发生错误。");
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
			logger.debug("executed method:updateAccount(Connection conn, OutIndentGetBill bill).");
		}
	}
	/**
	 * 在退货发货单记录退货收货单号
	 * 
	 * @param conn
	 * @param outindentid
	 * @param billNo
	 * @throws Exception
	 */
	public void updateOutIndentSetBillNo(Connection conn, String outindentid, String billNo) throws Exception {
		logger.debug("executing method:updateOutIndentSetBillNo(Connection conn, String outindentid, String billNo).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The quotaid of the row named by outindentid receives billNo. The binding order below
			// is billNo first, then outindentid, which is the reverse of the method's parameters,
			// so swapped arguments at a call site would silently update the wrong row or none.
			String sqlStr = "UPDATE  d_Outindent Set quotaid=? WHERE outindentid=?";
			logger.debug("sqlStr=" + sqlStr);
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);

			int columnIndex = 1;
			ps.setString(columnIndex++, billNo);
			ps.setString(columnIndex++, outindentid);
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("在退货发货单中记录退货收货单号时发生错误。");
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
			logger.debug("executed method:updateOutIndentSetBillNo(Connection conn, String outindentid, String billNo).");
		}
	}
}
