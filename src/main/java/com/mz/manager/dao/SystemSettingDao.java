/*
 * Reads and writes the settings stored in t_system_setting, whose warehouse_e_business,
 * warehouse_return_goods and sku_shipping_fee columns are all handled as strings. Each method
 * takes a connection named wing_dis from DBHelper, rejects a null or closed one, runs one
 * statement and returns the connection in its finally block. getEntity reads back one row, insert
 * adds a row and returns its generated id, and update rewrites all three values for a given id.
 * Failures are logged and rethrown unchanged.
 */
package com.mz.manager.dao;

import com.mz.manager.entity.SystemSetting;
import com.mz.util.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 系统配置参数数据操作类。
 */
public class SystemSettingDao {
	private static Logger logger = LoggerFactory.getLogger(SystemSettingDao.class);
	
	/**
	 * 获取系统配置参数。
	 * @return 返回系统配置参数实例。
	 * @throws Exception 获取配置数据时产生的异常。
	 */
	public SystemSetting getEntity() throws Exception {
		logger.debug("executing method:getEntity().");
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// TOP(1) without ORDER BY returns a single row, so the loop below maps at most one; if
			// several rows exist, the database decides which one comes back.
			String sqlStr = "SELECT TOP(1) * FROM t_system_setting";
			logger.debug("sqlStr=" + sqlStr);
			
			conn = DBHelper.getInstance().getConnection("wing_dis");
			
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			ps = conn.prepareStatement(sqlStr);
			
			rs = ps.executeQuery();
			
			// Stays null when the table is empty, and that null is what the method returns.
			SystemSetting systemSetting = null;
			
			while(rs.next()) {
				systemSetting = new SystemSetting();
				systemSetting.setId(rs.getInt("id"));
				systemSetting.setWarehouseEBusiness(rs.getString("warehouse_e_business"));
				systemSetting.setWarehouseReturnGoods(rs.getString("warehouse_return_goods"));
				systemSetting.setSkuShippingFee(rs.getString("sku_shipping_fee"));
			}
			
			return systemSetting;
		} 
		catch (Exception e) {
			// Logged and rethrown unchanged so callers see the original failure.
			logger.warn("获取配置参数时发生错误。");
			throw e;
		} finally {
			// A SQLException while closing is only logged, so it never replaces the returned
			// setting or an exception already in flight.
			try{
				if(rs != null && !rs.isClosed()){
					rs.close();
				}
				if(ps != null && !ps.isClosed()){
					ps.close();
				}
			}catch(SQLException se){
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。", se);
			}
			if (conn != null) {
				DBHelper.getInstance().closeConnection(conn);
			}
			logger.debug("executed method:getEntity().");
		}
	}
	
	/**
	 * 新增系统配置参数。
	 * @param systemSetting 系统配置参数实例。
	 * @return 返回新增的配置参数标识。
	 * @throws Exception 新增参数时产生的异常。
	 */
	public int insert(SystemSetting systemSetting) throws Exception {
		logger.debug("executing method:insert(SystemSetting systemSetting).");
		
		int id = 0;
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "INSERT INTO t_system_setting (warehouse_e_business,warehouse_return_goods,sku_shipping_fee) VALUES (?,?,?)";
			logger.debug("sqlStr=" + sqlStr);
			
			conn = DBHelper.getInstance().getConnection("wing_dis");
			
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			// The generated identity is read back below; id stays 0 if the driver returns no key.
			ps = conn.prepareStatement(sqlStr, Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, systemSetting.getWarehouseEBusiness());
			ps.setString(2, systemSetting.getWarehouseReturnGoods());
			ps.setString(3, systemSetting.getSkuShippingFee());
			
			ps.executeUpdate();
			
			rs = ps.getGeneratedKeys();
			if(rs.next()){
				id = rs.getInt(1);
			}
			logger.debug("新增配置参数的id：" + id);
			
			return id;
		}
		catch (Exception e) {
			logger.warn("新增配置参数时发生错误。");
			throw e;
		} finally {
			try{
				if(rs != null && !rs.isClosed()){
					rs.close();
				}
				if(ps != null && !ps.isClosed()){
					ps.close();
				}
			}catch(SQLException se){
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。", se);
			}
			if (conn != null) {
				DBHelper.getInstance().closeConnection(conn);
			}
			logger.debug("executed method:insert(SystemSetting systemSetting).");
		}
	}
	
	/**
	 * 更新系统配置参数。
	 * @param systemSetting 系统配置参数实例。
	 * @throws Exception 更新配置参数时产生的异常。
	 */
	public void update(SystemSetting systemSetting) throws Exception {
		logger.debug("executing method:update(SystemSetting systemSetting).");
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "UPDATE t_system_setting SET warehouse_e_business=?, warehouse_return_goods=?,sku_shipping_fee=? WHERE id=?";
			logger.debug("sqlStr=" + sqlStr);
			
			conn = DBHelper.getInstance().getConnection("wing_dis");
			
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			ps = conn.prepareStatement(sqlStr);
			// Placeholder order is the three setting values, then the id for the WHERE clause; an
			// id matching no row changes nothing and raises no error.
			int columnIndex = 1;
			ps.setString(columnIndex++, systemSetting.getWarehouseEBusiness());
			ps.setString(columnIndex++, systemSetting.getWarehouseReturnGoods());
			ps.setString(columnIndex++, systemSetting.getSkuShippingFee());
			ps.setInt(columnIndex++, systemSetting.getId());
			
			ps.executeUpdate();
		}
		catch (Exception e) {
			logger.error("更新配置参数（" + systemSetting.getId() + "）数据时发生错误。");
			throw e;
		} finally {
			try{
				if(rs != null && !rs.isClosed()){
					rs.close();
				}
				if(ps != null && !ps.isClosed()){
					ps.close();
				}
			}catch(SQLException se){
				// Close failures are logged with their stack trace and swallowed, and the
				// connection is still handed back to DBHelper afterwards.
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。", se);
			}
			if (conn != null) {
				DBHelper.getInstance().closeConnection(conn);
			}
			logger.debug("executed method:update(SystemSetting systemSetting).");
		}
	}
}
