/*
 * Reads and writes sales-bill rows in the d_Retail table over a JDBC connection that the caller
 * supplies and keeps open, since no method here closes or commits it. getLatestBillNo finds the
 * greatest existing retailid for a prefix. insert adds a full row with sure and chk_sure both 0,
 * and updateReview and updateAccount later set chk_sure or sure for one retailid. Each method
 * checks the connection first, logs any failure as a warning and rethrows it, and closes its
 * statement in finally.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.SalesBill;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @category 销售单DAO
 *
 */
public class SalesBillDao {

	private static Logger logger = LoggerFactory.getLogger(SalesBillDao.class);
	/**
	 *
	 * 获取最新的单据编号
	 * @param conn 数据库连接对象
	 * @param billNoPrefix 单据编号前缀
	 * @return 最新单据编号
	 * @throws Exception
	 */
	public String getLatestBillNo(Connection conn, String billNoPrefix) throws Exception {
		    logger.debug("executing method:getLatestBillNo(Connection conn, String billNoPrefix) .");
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				// TOP (1) with ORDER BY retailid DESC returns only the greatest matching id in
				// string order. For example, with prefix "R01" and ids "R010009" and "R010010", it
				// yields "R010010". The TABLOCKX hint asks SQL Server for an exclusive lock on the
				// whole table, held until the caller's transaction ends.
				String sqlStr = "SELECT   TOP (1)  retailid FROM  d_Retail WITH (TABLOCKX) WHERE  retailid LIKE ? ORDER BY retailid DESC";
				logger.debug("sqlStr=" + sqlStr);
				// Checked before preparing, so a null or closed connection surfaces as an
				// Exception with message "ConnectionException" rather than as a driver error.
				if (conn == null || conn.isClosed()) {
					logger.error("数据库连接不可用或被关闭。");
					throw new Exception("ConnectionException");
				}
				ps = conn.prepareStatement(sqlStr);
				logger.debug("billNoPrefix:" + billNoPrefix);
				// The prefix becomes a LIKE pattern with % appended, so any % or _ inside the
				// prefix itself also acts as a wildcard.
				ps.setString(1, billNoPrefix + "%");
				rs = ps.executeQuery();
				// This value is returned unchanged when no row matches, so the result is an empty
				// string, never null, in that case.
				String latestBillNo = "";
				while (rs.next()) {
					latestBillNo = rs.getString("retailid");
				}
				logger.debug("获得的最新的单据编号：" + latestBillNo);
				return latestBillNo;
			} catch (Exception e) {
				logger.warn("获取最新的销售单编号时发生错误。");
				throw e;
			} finally {
				// Failures while closing are logged and swallowed, so they never replace an
				// exception already thrown from the try block.
				try {
					if (rs != null && (!rs.isClosed())) {
						rs.close();
					}
					if (ps != null && (!ps.isClosed())) {
						ps.close();
					}
				} catch (SQLException e) {
					logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
				}
				logger.debug("executed method:getLatestBillNo(Connection conn, String billNoPrefix) .");
			}
		}


	/**
	 *
	 * 新增销售单
	 * @param conn 数据库连接对象
	 * @param bill 销售单实体bean
	 * @throws Exception
	 */
	public void insert(Connection conn, SalesBill bill) throws Exception {
		logger.debug("executing method:insert(Connection conn, SalesBill bil).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "INSERT INTO d_Retail (retailid,retail,depotid,vipcode,sure,chk_sure,setdate,daystat,discount,s_sums,z_sums,s_name,x_name,chk_name,chk_date,sure_date,sure_name,poscode,comment,crdate,cr_name,tmp,maxtem,mixtem,cwchk,cx,cwpz,dtype,cardsums,cardid,FIsCalc,FCalcSums,back,bank_cardid,bank_sums,bank_recodes,cr_date) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug("sqlStr=" + sqlStr);
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			// Placeholders are filled strictly in the order of the column list above. Adding or
			// moving a column means adding its setter at the same position, or every later value
			// shifts by one.
			int columnIndex = 1;
			ps.setString(columnIndex++, bill.getRetailid());
			ps.setString(columnIndex++, bill.getRetail());
			ps.setString(columnIndex++, bill.getDepotid());
			ps.setString(columnIndex++, bill.getVipcode());
			// sure and chk_sure always start at 0 on insert; updateAccount and updateReview are
			// the methods that later change them for this retailid.
			ps.setInt(columnIndex++, 0);
	  	    ps.setInt(columnIndex++, 0);
			ps.setTimestamp(columnIndex++, bill.getSetdate());
			ps.setString(columnIndex++, bill.getDaystat());
			ps.setBigDecimal(columnIndex++, bill.getDiscount());
			ps.setBigDecimal(columnIndex++, bill.getS_sums());
			ps.setBigDecimal(columnIndex++, bill.getZ_sums());
			ps.setString(columnIndex++, bill.getS_name());
			ps.setString(columnIndex++, bill.getX_name());
			ps.setString(columnIndex++, bill.getChk_name());
			ps.setTimestamp(columnIndex++, bill.getChk_date());
			ps.setTimestamp(columnIndex++, bill.getSure_date());
			ps.setString(columnIndex++, bill.getSure_name());
			ps.setString(columnIndex++, bill.getPoscode());
			ps.setString(columnIndex++, bill.getComment());
			ps.setTimestamp(columnIndex++, bill.getCrdate());
			ps.setString(columnIndex++, bill.getCr_name());
			ps.setBoolean(columnIndex++, bill.isTmp());
			ps.setInt(columnIndex++, bill.getMaxtem());
			ps.setInt(columnIndex++, bill.getMixtem());
			ps.setBoolean(columnIndex++, bill.isCwchk());
			ps.setString(columnIndex++, bill.getCx());
			ps.setInt(columnIndex++, bill.getCwpz());
			ps.setInt(columnIndex++, bill.getDtype());
			ps.setBigDecimal(columnIndex++, bill.getCardsums());
			ps.setString(columnIndex++, bill.getCardid());
			ps.setBoolean(columnIndex++, bill.isFIsCalc());
			ps.setBigDecimal(columnIndex++, bill.getFCalcSums());
			ps.setInt(columnIndex++, bill.getBack());
			// bank_cardid and bank_recodes are bound with setNString, which sends them as national
			// (Unicode) character data, unlike the other text columns.
			ps.setNString(columnIndex++, bill.getBank_cardid());
			ps.setBigDecimal(columnIndex++, bill.getBank_sums());
			ps.setNString(columnIndex++, bill.getBank_recodes());
			ps.setTimestamp(columnIndex++, bill.getCr_date());
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("新增销售单时发生错误。", e);
			throw e;
		} finally {
			try {
				if (rs != null && (!rs.isClosed())) {
					rs.close();
				}
				if (ps != null && (!ps.isClosed())) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:insert(Connection conn, SalesBill bil).");
		}
	}

	/**
	 *
	 * 更新销售单审核数据
	 *
	 * @param conn 数据库连接对象
	 * @param bill 销售单实体bean
	 * @throws Exception
	 */
	public void updateReview(Connection conn, SalesBill bill) throws Exception {
		logger.debug("executing method:updateReview(Connection conn, SalesBill bil).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Rows are matched by retailid only. If no row matches, executeUpdate changes nothing,
			// and since the affected-row count is ignored, no error is raised.
			String sqlStr = "UPDATE d_Retail SET chk_sure=? WHERE retailid =?";
			logger.debug("sqlStr=" + sqlStr);
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			int columnIndex = 1;
			logger.debug("bill.getChk_sure()" + bill.getChk_sure());
			logger.debug("bill.getRetailid()" + bill.getRetailid());
			ps.setInt(columnIndex++, bill.getChk_sure());
			ps.setString(columnIndex++, bill.getRetailid());
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("更新销售单审核数据时发生错误。", e);
			throw e;
		} finally {
			try {
				if (rs != null && (!rs.isClosed())) {
					rs.close();
				}
				if (ps != null && (!ps.isClosed())) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:updateReview(Connection conn, SalesBill bil).");
		}
	}

	/**
	 *
	 * 更新销售单登帐数据
	 *
	 * @param conn 数据库连接对象
	 * @param bill 销售单实体bean
	 * @throws Exception
	 */
	public void updateAccount(Connection conn, SalesBill bill) throws Exception {
		logger.debug("executing method:updateAccount(Connection conn, SalesBill bil).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Follows the same pattern as updateReview but writes the sure column from
			// bill.getSure(); only retailid and sure are read from the bill.
			String sqlStr = "UPDATE d_Retail SET sure=? WHERE retailid =?";
			logger.debug("sqlStr=" + sqlStr);
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			int columnIndex = 1;
			ps.setInt(columnIndex++, bill.getSure());
			ps.setString(columnIndex++, bill.getRetailid());
			ps.executeUpdate();
		} catch (Exception e) {
			logger.warn("更新销售单登帐数据时发生错误。", e);
			throw e;
		} finally {
			try {
				if (rs != null && (!rs.isClosed())) {
					rs.close();
				}
				if (ps != null && (!ps.isClosed())) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:updateAccount(Connection conn, SalesBill bil).");
		}
	}
}
