/*
 * Writes every line item of a bill into d_Quotasub as one JDBC batch, using the bill's quotaid as
 * the link on each row. The caller supplies the connection and owns any transaction, since nothing
 * here commits.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.QuotaBill;
import com.mz.third.entity.jefen.QuotaProduct;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配货单商品
 */
public class QuotaProductDao {

	private static Logger logger = LoggerFactory.getLogger(QuotaProductDao.class);

	/**
	 * 配货单商品数据批量插入
	 * 
	 * @param conn
	 * @param bill
	 * @throws Exception
	 * @return void
	 */
	public void insertBatch(Connection conn, QuotaBill bill) throws Exception {
		// Requires bill.getProducts() to be non-null, because size() is called on it. An empty
		// list adds nothing to the batch, so no rows are inserted.
		logger.debug("executing method:insertBatch(Connection conn, QuotaBill bill).");

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			String sqlStr = "INSERT INTO d_Quotasub (quotaid,boxid,clothingid,styleid,colorid,sizeid,discount,px_price,s_price,nums,comment,pj_price,j_cost,backrate,backmaxday,numrate,styrate,fhnums,rate) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug("sqlStr=" + sqlStr);

			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			// The statement is prepared once and reused for every product. Each pass overwrites
			// all 19 parameters, and addBatch records the current parameter set as one row.
			ps = conn.prepareStatement(sqlStr);

			// 循环商品
			List<QuotaProduct> products = bill.getProducts();

			for (int i = 0; i < products.size(); i++) {

				// Reset to 1 for each product, so every row binds parameters 1 to 19 in the column
				// order of the INSERT.
				int columnIndex = 1;
				QuotaProduct product = products.get(i);

				logger.debug("bill.getQuotaid()" + bill.getQuotaid());
				logger.debug("product.getBoxid()" + product.getBoxid());
				logger.debug("product.getClothingid()" + product.getClothingid());
				logger.debug("product.getStyleid()" + product.getStyleid());
				logger.debug("product.getColorid()" + product.getColorid());
				logger.debug("product.getSizeid()" + product.getSizeid());
				logger.debug("product.getDiscount()" + product.getDiscount());
				logger.debug("product.getJ_cost()" + product.getJ_cost());
				logger.debug("product.getJ_price()" + product.getPj_price());
				logger.debug("product.getX_price()" + product.getPx_price());
				logger.debug("product.getS_price()" + product.getS_price());
				logger.debug("product.getNums()" + product.getNums());
				logger.debug("product.getComment()" + product.getComment());
				logger.debug("product.getBackmaxday()" + product.getBackmaxday());
				logger.debug("product.getNumrate()" + product.getNumrate());
				logger.debug("product.getStyrate()" + product.getStyrate());
				logger.debug("product.getFhnums()" + product.getFhnums());
				logger.debug("product.getRate()" + product.getRate());

				// quotaid comes from the bill rather than the product, so every row in the batch
				// belongs to the same bill.
				ps.setString(columnIndex++, bill.getQuotaid());
				ps.setString(columnIndex++, product.getBoxid());
				ps.setString(columnIndex++, product.getClothingid());
				ps.setString(columnIndex++, product.getStyleid());
				ps.setString(columnIndex++, product.getColorid());
				ps.setString(columnIndex++, product.getSizeid());
				ps.setBigDecimal(columnIndex++, product.getDiscount());
				ps.setBigDecimal(columnIndex++, product.getPx_price());
				ps.setBigDecimal(columnIndex++, product.getS_price());
				ps.setInt(columnIndex++, product.getNums());
				ps.setString(columnIndex++, product.getComment());
				ps.setBigDecimal(columnIndex++, product.getPj_price());
				ps.setBigDecimal(columnIndex++, product.getJ_cost());
				ps.setBigDecimal(columnIndex++, product.getBackrate());
				ps.setInt(columnIndex++, product.getBackmaxday());
				ps.setBigDecimal(columnIndex++, product.getNumrate());
				ps.setBigDecimal(columnIndex++, product.getStyrate());
				ps.setInt(columnIndex++, product.getFhnums());
				ps.setBigDecimal(columnIndex++, product.getRate());

				ps.addBatch();
			}
			// executeBatch sends all collected rows together. If it throws, the catch logs and
			// rethrows; which rows were already applied depends on the driver and on the
			// connection's transaction.
			ps.executeBatch();
			// Empties the statement's batch after a successful run, before finally closes the
			// statement.
			ps.clearBatch();

		} catch (Exception e) {
			logger.warn("批量插入配货单商品数据时发生异常。");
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
				// Close errors are only logged, so they don't hide an exception thrown from the
				// batch.
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:insertBatch(Connection conn, QuotaBill bill).");
		}
	}

}
