/*
 * Writes the product lines of one bill into d_outindentSETsub as a single JDBC batch, one row per
 * entry in bill.getProducts(), each keyed by the bill's outindentid. Like the bill DAO, it uses
 * the caller's connection, logs and rethrows failures, closes only its own statement, and never
 * commits.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.OutIndentSetBill;
import com.mz.third.entity.jefen.OutIndentSetProduct;
import com.mz.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutIndentSetProductDao {
	private static Logger logger = LoggerFactory.getLogger(OutIndentSetProductDao.class);
	/**
	 * A null product list throws inside the try block, so it is logged and rethrown like a
	 * database error; an empty list adds no rows before executeBatch runs.
	 */
	public void insertBatch(Connection conn, OutIndentSetBill bill) throws Exception{
		logger.debug("executing method:insertBatch(Connection conn, OutIndentSetBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			String sqlStr = "INSERT INTO d_outindentSETsub " +
					"(outindentid,boxid,clothingid,styleid,colorid,sizeid," +
					"cost,s_price,nums,discount,j_price,x_price,comment) VALUES(?,?,?,?,?,?," +
					"?,?,?,?,?,?,?)";
			logger.debug("sqlStr=" + sqlStr);
			if(conn != null && !conn.isClosed()){
				ps = conn.prepareStatement(sqlStr);
				List<OutIndentSetProduct> products = bill.getProducts();
				for(int i = 0; i < products.size(); i++){
					// Reset for each product because parameters are numbered from 1 for every
					// batch entry; all 13 are set on each pass, so no value carries over from the
					// previous product.
					int columnIndex = 1;
					OutIndentSetProduct product = products.get(i);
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

					// The outindentid comes from the bill, not the product, so every line in the
					// batch belongs to the same header; a bill with three products yields three
					// rows sharing that id.
					ps.setString(columnIndex++, bill.getOutindentid());
					ps.setString(columnIndex++, product.getBoxid());
					ps.setString(columnIndex++, product.getClothingid());
					ps.setString(columnIndex++, product.getStyleid());
					ps.setString(columnIndex++, product.getColorid());
					ps.setString(columnIndex++, product.getSizeid());
					ps.setBigDecimal(columnIndex++, product.getCost());
					ps.setBigDecimal(columnIndex++, product.getS_price());
					ps.setInt(columnIndex++, product.getNums());
					ps.setBigDecimal(columnIndex++, product.getDiscount());
					ps.setBigDecimal(columnIndex++, product.getJ_price());
					ps.setBigDecimal(columnIndex++, product.getX_price());
					// The comment goes through StringUtil.splitString with 120 and an empty
					// string, as in the header insert.
					ps.setString(columnIndex++, StringUtil.splitString(product.getComment(), 120, ""));
					ps.addBatch();
				}
				// All rows are sent in one executeBatch call; clearBatch then empties the
				// statement's batch before finally closes it.
				ps.executeBatch();
				ps.clearBatch();
			} else{
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
		}catch(Exception e){
			logger.warn("批量插入退货收货单商品数据时发生错误。");
			throw e;
		}finally{
			try{
				if(rs != null && !rs.isClosed())rs.close();
				if(ps != null && !ps.isClosed())ps.close();
			}catch(SQLException e){
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:insertBatch(Connection conn, OutIndentSetBill bill).");
		}
	}
}
