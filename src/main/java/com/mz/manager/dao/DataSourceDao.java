/*
 * Reads the distinct db_name values from the t_e_business_shop table over the "wing_dis"
 * connection and returns them as a list of strings. Whether the query succeeds or fails, the
 * method closes the result set, the statement and the connection, and it logs and rethrows any
 * error.
 */
package com.mz.manager.dao;

import com.mz.util.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSourceDao {

	private static Logger logger = LoggerFactory.getLogger(DataSourceDao.class);

	public DataSourceDao() {
	}

	/**
	 * 获取分销商的数据源（即数据库名）。
	 * 
	 */
	public ArrayList<String> getDataSources() throws Exception {
		logger.debug("executing method:getDataSources().");

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// GROUP BY makes each db_name appear once. There is no ORDER BY, so the list comes
			// back in whatever order the database returns it.
			String sqlStr = "SELECT db_name FROM t_e_business_shop Group by db_name";
			logger.debug("sqlStr=" + sqlStr);

			conn = DBHelper.getInstance().getConnection("wing_dis");
			// A null or closed connection becomes a plain Exception, so callers see the same
			// exception type as for SQL failures.
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}

			ps = conn.prepareStatement(sqlStr);
			rs = ps.executeQuery();

			ArrayList<String> dbNames = new ArrayList<String>();
			while (rs.next()) {
				logger.debug("db_name:" + rs.getString("db_name"));
				dbNames.add(rs.getString("db_name"));
			}

			return dbNames;
		} catch (Exception e) {
			logger.warn("获取第三方数据源时发生错误。");
			throw e;
		} finally {
			// Close failures are only logged, so they never replace the returned list or an
			// earlier exception.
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
			if (conn != null) {
				DBHelper.getInstance().closeConnection(conn);
			}
			logger.debug("executed method:getDataSources().");
		}
	}
}
