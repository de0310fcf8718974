/*
 * Writes the line items of an AllocationBill into the d_Movesub table as one JDBC batch, on a
 * connection the caller supplies. Every row takes the bill's move id as its first column and the
 * product's own fields for the other fourteen, bound in the column order of the INSERT. The
 * statement is closed here but the connection is not, so the caller keeps control of it and closes
 * it afterwards.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.AllocationBill;
import com.mz.third.entity.jefen.AllocationProduct;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllocationProductDao {
	private static Logger logger = LoggerFactory.getLogger(AllocationProductDao.class);
	
	/**
	 * Binds one parameter set per product and sends them all with a single executeBatch call. An
	 * empty product list runs an empty batch and inserts nothing. A null bill or product list
	 * fails with a NullPointerException, which is logged and rethrown.
	 */
	public void insertBatch(Connection conn, AllocationBill bill) throws Exception {
		logger.debug("executing method:insertBatch(Connection conn, AllocationBill bill).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			String sqlStr = "INSERT INTO d_Movesub (moveid,boxid,clothingid,styleid,colorid,sizeid,j_cost,j_price,x_price,discount,s_price,set_nums,get_nums,comment,chknums) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug("sqlStr=" + sqlStr);
			// Checked before preparing, so a null or closed connection surfaces as a plain
			// Exception with the message ConnectionException rather than as a driver error.
			if ((conn == null) || (conn.isClosed())) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");				
			}
			ps = conn.prepareStatement(sqlStr);
			
		    List<AllocationProduct> products = bill.getProducts();
		    
		    
		    for (int i = 0; i < products.size(); i++) {
		    	// Restarts at 1 for each product because JDBC parameters are 1-based and every row
		    	// binds the same 15 placeholders; after the last setter it stands at 16.
		    	int tmpPreIndex = 1;
		        AllocationProduct product = (products.get(i));
		        logger.debug("bill.getMoveid()"+bill.getMoveid());
		        logger.debug("product.getBoxid()"+product.getBoxid());
		        logger.debug("product.getClothingid()"+product.getClothingid());
		        logger.debug("product.getStyleid()"+product.getStyleid());
		        logger.debug("product.getColorid()"+product.getColorid());
		        logger.debug("product.getSizeid()"+product.getSizeid());
		        logger.debug("product.getJ_cost()"+product.getJ_cost());
		        logger.debug("product.getJ_price()"+product.getJ_price());
		        logger.debug("product.getX_price()"+product.getX_price());
		        logger.debug("product.getDiscount()"+product.getDiscount());
		        logger.debug("product.getS_price()"+product.getS_price());
		        logger.debug("product.getSet_nums()"+product.getSet_nums());
		        logger.debug("product.getGet_nums()"+product.getGet_nums());
		        logger.debug("product.getComment()"+product.getComment());
		        logger.debug("product.getChknums()"+product.getChknums());
		        // Bind order must match the column list in sqlStr exactly, so moving a column
		        // there means moving its setter here.
		        ps.setString(tmpPreIndex++, bill.getMoveid());//moveid
		        ps.setString(tmpPreIndex++, product.getBoxid());//boxid
		        ps.setString(tmpPreIndex++, product.getClothingid());//clothingid
		        ps.setString(tmpPreIndex++, product.getStyleid());//styleid
		        ps.setString(tmpPreIndex++, product.getColorid());//colorid
		        ps.setString(tmpPreIndex++, product.getSizeid());//sizeid
		        ps.setBigDecimal(tmpPreIndex++, product.getJ_cost());//j_cost
		        ps.setBigDecimal(tmpPreIndex++, product.getJ_price());//j_price
		        ps.setBigDecimal(tmpPreIndex++, product.getX_price());//x_price
		        ps.setBigDecimal(tmpPreIndex++, product.getDiscount());//discount
		        ps.setBigDecimal(tmpPreIndex++, product.getS_price());//s_price
		        ps.setInt(tmpPreIndex++, product.getSet_nums());//set_nums
		        ps.setInt(tmpPreIndex++, product.getGet_nums());//get_nums
		        ps.setString(tmpPreIndex++, product.getComment());//comment
		        ps.setInt(tmpPreIndex++, product.getChknums());//chknums
		        ps.addBatch();
		    }	
		    // Nothing reaches the database until this call; a failing row makes the driver throw,
		    // and the catch logs that exception and rethrows it.
		    ps.executeBatch();
		    ps.clearBatch();
		}
		catch (Exception e) {
			logger.warn("批量插入销售商品数据时发生错误。");
			// The caught exception is rethrown unchanged, so callers see the driver's own
			// exception type and message.
			throw e;
		}
		finally {
			try {
				if ((rs != null) && (!rs.isClosed())) {
					rs.close();
				}
				// Close failures are only logged, so they do not replace an exception already
				// thrown from the try block.
				if ((ps != null) && (!ps.isClosed())) {
					ps.close();
				}
			}
			catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:insertBatch(Connection conn, AllocationBill bill).");
		}
	}
}
