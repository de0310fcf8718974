/*
 * Looks up styles in the v_f22_style view whose styleid contains the given text, mapping styleid,
 * s_name and drname into the id, name and brand of F22Style. The method opens its own wing_dis
 * connection from DBHelper and returns it in finally, after closing the result set and statement.
 */
package com.mz.third.dao.jefen;

import com.mz.third.entity.jefen.F22Style;
import com.mz.util.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F22StyleDao {
	private static Logger logger = LoggerFactory.getLogger(F22StyleDao.class);
	
	/**
	 * 查询特定款式
	 * @throws Exception
	 */
	public ArrayList<F22Style> getStylesById(String styleId) throws Exception {
		logger.debug("executing method:getStylesById(String styleId).");
		logger.debug("paramter styleId:" + styleId);
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			String sqlStr = "SELECT * FROM v_f22_style WHERE styleid like ?";
			logger.debug("sqlStr=" + sqlStr);
			conn = DBHelper.getInstance().getConnection("wing_dis");
			if ((conn == null) || (conn.isClosed())) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");				
			}
			ps = conn.prepareStatement(sqlStr);
			
			 // The % wrapping gives a contains-match, so 12 matches both 0123 and 1200; an empty
			 // string matches every row.
			 ps.setString(1, "%"+styleId+"%");
			 rs = ps.executeQuery();
			 
			 // Returned empty, not null, when no row matches.
			 ArrayList<F22Style> styles = new ArrayList<F22Style>();
			 
			 while (rs.next()) {
					F22Style style = new F22Style();
					
					style.setId(rs.getString("styleid"));
					style.setName(rs.getString("s_name"));
					style.setBrand(rs.getString("drname"));
					styles.add(style);
				}
			return styles;
		}   
		catch(Exception e)
		{	
			logger.warn("获取包含指定编码(" +styleId + ")款式时发生错误。");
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
			logger.debug("executed method:getStylesById(String styleId).");
		}
	}
}
