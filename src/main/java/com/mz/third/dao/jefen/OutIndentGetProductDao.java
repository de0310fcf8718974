/*
 * Writes every product line of one return-receipt bill into d_Outindentsub as a single JDBC batch
 * on the caller's connection, with each row keyed by the bill's outindentid. The caller controls
 * the transaction: nothing here commits, rolls back or closes the connection, and failures are
 * logged and rethrown.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.OutIndentGetBill;
import com.mz.third.entity.jefen.OutIndentGetProduct;
import com.mz.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 退货收货单商品
 */
public class OutIndentGetProductDao {
	private static Logger logger = LoggerFactory.getLogger(OutIndentGetProductDao.class);

	/**
	 * 批量插入商品数据
	 * 
	 * @param conn
	 * @param bill
	 * @throws Exception
	 */
	public void insertBatch(Connection conn, OutIndentGetBill bill) throws Exception {
		logger.debug("executing method:insertBatch(Connection conn, OutIndentGetBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "INSERT INTO d_Outindentsub (outindentid,boxid,clothingid,styleid,colorid,sizeid,cost,s_price,nums,comment,j_price,discount,x_price)"
					+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug("sqlStr=" + sqlStr);
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			// A null product list throws NullPointerException here, which is logged and rethrown
			// like any other error; an empty list sends an empty batch and inserts nothing.
			List<OutIndentGetProduct> products = bill.getProducts();
			for (int i = 0; i < products.size(); i++) {
				// Reset for each product so that every row binds from parameter 1.
				int columnIndex = 1;
				OutIndentGetProduct product = products.get(i);
				logger.debug("bill.getOutindentid()" + bill.getOutindentid());
				logger.debug("product.getBoxid()" + product.getBoxid());
				logger.debug("product.getClothingid()" + product.getClothingid());
				logger.debug("product.getStyleid()" + product.getStyleid());
				logger.debug("product.getColorid()" + product.getColorid());
				logger.debug("product.getSizeid()" + product.getSizeid());

				logger.debug("product.getDiscount()" + product.getDiscount());
				logger.debug("product.getCost()" + product.getCost());
				logger.debug("product.getJ_price()" + product.getJ_price());
				logger.debug("product.getX_price()" + product.getX_price());
				logger.debug("product.getS_price()" + product.getS_price());
				logger.debug("product.getNums()" + product.getNums());
				logger.debug("product.getComment()" + product.getComment());
				logger.debug("product.getChknums()" + product.getChknums());
				// Binding follows the INSERT column list (cost, s_price, nums, comment, j_price,
				// discount, x_price), not the order of the debug lines above; chknums is logged
				// but has no column.
				ps.setString(columnIndex++, bill.getOutindentid());
				ps.setString(columnIndex++, product.getBoxid());
				ps.setString(columnIndex++, product.getClothingid());
				ps.setString(columnIndex++, product.getStyleid());
				ps.setString(columnIndex++, product.getColorid());
				ps.setString(columnIndex++, product.getSizeid());
				ps.setBigDecimal(columnIndex++, product.getCost());
				ps.setBigDecimal(columnIndex++, product.getS_price());
				ps.setInt(columnIndex++, product.getNums());
				ps.setString(columnIndex++, StringUtil.splitString(product.getComment(), 50, ""));
				ps.setBigDecimal(columnIndex++, product.getJ_price());
				ps.setBigDecimal(columnIndex++, product.getDiscount());
				ps.setBigDecimal(columnIndex++, product.getX_price());
				// Rows are only queued here, and none reach the database until executeBatch runs.
				ps.addBatch();
			}
			// All queued rows are sent together, and clearBatch then empties the queue before the
			// statement is closed.
			ps.executeBatch();
			ps.clearBatch();
		} catch (Exception e) {
			logger.warn("批量插入退货收货单商品数据时发生错误。");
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
			logger.debug("executed method:insertBatch(Connection conn, OutIndentGetBill bill).");
		}
	}
}
