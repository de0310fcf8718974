/*
 * Adjusts stock quantities in j_stock, keyed by depot and clothing id, by subtracting or adding
 * each Inventory's k_num as one JDBC batch on a caller-supplied connection. The two methods differ
 * only in the sign of the update. Both stamp lastdate with a single timestamp taken before the
 * loop. The statement is closed here, but the connection stays open for the caller.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.Inventory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InventoryDao {
	private static Logger logger = LoggerFactory.getLogger(InventoryDao.class);
	
	public void reductionBatch(Connection conn, ArrayList<Inventory> inventories) throws Exception {
		logger.debug("executing method:reductionBatch(Connection conn, Inventory inventories).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			// The change is computed in SQL from the stored value rather than read and written
			// back. A depot and clothing pair with no j_stock row updates nothing and raises no
			// error.
			String sqlStr = "UPDATE j_stock set k_num= k_num - ?,lastdate=? WHERE depotid=? and clothingid=?";
			logger.debug("sqlStr=" + sqlStr);
			if ((conn == null) || (conn.isClosed())) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");				
			}
			ps = conn.prepareStatement(sqlStr);
			
			// Taken once, so every row in the batch gets the same lastdate.
			Timestamp today = new Timestamp(System.currentTimeMillis());		    
		    for (int i = 0; i < inventories.size(); i++) {
		        Inventory inventory = (inventories.get(i));
		        // k_num is bound as a BigDecimal and subtracted, so 3 against a stored 10 leaves
		        // 7, and a negative k_num raises the stock instead.
		        ps.setBigDecimal(1, BigDecimal.valueOf(inventory.getK_num()));
		        ps.setTimestamp(2, today);
		        ps.setString(3, inventory.getDepotid());		                
		        ps.setString(4, inventory.getClothingid());
		        ps.addBatch();
		    }
		    // The update counts that executeBatch returns are not examined, so rows that matched
		    // nothing go unnoticed.
		    ps.executeBatch();
		}
		catch (Exception e) {
			logger.warn("批量减少销售商品库存数量时发生错误。");
			throw e;
		}
		finally {
			try {
				if ((rs != null) && (!rs.isClosed())) {
					rs.close();
				}
				if ((ps != null) && (!ps.isClosed())) {
					ps.close();
				}
			}
			catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:reductionBatch(Connection conn, Inventory inventories).");
		}
		
	}
	
	public void updateInventoryBatch(Connection conn, ArrayList<Inventory> inventories) throws Exception {
		logger.debug("executing method:updateInventoryBatch(Connection conn, Inventory inventories).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			// Same shape as reductionBatch but adds k_num, so 3 onto a stored 10 gives 13.
			String sqlStr = "UPDATE j_stock set k_num= k_num + ?,lastdate=? WHERE depotid=? and clothingid=?";
			logger.debug("sqlStr=" + sqlStr);
			if ((conn == null) || (conn.isClosed())) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");				
			}
			ps = conn.prepareStatement(sqlStr);
			
			Timestamp today = new Timestamp(System.currentTimeMillis());		    
		    for (int i = 0; i < inventories.size(); i++) {
		        Inventory inventory = (inventories.get(i));
		        // Parameter positions 1 to 4 follow the placeholders in sqlStr: amount, lastdate,
		        // depotid, clothingid.
		        ps.setBigDecimal(1, BigDecimal.valueOf(inventory.getK_num()));
		        ps.setTimestamp(2, today);
		        ps.setString(3, inventory.getDepotid());		                
		        ps.setString(4, inventory.getClothingid());
		        ps.addBatch();
		    }
		    ps.executeBatch();
		}
		catch (Exception e) {
			logger.warn("批量减少销售商品库存数量时发生错误。");
			throw e;
		}
		finally {
			try {
				if ((rs != null) && (!rs.isClosed())) {
					rs.close();
				}
				if ((ps != null) && (!ps.isClosed())) {
					ps.close();
				}
			}
			catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			logger.debug("executed method:updateInventoryBatch(Connection conn, Inventory inventories).");
		}
		
	}
}
