/*
 * Writes the product lines of one SellBill into d_Sellsub, one row per entry of
 * bill.getProducts(), each tagged with the bill's sellid. All rows go through a single prepared
 * statement queued as a JDBC batch and sent together by executeBatch. As in SellBillDao, the
 * caller supplies and keeps the connection and its transaction, and the statement is closed in
 * finally.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.SellBill;
import com.mz.third.entity.jefen.SellProduct;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SellProductDao {
	
	private static Logger logger = LoggerFactory.getLogger(SellProductDao.class);
	
	/**
	 * 批量插入发货单商品。
	 * @param conn	数据库连接
	 * @param bill	发货单
	 * @throws Exception
	 */
	public void insertBatch(Connection conn, SellBill bill) throws Exception {
		
		logger.debug("executing method:insertBatch(Connection conn, SellBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "INSERT INTO d_Sellsub (" 
				+ "sellid,boxid,clothingid,styleid,colorid,sizeid,j_cost,j_price,"
				+ "x_price,discount,a_discount,s_price,set_nums,comment,backrate,"
				+ "numrate,styrate,phs_price"
				+ ") VALUES("
				+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"
				+ ")";
			
			logger.debug("sqlStr=" + sqlStr);
			
			// A null or closed connection throws ConnectionException before any row is queued.
			if (null != conn && !conn.isClosed()) {
				
				ps = conn.prepareStatement(sqlStr);
				// A null product list throws NullPointerException at size(), which is logged and
				// rethrown by the catch below. An empty list queues no rows.
				List<SellProduct> products = bill.getProducts();
				
				for (int i = 0; i < products.size(); i++) {
					
					// Reset for each product so that every queued row binds its 18 placeholders
					// from position 1 again.
					int columnIndex = 1;
					SellProduct product = products.get(i);
					logger.debug("bill.getSellid()" + bill.getSellid());
					logger.debug("product.getBoxid()" + product.getBoxid());
					logger.debug("product.getClothingid()" + product.getClothingid());
					logger.debug("product.getStyleid()" + product.getStyleid());
					logger.debug("product.getColorid()" + product.getColorid());
					logger.debug("product.getSizeid()" + product.getSizeid());
					logger.debug("product.getDiscount()" + product.getDiscount());
					logger.debug("product.getJ_cost()" + product.getJ_cost());
					logger.debug("product.getJ_price()" + product.getJ_price());
					logger.debug("product.getX_price()" + product.getX_price());
					logger.debug("product.getS_price()" + product.getS_price());
					logger.debug("product.getPhs_price()" + product.getPhs_price());
					logger.debug("product.getSet_nums()" + product.getSet_nums());
					logger.debug("product.getGet_nums()" + product.getGet_nums());
					logger.debug("product.getComment()" + product.getComment());
					logger.debug("product.getBackmaxday()" + product.getBackmaxday());
					logger.debug("product.getNumrate()" + product.getNumrate());
					logger.debug("product.getStyrate()" + product.getStyrate());
					logger.debug("product.getChknums()" + product.getChknums());
					logger.debug("product.getNumrate()" + product.getNumrate());
					logger.debug("product.getStyrate()" + product.getStyrate());
					
					// The sellid comes from the bill, not the product, so all rows share the
					// header's key. The order of the binds must follow the 18-column list above.
					ps.setString(columnIndex++, bill.getSellid());
					ps.setString(columnIndex++, product.getBoxid());
					ps.setString(columnIndex++, product.getClothingid());
					ps.setString(columnIndex++, product.getStyleid());
					ps.setString(columnIndex++, product.getColorid());
					ps.setString(columnIndex++, product.getSizeid());
					ps.setBigDecimal(columnIndex++, product.getJ_cost());
					ps.setBigDecimal(columnIndex++, product.getJ_price());
					ps.setBigDecimal(columnIndex++, product.getX_price());
					ps.setBigDecimal(columnIndex++, product.getDiscount());
					ps.setBigDecimal(columnIndex++, product.getA_discount());
					ps.setBigDecimal(columnIndex++, product.getS_price());
					ps.setInt(columnIndex++, product.getSet_nums());
					ps.setString(columnIndex++, product.getComment());
					ps.setBigDecimal(columnIndex++, product.getBackrate());
					ps.setBigDecimal(columnIndex++, product.getNumrate());
					ps.setBigDecimal(columnIndex++, product.getStyrate());
					ps.setBigDecimal(columnIndex++, product.getPhs_price());
					ps.addBatch();
				}
				
				// All queued rows reach the database here. If any row fails, the resulting
				// SQLException is rethrown; whether rows already applied remain depends on the
				// caller's transaction.
				ps.executeBatch();
				ps.clearBatch();
			} else {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
		} catch (Exception e) {
			logger.warn("批量插入发货单商品数据时发生错误。");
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
			logger.debug("executed method:insertBatch(Connection conn, SellBill bill).");
		}
		
	}

}
