/*
 * Reads and writes product records in the "wing_dis" database. Reads go against the v_product
 * view. Insert, update and delete change the t_product table and write only its erp_product_id and
 * wing_product_sku_id columns. query builds a SQL Server paged statement from the condition and
 * order objects and calls count with the same conditions to get the total. It then binds one
 * parameter per condition and maps each row to a Product. Every method opens its own connection
 * and logs and rethrows any exception. In finally it closes the result set and statement, then
 * releases the connection.
 */
package com.mz.manager.dao;

import com.mz.entity.Constant;
import com.mz.entity.PagingResultSet;
import com.mz.entity.SQLComplexCondition;
import com.mz.entity.SQLComplexOrder;
import com.mz.entity.SQLCondition;
import com.mz.manager.entity.Product;
import com.mz.util.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductDao {

	private static Logger logger = LoggerFactory.getLogger(ProductDao.class);

	public ProductDao() {
	}

	/**
	 * 根据给定的查询条件从数据源（即所查询的虚拟全量商品表）获取分页的商品数据。
	 * 
	 * @param conditions
	 *            - 查询条件
	 * @param orders
	 *            - 查询结果的排序方式
	 * @param pageIndex
	 *            - 当前页码
	 * @param pageRowCount
	 *            - 每页行数
	 * @return 分页的商品数据。
	 * @throws Exception
	 */
	public PagingResultSet query(SQLComplexCondition conditions, SQLComplexOrder orders, int pageIndex, int pageRowCount)
			throws Exception {
		logger.debug("executing method:query().");

		StringBuffer sqlStr = new StringBuffer();
		int rowCount = 0;
		int firstRowNumber = 0;

		// 组装查询商品的SQL语句
		sqlStr.append("SELECT * ");
		// Paging applies only when pageIndex is positive. A pageIndex of 0 or less skips the
		// wrapper, ignores pageRowCount and returns every matching row in one list.
		if (pageIndex > 0) {
			if (pageRowCount <= 0) {
				pageRowCount = Constant.PAGE_ROW_COUNT_DEFAULT;
			}
			// Example: pageIndex 3 and pageRowCount 20 give rowCount 60 and firstRowNumber 41. The
			// inner TOP 60 keeps rows 1 to 60, and the outer filter keeps rows 41 to 60. Both
			// values are int products, so they wrap around if pageIndex times pageRowCount exceeds
			// Integer.MAX_VALUE.
			rowCount = pageIndex * pageRowCount;
			firstRowNumber = (pageIndex - 1) * pageRowCount + 1;

			// Paging uses SQL Server syntax. The inner query takes the first rowCount rows, then
			// row_number() numbers them so that the rows of earlier pages can be dropped.
			// 有排序时按同一排序给行编号，否则按临时列编号
			sqlStr.append("FROM (SELECT row_number() over(order by ");
			// The same order text feeds both row_number() and the inner ORDER BY, so the numbering
			// follows the order TOP chose its rows by. A null or empty order falls back to
			// temp_column.
			sqlStr.append(orders != null && !"".equals(orders.toString()) ? orders.toString() : "temp_column");
			sqlStr.append(") temp_row_number,* FROM (");
			sqlStr.append("SELECT TOP ");
			sqlStr.append(rowCount);
			// temp_column is a constant column that row_number() orders by when no order is given.
			// Each returned row also carries temp_row_number and temp_column.
			sqlStr.append(" temp_column=0,* ");
		}
		// Without paging, the statement is just SELECT * FROM v_product plus the optional WHERE
		// and ORDER BY.
		sqlStr.append("FROM v_product ");

		if (conditions != null) {
			// The condition string must hold one ? placeholder per entry of getConditions(),
			// because values are bound by position in that list further down.
			String conditionStr = conditions.toPreparedStatementString();
			if (conditionStr != null && !"".equals(conditionStr)) {
				sqlStr.append(" WHERE ");
				sqlStr.append(conditionStr);
			}
		}
		if (orders != null) {
			String orderStr = orders.toString();
			if (orderStr != null && !"".equals(orderStr)) {
				sqlStr.append(" ORDER BY ");
				sqlStr.append(orderStr);
			}
		}
		// Closes the derived tables t and tt and drops the rows of earlier pages. The page's upper
		// bound comes from TOP, not from this filter.
		if (pageIndex > 0) {
			sqlStr.append(") t ) tt WHERE temp_row_number >= ");
			sqlStr.append(firstRowNumber);
			sqlStr.append(" ORDER BY temp_row_number");
		}
		logger.debug("sqlStr=" + sqlStr.toString());

		// count() runs on its own connection before the page query, so the total ignores paging.
		// The total can differ from the page if data changes in between. A failure in count throws
		// before any page is read.
		PagingResultSet resultSet = new PagingResultSet();
		// 获取总数
		resultSet.setTotalCount(count(conditions));

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// 取得与数据库的连接
			conn = DBHelper.getInstance().getConnection("wing_dis");
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr.toString());

			// 设值
			if (conditions != null && conditions.getConditions() != null) {
				// Parameter indexes are 1-based, so entry i-1 of the condition list fills
				// placeholder i.
				for (int i = 1; i <= conditions.getConditions().size(); i++) {
					Object param = conditions.getConditions().get(i - 1).getValue();
					logger.debug("第（" + i + "）个参数的值为：" + param);
					ps.setObject(i, param);
				}
			}

			rs = ps.executeQuery();

			ArrayList<Product> styles = new ArrayList<Product>();
			// 处理ResultSet
			while (rs.next()) {
				// This column-to-field mapping is repeated in getEntityById, so a change to one
				// must be made in both. J_price fills the original retail price and x_price the
				// present one. The extra paging columns are not read.
				Product product = new Product();
				product.setId(rs.getInt("id"));
				product.setErpProductId(rs.getString("erp_product_id"));
				product.setStyleId(rs.getString("styleid"));
				product.setStyle(rs.getString("s_name"));
				product.setColorId(rs.getString("colorid"));
				product.setColor(rs.getString("c_name"));
				product.setSizeId(rs.getString("sizeid"));
				product.setSize(rs.getString("size_name"));
				product.setRetailOriginalPrice(rs.getBigDecimal("J_price"));
				product.setRetailPresentPrice(rs.getBigDecimal("x_price"));
				product.setWingProductSkuId(rs.getString("wing_product_sku_id"));
				styles.add(product);
			}

			// When no rows match, the page is an empty list, not null.
			resultSet.setResult(styles);
		} catch (Exception e) {
			logger.warn("获取符合条件的商品数据时发生错误。");
			throw e;
		} finally {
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
			// 释放数据库连接
			if (conn != null)
				DBHelper.getInstance().closeConnection(conn);
			logger.debug("executed method:query().");
		}

		return resultSet;
	}

	/**
	 * 根据指定的查询条件从数据源（即所查询的虚拟全量商品表）获取满足条件的商品记录数量。
	 * 
	 * @param conditions
	 *            - 查询条件
	 * @return 商品记录数量。
	 * @throws Exception
	 */
	public int count(SQLComplexCondition conditions) throws Exception {
		logger.debug("executing method:count().");

		StringBuffer sqlStr = new StringBuffer();
		int rowCount = 0;

		// count(1) returns one row even when nothing matches, and no ORDER BY is added because
		// order does not affect the count.
		sqlStr.append("SELECT count(1) FROM v_product ");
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
			// 取得与数据库的连接
			conn = DBHelper.getInstance().getConnection("wing_dis");
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr.toString());

			// 对包含参数化查询的SQL语句设值
			if (conditions != null) {
				ArrayList<SQLCondition> sqlConditions = conditions.getConditions();
				if (sqlConditions != null) {
					// Binds values in the same positional order as query(), so one condition
					// object gives matching statements in both methods.
					for (int i = 0; i < sqlConditions.size(); i++) {
						ps.setObject(i + 1, sqlConditions.get(i).getValue());
					}
				}
			}

			rs = ps.executeQuery();
			// If no row comes back, rowCount stays 0.
			while (rs.next()) {
				// 根据查询条件获取的商品记录数量。
				rowCount = rs.getInt(1);
			}

			logger.debug("rowCount=" + rowCount);

			return rowCount;
		} catch (Exception e) {
			logger.warn("获取满足条件的商品数量时发生错误。");
			throw e;
		} finally {
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}
				if (ps != null && !ps.isClosed()) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。", e);
			}
			// 释放数据库连接
			if (conn != null)
				DBHelper.getInstance().closeConnection(conn);
			logger.debug("executed method:count().");
		}
	}

	/**
	 * 根据指定的商品ID从数据源（即所查询的虚拟全量商品表）获取满足条件的商品记录。
	 * 
	 * @param id
	 *            - 商品ID
	 * @return 商品实体。
	 * @throws Exception
	 */
	public Product getEntityById(int id) throws Exception {
		logger.debug("executing method:getEntityById(int id).");
		logger.debug("paramter product_id::" + id);

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Stays null when no row has the given id, and that null is returned to the caller.
		Product product = null;

		try {
			// 组装查询商品的SQL语句
			String sqlStr = "SELECT * FROM v_product WHERE id = ?";

			logger.debug("sqlStr=" + sqlStr);

			conn = DBHelper.getInstance().getConnection("wing_dis");
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}

			ps = conn.prepareStatement(sqlStr);
			ps.setInt(1, id);
			rs = ps.executeQuery();

			int count = 0;// 循环的次数

			// 生成Product对象
			while (rs.next()) {
				// A second row for the same id aborts with MoreResultSetException, so the method
				// returns a product only when the id matches exactly one row.
				if (count > 0) {
					logger.error("存在多个指定标识(" + id + ")相同的商品。");
					throw new Exception("MoreResultSetException");
				}

				product = new Product();
				product.setId(rs.getInt("id"));
				product.setErpProductId(rs.getString("erp_product_id"));
				product.setStyleId(rs.getString("styleid"));
				product.setStyle(rs.getString("s_name"));
				product.setColorId(rs.getString("colorid"));
				product.setColor(rs.getString("c_name"));
				product.setSizeId(rs.getString("sizeid"));
				product.setSize(rs.getString("size_name"));
				product.setRetailOriginalPrice(rs.getBigDecimal("J_price"));
				product.setRetailPresentPrice(rs.getBigDecimal("x_price"));
				product.setWingProductSkuId(rs.getString("wing_product_sku_id"));

				count++;
			}

			return product;
		} catch (Exception e) {
			logger.warn("获取商品(" + id + ")时发生错误。");
			throw e;
		} finally {
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}
				if (ps != null && !ps.isClosed()) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。", e);
			}
			// 释放数据库连接
			if (conn != null)
				DBHelper.getInstance().closeConnection(conn);
			logger.debug("executed method:getEntityById(int id).");
		}
	}

	/**
	 * 往数据库中新增商品记录。
	 * 
	 * @param product
	 *            - 商品实体。
	 * @throws Exception
	 */
	public int insert(Product product) throws Exception {
		logger.debug("executing method:insert(Product product).");

		int id = 0;

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// 组装新增商品的SQL语句
			String sqlStr = "INSERT INTO t_product (erp_product_id,wing_product_sku_id) VALUES (?,?)";

			logger.debug("sqlStr=" + sqlStr);

			conn = DBHelper.getInstance().getConnection("wing_dis");
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}

			// RETURN_GENERATED_KEYS asks the driver to return the key the database generated for
			// the new row.
			ps = conn.prepareStatement(sqlStr, Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, product.getErpProductId());
			ps.setString(2, product.getWingProductSkuId());
			ps.executeUpdate();

			rs = ps.getGeneratedKeys();
			// If the driver returns no key, the method returns 0.
			if (rs.next()) {
				id = rs.getInt(1);
			}

			logger.debug("新增商品的id：" + id);

			return id;
		} catch (Exception e) {
			logger.warn("新增商品时发生错误。");
			throw e;
		} finally {
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}
				if (ps != null && !ps.isClosed()) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。", e);
			}
			// 释放数据库连接
			if (conn != null)
				DBHelper.getInstance().closeConnection(conn);
			logger.debug("executed method:insert(Product product).");
		}
	}

	/**
	 * 更新商品。
	 * 
	 * @param product
	 *            - 商品实体。
	 * @throws Exception
	 */
	public void update(Product product) throws Exception {
		logger.debug("executing method:update(Product product).");

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// 组装更新商品的SQL语句
			String sqlStr = "UPDATE t_product SET erp_product_id=?, wing_product_sku_id=? "
					+ "WHERE id=?";

			logger.debug("sqlStr=" + sqlStr);

			conn = DBHelper.getInstance().getConnection("wing_dis");
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}

			ps = conn.prepareStatement(sqlStr);
			// columnIndex advances after each bind, so these three calls must keep the placeholder
			// order: the two SET columns, then the id in WHERE.
			int columnIndex = 1;
			ps.setString(columnIndex++, product.getErpProductId());
			ps.setString(columnIndex++, product.getWingProductSkuId());
			ps.setInt(columnIndex++, product.getId());
			// The affected-row count is not checked, so updating an id with no row finishes
			// without error.
			ps.executeUpdate();
		} catch (Exception e) {
			logger.error("更新商品（" + product.getId() + "）数据时发生错误。");
			throw e;
		} finally {
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}
				if (ps != null && !ps.isClosed()) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。", e);
			}
			// 释放数据库连接
			if (conn != null)
				DBHelper.getInstance().closeConnection(conn);
			logger.debug("executed method:update(Product product).");
		}
	}

	/**
	 * 删除商品。
	 * 
	 * @param id
	 *            - 商品ID。
	 * @throws Exception
	 */
	public void delete(int id) throws Exception {
		logger.debug("executing method:delete(int id).");

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// 组装删除商品的SQL语句
			String sqlStr = "DELETE FROM t_product  WHERE id=?";

			logger.debug("sqlStr=" + sqlStr);

			// Deletes go to t_product, the table insert and update write, while reads come from
			// v_product.
			conn = DBHelper.getInstance().getConnection("wing_dis");
			if (conn == null || conn.isClosed()) {
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}

			ps = conn.prepareStatement(sqlStr);
			ps.setInt(1, id);
			// The affected-row count is ignored, so deleting an id that does not exist completes
			// without error.
			ps.executeUpdate();
		} catch (Exception e) {
			logger.error("删除商品（" + id + "）数据时发生错误。");
			throw e;
		} finally {
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}
				if (ps != null && !ps.isClosed()) {
					ps.close();
				}
			} catch (SQLException e) {
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。", e);
			}
			// 释放数据库连接
			if (conn != null)
				DBHelper.getInstance().closeConnection(conn);
			logger.debug("executed method:delete(int id).");
		}
	}
}
