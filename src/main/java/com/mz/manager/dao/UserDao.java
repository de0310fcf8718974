/*
 * Reads and updates rows of the t_user table over connections that DBHelper supplies for the
 * "wing_dis" source. Each method first rejects null or empty arguments, then gets a connection and
 * runs one prepared statement with bound parameters. Any failure is logged and rethrown. In
 * finally, the method closes the statement and result set and hands the connection back to
 * DBHelper. The methods share no state apart from the static logger.
 */
package com.mz.manager.dao;

import com.mz.manager.entity.User;
import com.mz.util.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserDao {
	private static Logger logger = LoggerFactory.getLogger(UserDao.class);
	
	// 根据账号，获取用户信息
		public User getUserByAccount(String account) throws Exception {
			logger.debug("executing method:getUserByAccount(String account) .");
			if (account == null || "".equals(account))
				throw new Exception("AccountNullException");
			logger.debug("paramter account:" + account);
			Connection conn = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			User user = null;
			try {
				String sqlStr = "SELECT * FROM t_user WHERE account = ?";
				logger.debug("sqlStr=" + sqlStr);
				conn = DBHelper.getInstance().getConnection("wing_dis");
				// A null or already closed connection becomes a ConnectionException here instead
				// of failing later inside prepareStatement.
				if(conn == null || conn.isClosed()){
					logger.error("数据库连接不可用或被关闭。");
					throw new Exception("ConnectionException");
				}
				ps = conn.prepareStatement(sqlStr);
				ps.setString(1, account);
				rs = ps.executeQuery();
				int count = 0;
				while(rs.next()){
					// count holds the number of rows already read, so the second row (count 1)
					// throws and duplicate accounts are never merged into one result.
					if(count > 0)
					{
						logger.error("存在多个指定账号(" + account + ")相同的用户。");
						throw new Exception("MoreResultSetException");
					}
					user = new User();
					user.setId(rs.getInt("id"));
					user.setAccount(rs.getString("account"));
					// The name column is read with getNString, while the other columns use
					// getString.
					user.setName(rs.getNString("name"));
					user.setPassword(rs.getString("password"));
					user.setPhone(rs.getString("phone"));
					user.setEmail(rs.getString("email"));
					count++;
				}
			} catch (Exception e) {
				logger.error("获取指定账号(" + account + ")的用户数据时发生错误。", e);
				// The same exception object is rethrown, so callers see its original type and
				// message.
				throw e;
			} finally {
				// The closes have their own try, so a close failure is only logged and the
				// connection is still returned below.
				try {
					if (rs != null && !rs.isClosed())
						rs.close();
					if (ps != null && !ps.isClosed())
						ps.close();
				} catch (SQLException e) {
					logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
					e.printStackTrace();
				}
				if (conn != null)
					DBHelper.getInstance().closeConnection(conn);
				logger.debug("executed method:getUserByAccount(String account).");
			}
			return user;
		}
		
		/**
		 * Sets the password column on every row whose account matches. The affected-row count is
		 * not checked, so an account that matches no row finishes without error.
		 */
		public void modifyPassword(String account, String password) throws Exception {
			logger.debug("executing method:modifyPassword(String account,  String password).");
			if (account == null || "".equals(account) || password == null || "".equals(password))
				throw new Exception("NullException");
			logger.debug("paramter account:" + account);
			Connection conn = null;
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				String sqlStr = "UPDATE  t_user set password = ? WHERE account = ?";
				logger.debug("sqlStr=" + sqlStr);
				conn = DBHelper.getInstance().getConnection("wing_dis");
				if(conn == null || conn.isClosed()){
					logger.error("数据库连接不可用或被关闭。");
					throw new Exception("ConnectionException");
				}
				ps = conn.prepareStatement(sqlStr);
				ps.setString(1, password);
				ps.setString(2, account);
				ps.executeUpdate();
			} catch (Exception e) {
				logger.warn("修改用户密码(" + account + ")时发生错误。", e);
				throw e;
			} finally {
				try {
					if (rs != null && !rs.isClosed())
						rs.close();
					if (ps != null && !ps.isClosed())
						ps.close();
				} catch (SQLException e) {
					logger.warn("关闭ResultSet或PreparedStatement时发生异常。", e);
					e.printStackTrace();
				}
				if (conn != null)
					DBHelper.getInstance().closeConnection(conn);
				logger.debug("executed method:modifyPassword(String account,  String password).");
			}
		}
}
