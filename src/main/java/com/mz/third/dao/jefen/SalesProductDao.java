/*
 * Writes the product lines of a sales bill into d_Retailsub as one JDBC batch over a caller-owned
 * connection, which it neither commits nor closes. Every line is tied to its bill by copying
 * bill.getRetailid() into each row, so that id must already be set on the bill. Most money values
 * are rounded to two decimals before binding. Failures are logged and rethrown.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.SalesBill;
import com.mz.third.entity.jefen.SalesProduct;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @category 销售商品DAO
 *
 */
public class SalesProductDao {

	private static Logger logger = LoggerFactory.getLogger(SalesProductDao.class);
	/**
	 * 批量新增销售商品
	 *
	 * @param conn 数据库连接对象
	 * @param bill 销售单实体
	 * @throws Exception
	 */
	public void insertBatch(Connection conn, SalesBill bill) throws Exception {
		logger.debug("executing method:insertBatch(Connection conn, SalesBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "INSERT INTO d_Retailsub (retailid,boxid,clothingid,styleid,sizeid,colorid,j_cost,j_price,"
					+ "x_price,discount,s_price,nums,back,comment,larg,worktc,scale,scale1,vipcentum,vipcardid,FSSums,"
					+ "FCalcSums,FCalcPrice,vipdisc,cxdisc) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug("sqlStr=" + sqlStr);
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			// One prepared statement is reused for all lines. Each loop pass binds all 25
			// placeholders afresh and queues them with addBatch, so nothing reaches the database
			// until executeBatch.
			ps = conn.prepareStatement(sqlStr);
			List<SalesProduct> products = bill.getProducts();
			for (int i = 0; i < products.size(); i++) {
				int columnIndex = 1;
				SalesProduct product = products.get(i);
				logger.debug("bill.getRetailid()" + bill.getRetailid());
				logger.debug("product.getBoxid()" + product.getBoxid());
				logger.debug("product.getClothingid()" + product.getClothingid());
				logger.debug("product.getStyleid()" + product.getStyleid());
				logger.debug("product.getSizeid()" + product.getSizeid());
				logger.debug("product.getColorid()" + product.getColorid());
				// These debug lines call setScale on the same getters as the binding below, and
				// the string is built whatever the log level. So j_cost, j_price, x_price,
				// s_price, vipcentum, FSSums, FCalcSums and FCalcPrice must be non-null, or a
				// NullPointerException is thrown here.
				logger.debug("product.getJ_cost()" + product.getJ_cost().setScale(2, BigDecimal.ROUND_HALF_UP));
				logger.debug("product.getJ_price()" + product.getJ_price().setScale(2, BigDecimal.ROUND_HALF_UP));
				logger.debug("product.getX_price()" + product.getX_price().setScale(2, BigDecimal.ROUND_HALF_UP));
				logger.debug("product.getDiscount()" + product.getDiscount());
				logger.debug("product.getS_price()" + product.getS_price().setScale(2, BigDecimal.ROUND_HALF_UP));
				logger.debug("product.getNums()" + product.getNums());
				logger.debug("product.isBack()" + product.isBack());
				logger.debug("product.isLarg()" + product.isLarg());
				logger.debug("product.getComment()" + product.getComment());
				logger.debug("product.getWorktc()" + product.getWorktc());
				logger.debug("product.getScale()" + product.getScale());
				logger.debug("product.getScale1()" + product.getScale1());
				logger.debug("product.getVipcentum()" + product.getVipcentum().setScale(2, BigDecimal.ROUND_HALF_UP));
				logger.debug("product.getVipcardid()" + product.getVipcardid());
				logger.debug("product.getFSSums()" + product.getFSSums().setScale(2, BigDecimal.ROUND_HALF_UP));
				logger.debug("product.getFCalcSums()" + product.getFCalcSums().setScale(2, BigDecimal.ROUND_HALF_UP));
				logger.debug("product.getFCalcPrice()" + product.getFCalcPrice().setScale(2, BigDecimal.ROUND_HALF_UP));
				logger.debug("product.getVipdisc()" + product.getVipdisc());
				logger.debug("product.getCxdisc()" + product.getCxdisc());
				ps.setString(columnIndex++, bill.getRetailid());
				ps.setString(columnIndex++, product.getBoxid());
				ps.setString(columnIndex++, product.getClothingid());
				ps.setString(columnIndex++, product.getStyleid());
				ps.setString(columnIndex++, product.getSizeid());
				ps.setString(columnIndex++, product.getColorid());
				// setScale(2, ROUND_HALF_UP) rounds to cents with halves going up; for example,
				// 12.345 becomes 12.35 and 12.344 becomes 12.34. discount, worktc, scale, scale1,
				// vipdisc and cxdisc are bound unrounded.
				ps.setBigDecimal(columnIndex++, product.getJ_cost().setScale(2, BigDecimal.ROUND_HALF_UP));
				ps.setBigDecimal(columnIndex++, product.getJ_price().setScale(2, BigDecimal.ROUND_HALF_UP));
				ps.setBigDecimal(columnIndex++, product.getX_price().setScale(2, BigDecimal.ROUND_HALF_UP));
				ps.setBigDecimal(columnIndex++, product.getDiscount());
				ps.setBigDecimal(columnIndex++, product.getS_price().setScale(2, BigDecimal.ROUND_HALF_UP));
				ps.setInt(columnIndex++, product.getNums());
				// back is bound before comment and larg after it, matching the column list rather
				// than the order of the log lines above.
				ps.setBoolean(columnIndex++, product.isBack());
				ps.setString(columnIndex++, product.getComment());
				ps.setBoolean(columnIndex++, product.isLarg());
				ps.setBigDecimal(columnIndex++, product.getWorktc());
				ps.setBigDecimal(columnIndex++, product.getScale());
				ps.setBigDecimal(columnIndex++, product.getScale1());
				ps.setBigDecimal(columnIndex++, product.getVipcentum().setScale(2, BigDecimal.ROUND_HALF_UP));
				ps.setString(columnIndex++, product.getVipcardid());
				ps.setBigDecimal(columnIndex++, product.getFSSums().setScale(2, BigDecimal.ROUND_HALF_UP));
				ps.setBigDecimal(columnIndex++, product.getFCalcSums().setScale(2, BigDecimal.ROUND_HALF_UP));
				ps.setBigDecimal(columnIndex++, product.getFCalcPrice().setScale(2, BigDecimal.ROUND_HALF_UP));
				ps.setBigDecimal(columnIndex++, product.getVipdisc());
				ps.setBigDecimal(columnIndex++, product.getCxdisc());
				ps.addBatch();
			}
			// The returned array holds one update count per queued line, in list order, and the
			// counts are only logged, not checked. A failing row makes the driver throw a
			// BatchUpdateException, which the catch below rethrows.
			int[] counts = ps.executeBatch();
			for (int j = 0; j < counts.length; j++) {
				logger.debug(counts[j] + "");
			}
			ps.clearBatch();
		} catch (Exception e) {
			logger.warn("批量插入销售商品数据时发生错误。", e);
			throw e;
		} finally {
			// Close errors are only logged, so an earlier batch failure is the exception the
			// caller sees.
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
			logger.debug("executed method:insertBatch(Connection conn, SalesBill bill).");
		}
	}
}
