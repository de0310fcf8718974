/*
 * Reads and writes rows of the t_e_business_shop table as Shop objects, using a connection fetched
 * by the name "wing_dis" from DBHelper. query builds one SQL string; when paging is asked for, it
 * wraps the filtered and ordered select in a TOP n subquery numbered with row_number() and keeps
 * rows from the page's first row number on. query also calls count with the same conditions to
 * fill in the total. Every method opens its own connection and binds parameters by position. In
 * finally, each closes the result set and statement, then hands the connection back through
 * closeConnection, and any error is logged and rethrown.
 */
package com.mz.manager.dao;

import com.mz.entity.Constant;
import com.mz.entity.PagingResultSet;
import com.mz.entity.SQLComplexCondition;
import com.mz.entity.SQLComplexOrder;
import com.mz.entity.SQLCondition;
import com.mz.manager.entity.Shop;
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
 * Keeps no instance state; each call works only with its own local statement, result set and
 * connection.
 */
public class ShopDao {

    private static Logger logger = LoggerFactory.getLogger(ShopDao.class);

    /**
     * 按指定的分页信息获取符合指定的查询条件、排序的店铺信息
     *
     * @param conditions 查询条件表达式
     * @param orders 排序表达式
     * @param pageIndex 分页信息（指定的页索引从1开始，页索引小于或等于0时，没有分页，返回符合条件的所有店铺信息）
     * @param pageRowCount 分页信息（指定的页行数大于0时生效，否则使用默认每页最多返回的行数（10行））
     * @return 店铺集合及总行数
     * @throws Exception
     */
    public PagingResultSet query(SQLComplexCondition conditions, SQLComplexOrder orders, int pageIndex, int pageRowCount) throws Exception {
        logger.debug("executing method:query().");
        StringBuffer sqlStr = new StringBuffer();
        sqlStr.append("SELECT * ");

        // Both stay 0 when pageIndex <= 0, and they are read only inside the paging branches.
        int rowCount = 0;
        int firstRowNumber = 0;

        // 要求分页的情况
        if (pageIndex > 0) {
            // 合理的默认每页返回的行数
            if (pageRowCount <= 0) {
                // Any pageRowCount of zero or less falls back to the shared default, so a page
                // request never asks for TOP 0.
                pageRowCount = Constant.PAGE_ROW_COUNT_DEFAULT;
            }

            // 需要查询的前N行
            rowCount = pageIndex * pageRowCount;

            // 指定第一行的行号
            firstRowNumber = (pageIndex - 1) * pageRowCount + 1;

            // 有排序时按同一排序给行编号，否则按临时列编号
            sqlStr.append("FROM (SELECT row_number() over(order by ");
            // The same orders text is used here and again as the inner ORDER BY, so the rows TOP
            // picks and the numbers they get follow one order. With no orders, the numbering runs
            // over temp_column, which is 0 on every row, so the numbers follow whatever order the
            // TOP subquery returns.
            sqlStr.append(orders != null && !"".equals(orders.toString()) ? orders.toString() : "temp_column");
            // The opening parenthesis after FROM starts the derived table that is closed as "t" in
            // the closing fragment below.
            sqlStr.append(") temp_row_number,* FROM (");

            // 指定查询前n条数据
            sqlStr.append("SELECT TOP ");
            // Worked case: pageIndex 3 with pageRowCount 10 gives rowCount 30 and firstRowNumber
            // 21. The inner query takes the first 30 rows, and the outer filter keeps rows 21 to
            // 30.
            sqlStr.append(rowCount);
            //指定一个值用于第一个临时列，未指定排序时row_number()按该列编号
            sqlStr.append(" temp_column=0,* ");
        }

        // 生成查询来源语句
        sqlStr.append("FROM t_e_business_shop ");

        // 生成查询条件语句
        if (conditions != null) {
            // The condition text carries "?" placeholders, and their values are bound later in the
            // order of getConditions().
            String conditionStr = conditions.toPreparedStatementString();
            if (conditionStr != null && !"".equals(conditionStr)) {
                sqlStr.append(" WHERE ");
                sqlStr.append(conditionStr);
            }
        }

        // 生成排序语句
        if (orders != null) {
            String orderStr = orders.toString();
            if (orderStr != null && !"".equals(orderStr)) {
                // When paging, this ORDER BY sits inside the TOP subquery and decides which first
                // rowCount rows are taken. Without paging, it orders the whole result.
                sqlStr.append(" ORDER BY ");
                sqlStr.append(orderStr);
            }
        }

        // 生成分页的结束语句及起始行号条件
        if (pageIndex > 0) {
            // Closes the TOP subquery as t and the numbering query as tt. Only a lower bound is
            // needed, because TOP rowCount already stops at the page's last row.
            sqlStr.append(") t ) tt WHERE temp_row_number >= ");
            sqlStr.append(firstRowNumber);
            // Re-sorting by the row number keeps the page in the requested order, since the outer
            // select has no ORDER BY of its own.
            sqlStr.append(" ORDER BY temp_row_number");
        }
        logger.debug("sqlStr=" + sqlStr.toString());

        PagingResultSet resultSet = new PagingResultSet();

        // 查询满足查询条件的记录数
        resultSet.setTotalCount(count(conditions));

        // 查询当前页数据
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DBHelper.getInstance().getConnection("wing_dis");
            // A missing or closed connection ends the call with a plain Exception whose message is
            // "ConnectionException"; the catch below logs it and rethrows it.
            if (conn == null || conn.isClosed()) {
                logger.error("数据库连接不可用或被关闭。");
                throw new Exception("ConnectionException");
            }
            ps = conn.prepareStatement(sqlStr.toString());
            // JDBC indexes start at 1 while the list starts at 0, hence i - 1. Paging numbers are
            // written into the SQL as literals rather than as placeholders, so the placeholder
            // count still equals the condition count.
            if (conditions != null && conditions.getConditions() != null) {
                for (int i = 1; i <= conditions.getConditions().size(); i++) {
                    Object param = conditions.getConditions().get(i - 1).getValue();
                    logger.debug("第（" + i + "）个参数的值为：" + param);
                    ps.setObject(i, param);
                }
            }
            rs = ps.executeQuery();
            ArrayList<Shop> shops = new ArrayList<Shop>();
            // The helper columns temp_row_number and temp_column that paging adds are not read.
            // name and e_business_name are read as national strings, and the two id columns as
            // plain strings.
            while (rs.next()) {
                Shop shop = new Shop();
                shop.setId(rs.getInt("id"));
                shop.setName(rs.getNString("name"));
                shop.setPlatformName(rs.getNString("e_business_name"));
                shop.setWarehouse(rs.getString("warehouse_id"));
                shop.setMerchant(rs.getString("merchant_id"));
                shops.add(shop);
            }
            // When no row matches, the result holds an empty list rather than null.
            resultSet.setResult(shops);
            return resultSet;
        } catch (Exception e) {
            logger.warn("获取符合条件的店铺数据时发生错误。");
            // The warning carries no exception details; the original exception reaches the caller
            // unchanged.
            throw e;
        } finally {
            // The result set is closed before its statement. A SQLException while closing is only
            // logged, so the connection below is still returned.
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
            // Handing back happens outside the inner try, so it runs even if closing rs or ps
            // failed.
            if (conn != null) {
                DBHelper.getInstance().closeConnection(conn);
            }
            logger.debug("executed method:query().");
        }
    }

    /**
     * 获取满足指定条件的店铺数量
     *
     * @param conditions 查询条件表达式
     * @return 店铺总数量
     * @throws Exception
     */
    public int count(SQLComplexCondition conditions) throws Exception {
        logger.debug("executing method:count().");

        StringBuffer sqlStr = new StringBuffer();
        // Uses the same WHERE text and placeholder order as query, so the total matches the rows
        // query would return without paging.
        sqlStr.append("SELECT count(1) FROM t_e_business_shop ");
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
                    for (int i = 0; i < sqlConditions.size(); i++) {
                        ps.setObject(i + 1, sqlConditions.get(i).getValue());
                    }
                }
            }
            rs = ps.executeQuery();
            int rowCount = 0;
            // The count query yields one row. If no row came back, rowCount would stay 0.
            while (rs.next()) {
                rowCount = rs.getInt(1);
            }
            logger.debug("rowCount=" + rowCount);
            return rowCount;
        } catch (Exception e) {
            logger.warn("获取满足条件的店铺数量时发生错误。");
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
                // Unlike query, this warning also logs the exception.
                logger.warn("关闭ResultSet或PreparedStatement时发生异常。", e);
            }
            if (conn != null) {
                DBHelper.getInstance().closeConnection(conn);
            }
            logger.debug("executed method:count().");
        }
    }

    /**
     * 获取指定标识的店铺信息
     *
     * @param id
     *            指定的店铺标识
     * @return 店铺信息
     * @throws Exception
     */
    public Shop getEntityById(int id) throws Exception {
        logger.debug("executing method:getEntityById(int id).");
        logger.debug("paramter shop_id::" + id);

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // 生成查询语句
            String sqlStr = "SELECT * FROM t_e_business_shop WHERE id = ?";
            logger.debug("sqlStr=" +sqlStr);
            conn = DBHelper.getInstance().getConnection("wing_dis");
            if (conn == null || conn.isClosed()) {
                logger.error("数据库连接不可用或被关闭。");
                throw new Exception("ConnectionException");
            }
            ps = conn.prepareStatement(sqlStr);
            // The id is bound as a parameter, so the SQL text is the same for every id.
            ps.setInt(1, id);
            rs = ps.executeQuery();
            // Stays null when no row has this id, and callers get null rather than an exception.
            Shop shop = null;
            int count = 0;
            while (rs.next()) {
                // The check comes before mapping, so a second row with the same id throws
                // "MoreResultSetException" before it is read. The catch below logs it and rethrows
                // it.
                if (count > 0) {
                    logger.error("存在多个指定标识(" + id + ")相同的店铺。");
                    throw new Exception("MoreResultSetException");
                }
                shop = new Shop();
                shop.setId(rs.getInt("id"));
                shop.setName(rs.getNString("name"));
                shop.setPlatformName(rs.getNString("e_business_name"));
                shop.setWarehouse(rs.getString("warehouse_id"));
                shop.setMerchant(rs.getString("merchant_id"));

                count++;
            }
            return shop;
        } catch (Exception e) {
            logger.warn("获取店铺(" + id + ")时发生错误。");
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
            if (conn != null) {
                DBHelper.getInstance().closeConnection(conn);
            }
            logger.debug("executed method:getEntityById(int id).");
        }
    }

    /**
     * 新增店铺
     *
     * @param shop 待新增的店铺数据
     * @return 如果新增成功，返回新增的店铺的标识，否则返回0
     * @throws Exception
     */
    public int insert(Shop shop) throws Exception {
        logger.debug("executing method:insert(Shop shop).");
        int id = 0;
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // SQL语句，参数使用“?”占位
        try {
            String sqlStr =
                    "INSERT INTO t_e_business_shop"
                    + "(name,e_business_name,warehouse_id,merchant_id) VALUES (?,?,?,?)";
            logger.debug("sqlStr=" + sqlStr);
            conn = DBHelper.getInstance().getConnection("wing_dis");
            if (conn == null || conn.isClosed()) {
                logger.error("数据库连接不可用或被关闭。");
                throw new Exception("ConnectionException");
            }
            // RETURN_GENERATED_KEYS lets getGeneratedKeys() read the id the database assigns.
            // shop.getId() is not used here.
            ps = conn.prepareStatement(sqlStr, Statement.RETURN_GENERATED_KEYS);
            int columnIndex = 1;
            // The bind order must follow the column list in the INSERT: name, e_business_name,
            // warehouse_id, merchant_id.
            ps.setNString(columnIndex++, shop.getName());
            ps.setNString(columnIndex++, shop.getPlatformName());
            ps.setString(columnIndex++, shop.getWarehouse());
            ps.setString(columnIndex++, shop.getMerchant());

            ps.executeUpdate();
            rs = ps.getGeneratedKeys();
            // If the driver returns no key row, id keeps its starting value of 0, which the
            // javadoc treats as failure.
            if (rs.next()) {
                id = rs.getInt(1);
            }
            logger.debug("新增店铺的id：" + id);
            return id;
        } catch (Exception e) {
            logger.warn("新增店铺时发生错误。");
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
            if (conn != null) {
                DBHelper.getInstance().closeConnection(conn);
            }
            logger.debug("executed method:insert(Shop shop).");
        }
    }

    /**
     * 更新店铺数据
     *
     * @param shop 待更新的店铺数据
     * @throws Exception
     */
    public void update(Shop shop) throws Exception {
        logger.debug("executing method:update(Shop shop).");
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Every column is overwritten from the Shop, so a null field on the Shop is written as
            // it is.
            String sqlStr = "UPDATE t_e_business_shop SET name=?, e_business_name=?,warehouse_id=?,merchant_id=? WHERE id=?";
            logger.debug("sqlStr=" + sqlStr);
            conn = DBHelper.getInstance().getConnection("wing_dis");
            if (conn == null || conn.isClosed()) {
                logger.error("数据库连接不可用或被关闭。");
                throw new Exception("ConnectionException");
            }
            ps = conn.prepareStatement(sqlStr);
            int columnIndex = 1;
            ps.setNString(columnIndex++, shop.getName());
            ps.setNString(columnIndex++, shop.getPlatformName());
            ps.setString(columnIndex++, shop.getWarehouse());
            ps.setString(columnIndex++, shop.getMerchant());

            // The id goes to the fifth placeholder, the one in WHERE. The count of affected rows
            // is not checked, so an id with no row returns normally.
            ps.setInt(columnIndex++, shop.getId());
            ps.executeUpdate();
        } catch (Exception e) {
            logger.error("更新店铺（" + shop.getId() + "）数据时发生错误。");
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
            if (conn != null) {
                DBHelper.getInstance().closeConnection(conn);
            }
            logger.debug("executed method:update(Shop shop).");
        }
    }

    /**
     * 删除店铺
     *
     * @param id 指定的店铺标识
     * @throws Exception
     */
    public void delete(int id) throws Exception {
        logger.debug("executing method:delete(int id).");
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The count of affected rows is not checked either, so deleting an id with no row
            // returns without error.
            String sqlStr = "DELETE FROM t_e_business_shop  WHERE id=?";
            logger.debug("sqlStr=" + sqlStr);
            conn = DBHelper.getInstance().getConnection("wing_dis");
            if (conn == null || conn.isClosed()) {
                logger.error("数据库连接不可用或被关闭。");
                throw new Exception("ConnectionException");
            }
            ps = conn.prepareStatement(sqlStr);
            ps.setInt(1, id);
            // Runs without a transaction call in this method, so the row is gone as soon as the
            // connection commits under its own setting.
            ps.executeUpdate();
        } catch (Exception e) {
            logger.error("删除店铺（" + id + "）数据时发生错误。");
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
            if (conn != null) {
                DBHelper.getInstance().closeConnection(conn);
            }
            logger.debug("executed method:delete(int id).");
        }
    }

}
