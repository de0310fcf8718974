/*
 * Reads and writes style records: reads go through the v_style view and writes go to the t_style
 * table. Each method takes its own connection from DBHelper under the name wing_dis and hands it
 * back in its finally block. query builds one SELECT, optionally wrapped in a row_number window
 * for paging, binds the filter values in list order, and fills a PagingResultSet whose total comes
 * from a separate call to count with the same conditions. getEntityById maps a row into a Style
 * the same way query does, while insert, update and delete bind Style fields or an id to fixed
 * statements.
 */
package com.mz.manager.dao;

import com.mz.entity.Constant;
import com.mz.entity.PagingResultSet;
import com.mz.entity.SQLComplexCondition;
import com.mz.entity.SQLComplexOrder;
import com.mz.entity.SQLCondition;
import com.mz.manager.entity.Style;
import com.mz.util.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 款式数据库操作类。
 */
public class StyleDao {
	/**
	 * The class holds no state besides this shared logger, so one StyleDao instance can serve any
	 * number of calls.
	 */
	private static Logger logger = LoggerFactory.getLogger(StyleDao.class);
	
	/**
	 * 获取分页的款式数据。
	 * @param conditions 筛选条件。
	 * @param orders 对象集合的排序实体列表。
	 * @param pageIndex 要获取的页码（从1开始）。
	 * @param pageRowCount 每页的行数。
	 * @return 返回综合的分页实体。
	 * @throws Exception 获取数据时产生的异常。
	 */
	public PagingResultSet query(SQLComplexCondition conditions, SQLComplexOrder orders, int pageIndex, int pageRowCount) throws Exception {
		logger.debug("executing method:query().");
		
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("SELECT * ");
		
		// Both stay 0 when pageIndex is 0 or negative; then no paging wrapper is emitted and every
		// matching row is returned.
		int rowCount = 0;
		int firstRowNumber = 0;
		if (pageIndex > 0) {
			if (pageRowCount <= 0) {
				// A non-positive page size falls back to the project default instead of producing
				// an empty TOP.
				pageRowCount = Constant.PAGE_ROW_COUNT_DEFAULT;
			}
			// Example: pageIndex 3 with pageRowCount 20 gives rowCount 60 and firstRowNumber 41,
			// so the inner TOP keeps the first 60 ordered rows and the outer filter keeps rows 41
			// to 60.
			rowCount = pageIndex * pageRowCount;
			firstRowNumber = (pageIndex -1) * pageRowCount + 1;
			// row_number numbers the rows by the caller's ORDER BY, the same one the inner query
			// carries, or by the constant temp_column when there is none. The inner TOP is what
			// lets SQL Server accept an ORDER BY inside a derived table.
			// 有排序时按同一排序给行编号，否则按临时列编号
			sqlStr.append("FROM (SELECT row_number() over(order by ");
			sqlStr.append(orders != null && !"".equals(orders.toString()) ? orders.toString() : "temp_column");
			sqlStr.append(") temp_row_number,* FROM (");
			// The TOP value is an int appended as text, not a placeholder, so the condition
			// placeholders that follow still start at index 1.
			sqlStr.append("SELECT TOP ");
			sqlStr.append(rowCount);
			sqlStr.append(" temp_column=0,* ");
		}
		
		// Without paging this starts the whole FROM clause; with paging it belongs to the
		// innermost derived table, so the WHERE and ORDER BY below apply to that inner query.
		sqlStr.append("FROM v_style ");
		
		// The condition string carries placeholders rather than values; they are bound later from
		// the same conditions in list order.
		if (conditions != null) {
			String conditionStr = conditions.toPreparedStatementString();
			if (conditionStr != null && !"".equals(conditionStr)) {
				sqlStr.append(" WHERE ");
				sqlStr.append(conditionStr);
			}
		}
		
		// A null or empty order string adds no ORDER BY, leaving the inner TOP to take rows in
		// whatever order the database returns them.
		if (orders != null) {
			String orderStr = orders.toString();
			if (orderStr != null && !"".equals(orderStr)) {
				sqlStr.append(" ORDER BY ");
				sqlStr.append(orderStr);
			}
		}
		
		if (pageIndex > 0) {
			// SQL Server needs an alias on each derived table, hence t and tt; the final ORDER BY
			// restores page order, since the outer select has no order of its own otherwise.
			sqlStr.append(") t ) tt WHERE temp_row_number >= ");
			sqlStr.append(firstRowNumber);
			sqlStr.append(" ORDER BY temp_row_number");
		}
		
		logger.debug("sqlStr=" + sqlStr.toString());
		
		PagingResultSet resultSet = new PagingResultSet();
		
		// The total is fetched before this method opens its connection, through count with the
		// same filter and no paging, so TotalCount covers all matching rows and not just the page;
		// a failure there propagates before the try below begins.
		resultSet.setTotalCount(count(conditions));	//获取总数量。
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = DBHelper.getInstance().getConnection("wing_dis");
			
			// A missing or closed connection becomes a plain Exception with message
			// ConnectionException; the finally block still runs and returns any non-null
			// connection to DBHelper.
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			ps = conn.prepareStatement(sqlStr.toString());
			
			//如果有筛选条件，则需为每一个参数赋值。
			if(conditions != null && conditions.getConditions() != null){
				for (int i = 1; i <= conditions.getConditions().size(); i++) {
					Object param = conditions.getConditions().get(i -1).getValue();
					logger.debug("第（" + i +"）个参数的值为：" + param);
					ps.setObject(i, param);
				}
			}
			
			rs = ps.executeQuery();
			
			ArrayList<Style> styles = new ArrayList<Style>();
			while(rs.next()) {
				Style style = new Style();
				// Columns are read by name from v_style; s_name and drName fill the ERP name and
				// brand, which t_style writes in this class never set.
				style.setId(rs.getInt("id"));
				style.setErpStyleId(rs.getString("erp_style_id"));
				style.setErpStyleName(rs.getString("s_name"));
				style.setErpStyleBrand(rs.getString("drName"));
				style.setWingProductId(rs.getString("wing_product_id"));
				
				styles.add(style);
			}
			
			resultSet.setResult(styles);
			
			return resultSet;
		} catch (Exception e) {
			logger.warn("获取符合条件的款式数据时发生错误。");
			throw e;
		} finally {
			// A SQLException while closing is only logged, so it does not replace the returned
			// result or an exception already in flight; the connection is handed back to DBHelper
			// after the statement resources.
			try{
				if(rs != null && !rs.isClosed()){
					rs.close();
				}
				if(ps != null && !ps.isClosed()){
					ps.close();
				}
			}catch(SQLException se){
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			
			if (conn != null) {
				DBHelper.getInstance().closeConnection(conn);
			}
			
			logger.debug("executed method:query().");
		}
	}
	
