/*
 * Reads and writes system log rows in t_system_log on the "wing_dis" data source. query builds its
 * SQL from optional conditions and ordering and binds the condition values by position. When a
 * page is requested, it wraps the select in a row_number/TOP subquery. Before running, it calls
 * count with the same conditions to fill the total, so two connections are used one after the
 * other. getEntityById loads one row and rejects duplicates, and insert adds a row and returns its
 * generated key. All four methods get and release their own connection through DBHelper.
 */
package com.mz.dis.dao;

import com.mz.dis.entity.SystemLog;
import com.mz.entity.Constant;
import com.mz.entity.PagingResultSet;
import com.mz.entity.SQLComplexCondition;
import com.mz.entity.SQLComplexOrder;
import com.mz.entity.SQLCondition;
import com.mz.util.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemLogDao {
	
	private static Logger logger = LoggerFactory.getLogger(SystemLogDao.class);
	
	/**
	 * 根据查询条件和排序条件分页查询第pageIndex页的pageRowCount行系统日志
	 * @param conditions SQLcomplexCondition对象，存储查询参数
	 * @param orders SQLcomplexOrder对象，存储排序字段
	 * @param pageIndex 要查询的结果集页数，pageIndex>0时进行分页，否则不分页
	 * @param pageRowCount pageIndex>0时，表示每页的结果集行数
	 * @return PagingResultSet对象，返回查询结果
	 * @throws Exception
	 */
	public PagingResultSet query(
			SQLComplexCondition conditions,
			SQLComplexOrder orders,
			int pageIndex,
			int pageRowCount) throws Exception{
		logger.debug("executing method:query().");
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("SELECT * ");
		int rowCount = 0;
		int firstRowNumber = 0;
		// Paging applies only when pageIndex > 0. With zero or a negative value, all matching rows
		// are returned and pageRowCount is ignored.
		if(pageIndex>0){
			if(pageRowCount<=0){
				pageRowCount = Constant.PAGE_ROW_COUNT_DEFAULT;
			}
			//计算分页查询结果集范围
			rowCount = pageIndex*pageRowCount;
			// Example: pageIndex 3 with pageRowCount 20 gives rowCount 60 and firstRowNumber 41.
			// The inner TOP keeps the first 60 ordered rows, and the outer filter keeps row
			// numbers 41 to 60.
			firstRowNumber = (pageIndex-1)*pageRowCount+1;
			// The finished paged statement nests three levels: an outer select filtering on
			// temp_row_number, a middle one adding row_number(), and an inner TOP select over
			// t_system_log with the WHERE and ORDER BY appended below.
			sqlStr.append("FROM (");
			// row_number requires an ORDER BY. It takes the caller's, the same as inside the TOP
			// subquery, or the constant temp_column when there is none.
			// 有排序时按同一排序给行编号，否则按临时列编号
			sqlStr.append("SELECT row_number() over(order by ");
			sqlStr.append(orders != null && !"".equals(orders.toString()) ? orders.toString() : "temp_column");
			sqlStr.append(") temp_row_number,* FROM (");
			sqlStr.append("SELECT TOP ");
			sqlStr.append(rowCount);
			// The constant temp_column gives row_number something to order by when no order is
			// supplied. It and temp_row_number appear in the result rows, but the mapping loop
			// reads columns by name and skips them.
			sqlStr.append(" temp_column=0,* ");
		}
		sqlStr.append("FROM t_system_log ");
		if(null!=conditions){
			// The condition string carries the placeholders. Its order must match getConditions(),
			// because the values are bound later by position in that list order.
			String conditionStr = conditions.toPreparedStatementString();
			if(null!=conditionStr && !"".equals(conditionStr)){
				sqlStr.append(" WHERE ");
				sqlStr.append(conditionStr);
			}
		}
		// The ORDER BY goes inside the TOP subquery, so TOP picks the first rowCount rows in the
		// requested order rather than arbitrary ones.
		if(null!=orders){
			String orderStr = orders.toString();
			if(null!=orderStr && !"".equals(orderStr)){
				sqlStr.append(" ORDER BY ");
				sqlStr.append(orderStr);
			}
		}
		if(pageIndex>0){
			// Only a lower bound is needed, since the TOP subquery already caps the rows at
			// rowCount, which is the last row number of the page.
			sqlStr.append(") t ) tt WHERE temp_row_number >= ");
			sqlStr.append(firstRowNumber);
			sqlStr.append(" ORDER BY temp_row_number");
		}
		logger.debug("sqlStr="+sqlStr.toString());
		PagingResultSet resultSet = new PagingResultSet();
		// The total comes from a separate count query run before the page query and ignores
		// paging. If rows change between the two, the total and the page can disagree.
		resultSet.setTotalCount(count(conditions));
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			conn = DBHelper.getInstance().getConnection("wing_dis");
			if(null == conn||conn.isClosed()){
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr.toString());
			if(null!=conditions&&null!=conditions.getConditions()){
				// JDBC parameter indexes start at 1, while the condition list starts at 0, hence
				// i-1.
				for (int i = 1; i <= conditions.getConditions().size(); i++) {
					Object param = conditions.getConditions().get(i-1).getValue();
					logger.debug("第（"+i+"）个参数的值为："+param);
					ps.setObject(i, param);
				}
			}
			rs = ps.executeQuery();
			ArrayList<SystemLog> logs = new ArrayList<SystemLog>();
			while(rs.next()){
				SystemLog log = new SystemLog();
				log.setId(rs.getInt("id"));
				log.setOccurrenceTime(rs.getTimestamp("occurrence_time"));
				log.setAccount(rs.getString("user_account"));
				// Name, role, action and remark are read with getNString as national character
				// data, and the account with getString.
				log.setName(rs.getNString("user_name"));
				log.setRole(rs.getNString("role"));
				log.setAction(rs.getNString("action"));
				log.setRemark(rs.getNString("remark"));
				logs.add(log);
			}
			resultSet.setResult(logs);
			return resultSet;
		}catch(Exception e){
			logger.warn("获取符合条件的系统日志数据时发生错误。");
			throw e;
		}finally{
			try {
				if(rs!=null&&!rs.isClosed()){
					rs.close();
				}
				if(ps!=null&&!ps.isClosed()){
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			if(null != conn){
				DBHelper.getInstance().closeConnection(conn);
			}
			logger.debug("executed method:query().");
		}
	}
	
	/**
	 * 计算满足条件的系统日志数量
	 * @param conditions SQLcomplexCondition对象，存储查询参数
	 * @return int，返回满足条件系统日志数量
	 * @throws Exception
	 */
	public int count(SQLComplexCondition conditions) throws Exception{
		logger.debug("executing method:count().");
		StringBuffer sqlStr = new StringBuffer();
		// The count uses the same WHERE text and bound values as query, but no ORDER BY, so totals
		// match the unpaged filter.
		sqlStr.append("SELECT count(1) FROM t_system_log ");
		if(null!=conditions){
			String conditionStr = conditions.toPreparedStatementString();
			if(null!=conditionStr && !"".equals(conditionStr)){
				sqlStr.append("WHERE ");
				sqlStr.append(conditionStr);
			}
		}
		logger.debug(("sqlStr:"+sqlStr.toString()));
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			conn = DBHelper.getInstance().getConnection("wing_dis");
			if(null == conn||conn.isClosed()){
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr.toString());
			if(null!=conditions){
				ArrayList<SQLCondition> sqlConditions = conditions.getConditions();
				if(null!=sqlConditions){
					for (int i = 0; i < sqlConditions.size(); i++) {
						ps.setObject(i+1, sqlConditions.get(i).getValue());
					}
				}
			}
			rs = ps.executeQuery();
			int rowCount = 0;
			// count(1) yields a single row. If none came back, rowCount stays 0.
			while(rs.next()){
				rowCount = rs.getInt(1);
			}
			logger.debug(("rowCount="+rowCount));
			return rowCount;
		}catch(Exception e){
			logger.warn("获取满足条件的系统日志数量时发生错误。");
			throw e;
		}finally{
			try {
				if(rs!=null&&!rs.isClosed()){
					rs.close();
				}
				if(ps!=null&&!ps.isClosed()){
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。",e);
			}
			if(null != conn){
				DBHelper.getInstance().closeConnection(conn);
			}
			logger.debug("executed method:count().");
		}
	}
	
	/**
	 * 根据系统日志id查询
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public SystemLog getEntityById(int id) throws Exception{
		logger.debug("executing method:getEntityById(int id).");
		logger.debug("paramter log_id::" + id);
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			String sqlStr = "SELECT * FROM t_system_log WHERE id = ?";
			logger.debug("sqlStr="+sqlStr);
			conn = DBHelper.getInstance().getConnection("wing_dis");
			if(null == conn||conn.isClosed()){
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			ps.setInt(1, id);
			rs = ps.executeQuery();
			// When no row has this id, the method returns null.
			SystemLog log = null;
			int count = 0;
			while(rs.next()){
				// A second row fails with "MoreResultSetException" before it is mapped, so a
				// returned log always comes from exactly one matching row.
				if(count>0){
					logger.error("存在多个指定标识("+id+")相同的系统日志。");
					throw new Exception("MoreResultSetException");
				}
				log = new SystemLog();
				log.setId(rs.getInt("id"));
				log.setOccurrenceTime(rs.getTimestamp("occurrence_time"));
				log.setAccount(rs.getString("user_account"));
				log.setName(rs.getNString("user_name"));
				log.setRole(rs.getNString("role"));
				log.setAction(rs.getNString("action"));
				log.setRemark(rs.getNString("remark"));
				count++;
			}
			return log;
		}catch(Exception e){
			logger.warn("获取系统日志("+id+")时发生错误。");
			throw e;
		}finally{
			try {
				if(rs!=null&&!rs.isClosed()){
					rs.close();
				}
				if(ps!=null&&!ps.isClosed()){
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。",e);
			}
			if(null != conn){
				DBHelper.getInstance().closeConnection(conn);
			}
			logger.debug("executed method:getEntityById(int id).");
		}
	}
	
	/**
	 * 新增系统日志
	 * @param log
	 * @return
	 * @throws Exception
	 */
	public int insert(SystemLog log) throws Exception{
		logger.debug("executing method:insert(SystemLog log).");
		int id = 0;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			// The statement has no column list. The six setters below must follow the table's
			// column order for its non-generated columns: time, account, name, role, action,
			// remark.
			String sqlStr = "INSERT INTO t_system_log VALUES (?,?,?,?,?,?)";
			logger.debug("sqlStr="+sqlStr);
			conn = DBHelper.getInstance().getConnection("wing_dis");
			if(null == conn||conn.isClosed()){
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			// RETURN_GENERATED_KEYS lets the database-assigned id be read back after the insert.
			ps = conn.prepareStatement(sqlStr, Statement.RETURN_GENERATED_KEYS);
			int columnIndex = 1;
			ps.setTimestamp(columnIndex++, log.getOccurrenceTime());
			ps.setNString(columnIndex++, log.getAccount());
			ps.setNString(columnIndex++, log.getName());
			ps.setNString(columnIndex++, log.getRole());
			ps.setNString(columnIndex++, log.getAction());
			ps.setNString(columnIndex++, log.getRemark());
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
			// If the driver returns no generated key, the method returns 0.
			if(rs.next()){
				id = rs.getInt(1);
			}
			logger.debug("新增系统日志的id："+id);
			return id;
		}catch(Exception e){
			// Unlike the other methods, the caught exception is passed to the logger, so its stack
			// trace is recorded before being rethrown.
			logger.warn("新增系统日志时发生错误。",e);
			throw e;
		}finally{
			try {
				if(rs!=null&&!rs.isClosed()){
					rs.close();
				}
				if(ps!=null&&!ps.isClosed()){
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。",e);
			}
			if(null != conn){
				DBHelper.getInstance().closeConnection(conn);
			}
			logger.debug("executed method:insert(SystemLog log).");
		}
	}

}
