/*
 * Reads clothing rows from the v_f22_clothing view into F22Clothing objects, either as a substring
 * search over clothingid or as an exact lookup. Each method borrows its own wing_dis connection
 * from the DBHelper singleton and hands it back through closeConnection in finally. Callers
 * therefore pass no connection, and nothing is shared between calls. Both methods copy the same
 * eleven columns, including the price column spelled J_price with a capital J.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.F22Clothing;
import com.mz.util.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F22ClothingDao {
	private static Logger logger = LoggerFactory.getLogger(F22ClothingDao.class);
	/**
	 * 查询特定件
	 * @throws Exception
	 */
	public ArrayList<F22Clothing> getClothingsById(String clothingId) throws Exception {
		logger.debug("executing method:getClothingsById(String clothingId).");
		logger.debug("paramter clothingId:" + clothingId);
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			String sqlStr = "SELECT * FROM v_f22_clothing WHERE clothingid like ?";
			logger.debug("sqlStr=" + sqlStr);
			// Obtained inside the try block, so the finally block hands the connection back even
			// when preparing or querying fails.
			conn = DBHelper.getInstance().getConnection("wing_dis");
			if ((conn == null) || (conn.isClosed())) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");				
			}
			ps = conn.prepareStatement(sqlStr);
			
			 // Wrapping the argument in % makes LIKE match any clothingid containing it, so 123
			 // matches A1234B. A % or _ inside the argument also acts as a wildcard. A null
			 // argument becomes the text null, which matches ids containing null.
			 ps.setString(1, "%"+clothingId+"%");
			 rs = ps.executeQuery();
			 
			 // Stays empty rather than null when no row matches.
			 ArrayList<F22Clothing> clothings = new ArrayList<F22Clothing>();
			 
			 while (rs.next()) {
					F22Clothing clothing = new F22Clothing();
					
					clothing.setId(rs.getString("clothingid"));
					clothing.setStyleId(rs.getString("styleid"));
					clothing.setS_name(rs.getString("s_name"));
					clothing.setColorId(rs.getString("colorid"));
					clothing.setC_name(rs.getString("c_name"));
					clothing.setSizeId(rs.getString("sizeid"));
					clothing.setSize_name(rs.getString("size_name"));
					clothing.setJ_price(rs.getBigDecimal("J_price"));
					clothing.setX_price(rs.getBigDecimal("x_price"));
					clothing.setCrdate(rs.getTimestamp("crdate"));
					clothing.setEdit_date(rs.getTimestamp("edit_date"));
					
					clothings.add(clothing);
				}
			return clothings;
		}   
		catch(Exception e)
		{	
			logger.warn("获取包含指定编码(" +clothingId + ")款式时发生错误。");
			throw e;
		}
		finally
		{				 
			try {
				if ((rs != null) && (!rs.isClosed())) {
					rs.close();
				}
				if ((ps != null) && (!ps.isClosed())) {
					ps.close();
				}
			}
			catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。", e);
			}
			
			// The connection is handed back only after the result set and statement are closed,
			// and it is handed back even if closing them threw.
			if (conn != null) {
				DBHelper.getInstance().closeConnection(conn);
			}
			logger.debug("executed method:getClothingsById(String clothingId).");
		}
	}
	
	/**
	 * 查询特定件
	 * @throws Exception
	 */
	public F22Clothing getClothingById(String clothingId) throws Exception {
		logger.debug("executing method:getClothingById(String clothingId).");
		logger.debug("paramter clothingId:" + clothingId);
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			String sqlStr = "SELECT * FROM v_f22_clothing WHERE clothingid = ?";
			logger.debug("sqlStr=" + sqlStr);
			conn = DBHelper.getInstance().getConnection("wing_dis");
			if ((conn == null) || (conn.isClosed())) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");				
			}
			ps = conn.prepareStatement(sqlStr);
			
			 // Exact match, unlike getClothingsById, so no wildcards are added.
			 ps.setString(1, clothingId);
			 rs = ps.executeQuery();
			 
			 // A single object is created before the loop and every row overwrites its fields.
			 // With several matching rows the last one wins. With none, the method returns an
			 // object with no column values set, never null.
			 F22Clothing clothing = new F22Clothing();
			 
			 while (rs.next()) {									
					clothing.setId(rs.getString("clothingid"));
					clothing.setStyleId(rs.getString("styleid"));
					clothing.setS_name(rs.getString("s_name"));
					clothing.setColorId(rs.getString("colorid"));
					clothing.setC_name(rs.getString("c_name"));
					clothing.setSizeId(rs.getString("sizeid"));
					clothing.setSize_name(rs.getString("size_name"));
					clothing.setJ_price(rs.getBigDecimal("J_price"));
					clothing.setX_price(rs.getBigDecimal("x_price"));
					clothing.setCrdate(rs.getTimestamp("crdate"));
					clothing.setEdit_date(rs.getTimestamp("edit_date"));					
				}
			return clothing;
		}   
		catch(Exception e)
		{	
			logger.warn("获取包含指定编码(" +clothingId + ")款式时发生错误。");
			throw e;
		}
		finally
		{				 
			try {
				if ((rs != null) && (!rs.isClosed())) {
					rs.close();
				}
				if ((ps != null) && (!ps.isClosed())) {
					ps.close();
				}
			}
			catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。", e);
			}
			
			if (conn != null) {
				DBHelper.getInstance().closeConnection(conn);
			}
			logger.debug("executed method:getClothingById(String clothingId).");
		}
	}
	
	
}