	/**
	 * 获取满足筛选条件的款式总数量。
	 * @param conditions 组合的筛选条件实体。
	 * @return 返回款式总数量。
	 * @throws Exception 获取总数量时产生的异常。
	 */
	public int count(SQLComplexCondition conditions) throws Exception {
		logger.debug("executing method:count().");
		
		StringBuffer sqlStr = new StringBuffer();
		// Same view and condition string as query, but with no ORDER BY or paging, so the result
		// is the total of all matching rows.
		sqlStr.append("SELECT count(1) FROM v_style ");
		if (conditions != null) {
			String conditionStr = conditions.toPreparedStatementString();
			if (conditionStr != null && !"".equals(conditionStr)) {
				sqlStr.append("WHERE ");
				sqlStr.append(conditionStr);
			}
		}
		logger.debug("sqlStr:" + sqlStr.toString());
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = DBHelper.getInstance().getConnection("wing_dis");
			
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			ps = conn.prepareStatement(sqlStr.toString());
			if (conditions != null) {
				ArrayList<SQLCondition> sqlConditions = conditions.getConditions();
				if (sqlConditions != null) {
					// Placeholders are bound 1-based in list order, matching the binding in query
					// so both statements see identical filter values.
					for (int i = 0; i < sqlConditions.size(); i++) {
						ps.setObject(i + 1, sqlConditions.get(i).getValue());
					}
				}
			}
			
			rs = ps.executeQuery();
			
			int rowCount = 0;
			// count(1) yields a single row; the loop keeps its value, and 0 is returned if no row
			// comes back.
			while (rs.next()) {
				rowCount = rs.getInt(1);
			}
			logger.debug("rowCount=" + rowCount);
			
			return rowCount;
		} catch (Exception e) {
			logger.warn("获取满足条件的款式数量时发生错误。");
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
			logger.debug("executed method:count().");
		}
	}
	
	/**
	 * 根据ID获取指定的款式实例。
	 * @param id 指定的款式ID。
	 * @return 返回指定的款式实例。
	 * @throws Exception 获取数据时产生的异常。
	 */
	public Style getEntityById(int id) throws Exception {
		logger.debug("executing method:getEntityById(int id).");
		logger.debug("paramter style_id::" + id);
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "SELECT * FROM v_style WHERE id = ?";
			logger.debug("sqlStr=" + sqlStr);
			
			conn = DBHelper.getInstance().getConnection("wing_dis");
			
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			ps = conn.prepareStatement(sqlStr);
			ps.setInt(1, id);
			
			rs = ps.executeQuery();
			
			Style style = null;
			
			// count tracks rows read: the first row is mapped, and a second one throws
			// MoreResultSetException, which the catch below logs and rethrows.
			int count = 0;
			while(rs.next()) {
				if (count > 0) {
					logger.error("存在多个指定标识(" + id + ")相同的款式。");
					throw new Exception("MoreResultSetException");
				}
				
				style = new Style();
				style.setId(rs.getInt("id"));
				style.setErpStyleId(rs.getString("erp_style_id"));
				style.setErpStyleName(rs.getString("s_name"));
				style.setErpStyleBrand(rs.getString("drName"));
				style.setWingProductId(rs.getString("wing_product_id"));
				
				count++;
			}
			
			// Stays null when no row has the given id, so callers must check for null rather than
			// expect an exception.
			return style;
		} 
		catch (Exception e) {
			logger.warn("获取款式(" + id + ")时发生错误。");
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
			logger.debug("executed method:getEntityById(int id).");
		}
	}
	
	/**
	 * 新增款式。
	 * @param style 要新增的款式实例。
	 * @return 返回新增的款式标识。
	 * @throws Exception 新增时产生的异常。
	 */
	public int insert(Style style) throws Exception {
		logger.debug("executing method:insert(Style style).");
		
		int id = 0;
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "INSERT INTO t_style (erp_style_id,wing_product_id) VALUES (?,?)";
			logger.debug("sqlStr=" + sqlStr);
			
			conn = DBHelper.getInstance().getConnection("wing_dis");
			
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			// RETURN_GENERATED_KEYS asks the driver to return the identity value the database
			// creates for the new row.
			ps = conn.prepareStatement(sqlStr, Statement.RETURN_GENERATED_KEYS);
			int columnIndex = 1;
			// Only erp_style_id and wing_product_id are written; the id comes from the database.
			ps.setString(columnIndex++, style.getErpStyleId());
			ps.setString(columnIndex++, style.getWingProductId());
			
			ps.executeUpdate();
			
			rs = ps.getGeneratedKeys();
			// id stays 0 if the driver returns no generated key, so 0 is the value callers receive
			// in that case.
			if(rs.next()){
				id = rs.getInt(1);
			}
			logger.debug("新增款式的id：" + id);
			
			return id;
		}
		catch (Exception e) {
			logger.warn("新增款式时发生错误。");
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
			logger.debug("executed method:insert(Style style).");
		}
	}
	
	/**
	 * 更新款式。
	 * @param style 款式实体。
	 * @throws Exception 更新数据时产生的异常。
	 */
	public void update(Style style) throws Exception {
		logger.debug("executing method:update(Style style).");
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "UPDATE t_style SET erp_style_id=?, wing_product_id=? WHERE id=?";
			logger.debug("sqlStr=" + sqlStr);
			
			conn = DBHelper.getInstance().getConnection("wing_dis");
			
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			ps = conn.prepareStatement(sqlStr);
			// Placeholders are filled in statement order, the two fields first and the id for the
			// WHERE clause last; an id matching no row updates nothing and raises no error because
			// the affected count is not checked.
			int columnIndex = 1;
			ps.setString(columnIndex++, style.getErpStyleId());
			ps.setString(columnIndex++, style.getWingProductId());
			ps.setInt(columnIndex++, style.getId());
			
			ps.executeUpdate();
		}
		catch (Exception e) {
			logger.error("更新款式（" + style.getId() + "）数据时发生错误。");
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
			logger.debug("executed method:update(Style style).");
		}
	}

	/**
	 * 删除款式。
	 * @param id 要删除的款式标识值。
	 * @throws Exception 删除数据时产生的异常。
	 */
	public void delete(int id) throws Exception {
		logger.debug("executing method:delete(int id).");
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sqlStr = "DELETE FROM t_style  WHERE id=?";
			logger.debug("sqlStr=" + sqlStr);
			
			conn = DBHelper.getInstance().getConnection("wing_dis");
			
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			
			ps = conn.prepareStatement(sqlStr);
			// An id with no matching row deletes nothing, and the affected count is not checked,
			// so no error results.
			ps.setInt(1, id);
			
			ps.executeUpdate();
		}
		catch (Exception e) {
			logger.error("删除款式（" + id + "）数据时发生错误。");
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
			logger.debug("executed method:delete(int id).");
		}
	}
	
}
