/*
 * Reads and updates order rows in the "wing_dis" database for an order sync job and for paged
 * order lookups. getForSyncOrders pulls a batch from the view v_order_for_sync; after each order
 * is handled, syncSuccess or syncFailed records the outcome in t_order, stamping latest_sync_date
 * and raising retry by one. query and count take the same SQLComplexCondition, so the page and its
 * total filter rows alike. Every method but syncSuccess borrows its own connection from DBHelper
 * and hands it back in finally; syncSuccess works on the caller's connection and leaves it open.
 * Failures are logged and rethrown unchanged.
 */
package com.mz.dis.dao;

import com.mz.dis.entity.DisOrder;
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
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisOrderDao {
	
	private static Logger logger=LoggerFactory.getLogger(DisOrderDao.class);
	
	/**
	 * 以指定的页大小获取要同步至第三方系统的订单。
	 * @param count
	 * @return
	 * @throws Exception
	 */
	public ArrayList<DisOrder> getForSyncOrders(int count) throws Exception{
		logger.debug("executing method:getForSyncOrders().");
		
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		
		try{
			// TOP takes the batch size as a bound parameter; with no ORDER BY, which rows form the
			// batch and their order are whatever the view yields.
			String sqlStr="SELECT top (?) * FROM v_order_for_sync";
			
			logger.debug("sqlStr="+sqlStr);
			
			// A zero or negative size is replaced before binding, so getForSyncOrders(0) and
			// getForSyncOrders(-5) both ask for 100 rows.
			if(count<=0){
				count=100;//默认的页大小。
			}
			
			// A null or closed connection raises a plain Exception with message
			// "ConnectionException", which the catch below logs and rethrows.
			conn=DBHelper.getInstance().getConnection("wing_dis");
			if(conn==null || conn.isClosed()){
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}else{
				ps=conn.prepareStatement(sqlStr);
				ps.setInt(1, count);
				
				rs=ps.executeQuery();
				
				ArrayList<DisOrder> syncOrders=new ArrayList<DisOrder>();
				while(rs.next()){
					logger.debug("等待处理的订单，dis_order_id:"+rs.getInt("dis_order_id")+"wing_order_id:"+rs.getString("wing_order_id"));
					
					DisOrder syncOrder=new DisOrder();
					// Column names here are the view's, not t_order's: the key is dis_order_id and
					// the store and merchant come from warehouse_id and merchant_id, while query
					// reads id, warhouse and merchant from t_order.
					syncOrder.setId(rs.getInt("dis_order_id"));
					syncOrder.setWingOrderId(rs.getString("wing_order_id"));
					syncOrder.setWingOrderDate(rs.getTimestamp("wing_order_date"));
					syncOrder.seteBusinessOrderId(rs.getString("e_business_order_id"));
					syncOrder.setOrderDate(rs.getTimestamp("order_date"));
					syncOrder.setOrderType(rs.getString("order_type"));
					syncOrder.setStatus(rs.getString("status"));
					syncOrder.setShop(rs.getNString("shop"));
					syncOrder.setSum(rs.getBigDecimal("sum"));
					syncOrder.setShipSum(rs.getBigDecimal("ship_sum"));
					syncOrder.setReceivedSum(rs.getBigDecimal("received_sum"));
					syncOrder.setCollectionSum(rs.getBigDecimal("collection_sum"));
					syncOrder.setSellerMemo(rs.getNString("seller_memo"));
					syncOrder.setBuyerMemo(rs.getNString("buyer_memo"));
					syncOrder.seteBusinessMemberNickName(rs.getNString("e_business_member_nickname"));
					syncOrder.setPaymentMethod(rs.getString("payment_method"));
					syncOrder.setConsignee(rs.getNString("consignee"));
					syncOrder.setConsigneeMobile(rs.getString("consignee_mobile"));
					syncOrder.setConsigneePhone(rs.getString("consignee_phone"));
					syncOrder.setConsigneeProvince(rs.getNString("consignee_province"));
					syncOrder.setConsigneeCity(rs.getNString("consignee_city"));
					syncOrder.setConsigneeDistrict(rs.getNString("consignee_district"));
					syncOrder.setConsigneeAddress(rs.getNString("consignee_address"));
					syncOrder.setConsigneeZip(rs.getString("consignee_zip"));
					syncOrder.setRemark(rs.getNString("remark"));
					syncOrder.setShipperId(rs.getString("shipper_id"));
					syncOrder.setShipperName(rs.getString("shipper_name"));
					syncOrder.setSendTime(rs.getTimestamp("send_time"));
					syncOrder.setePlatform(rs.getInt("e_platform"));
					syncOrder.setDisCreateDate(rs.getTimestamp("dis_create_date"));
					syncOrder.setLatestSyncDate(rs.getTimestamp("latest_sync_date"));
					syncOrder.setRetry(rs.getInt("retry"));
					syncOrder.seteBusinessName(rs.getNString("e_business_name"));
					syncOrder.setWarhouse(rs.getString("warehouse_id"));
					syncOrder.setShopId(rs.getInt("shop_id"));
					syncOrder.setMerchant(rs.getString("merchant_id"));
					
				    syncOrders.add(syncOrder);
				}
				
				return syncOrders;
			}
		}catch(Exception e){
			logger.warn("获取要同步至第三方系统的订单时发生异常。", e);
			throw e;
		}finally{
			// A failure while closing is only logged, and the connection release below sits
			// outside this try, so it still runs.
			try{
				if(rs!=null && !rs.isClosed()){
					rs.close();
				}
				if(ps!=null && !ps.isClosed()){
					ps.close();
				}
			}catch(SQLException e){
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			
			if(conn!=null){
				DBHelper.getInstance().closeConnection(conn);
			}
			
			logger.debug("executed method:getForSyncOrders().");
		}
	}
	
	/**
	 * The caller supplies and owns the connection; this method never closes it, so several updates
	 * can share one connection the caller closes later.
	 */
	public void syncSuccess(Connection conn, DisOrder order) throws Exception{
		logger.debug("executing method:syncSuccess(Connection conn, DisOrder order).");
		
		PreparedStatement ps=null;
		ResultSet rs=null;
		
		try{
			String sqlStr="UPDATE t_order SET status=?, latest_sync_date=?,retry=?, e_business_name=?, warhouse=?,merchant=?,erp_bill_nos=?,cause=? WHERE id=?";
			
			logger.debug("sqlStr="+sqlStr);
			
			if(conn==null || conn.isClosed()){
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}else{
				ps=conn.prepareStatement(sqlStr);
				
				int columnIndex=1;
				// Values follow the placeholder order: status "S", current time, retry plus one,
				// the three ERP fields, an emptied cause, then the id; an order with retry 2 is
				// written back with retry 3.
				ps.setString(columnIndex++, "S");
				// The time comes from this JVM's clock, not the database server's.
				ps.setTimestamp(columnIndex++, new Timestamp(System.currentTimeMillis()));
				ps.setInt(columnIndex++, (order.getRetry()+1));
				ps.setString(columnIndex++, order.geteBusinessName());
				ps.setString(columnIndex++, order.getWarhouse());
				ps.setString(columnIndex++, order.getMerchant());
				ps.setString(columnIndex++, order.getErpBillNos());
				ps.setString(columnIndex++, "");
				ps.setInt(columnIndex++, order.getId());
				
				// The update count is ignored, so an id that matches no row leaves the table
				// unchanged without any error.
				ps.executeUpdate();
			}
		}catch(Exception e){
			logger.warn("订单处理成功后，更新订单数据时发生异常。");
			throw e;
		}finally{
			try{
				if(rs!=null && !rs.isClosed()){
					rs.close();
				}
				if(ps!=null && !ps.isClosed()){
					ps.close();
				}
			}catch(SQLException e){
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			
			logger.debug("executed method:syncSuccess(Connection conn, DisOrder order).");
		}
	}
	
	/**
	 * Unlike syncSuccess, this takes its own connection from DBHelper, so the failure write does
	 * not share a connection with any success writes.
	 */
	public void syncFailed(DisOrder order) throws Exception{
		logger.debug("executing method:syncFailed(DisOrder order).");
		
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		
		try{
			String sqlStr="UPDATE t_order SET status=?,  latest_sync_date=?, retry=?,cause=? WHERE id=?";
			
			logger.debug("sqlStr="+sqlStr);
			
			conn=DBHelper.getInstance().getConnection("wing_dis");
			if(conn==null || conn.isClosed()){
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}else{
				ps=conn.prepareStatement(sqlStr);
				
				int columnIndex=1;
				// Writes status "F", the current time, retry plus one and the order's cause; the
				// ERP fields are left as they are.
				ps.setString(columnIndex++, "F");
				ps.setTimestamp(columnIndex++, new Timestamp(System.currentTimeMillis()));
				ps.setInt(columnIndex++, (order.getRetry()+1));
				ps.setString(columnIndex++, order.getCause());
				ps.setInt(columnIndex++, order.getId());
				
				ps.executeUpdate();
			}
		}catch(Exception e){
			logger.warn("订单处理失败后，更新订单同步数据字段时发生错误。");
			throw e;
		}finally{
			try{
				if(rs!=null && !rs.isClosed()){
					rs.close();
				}
				if(ps!=null && !ps.isClosed()){
					ps.close();
				}
			}catch(SQLException e){
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			
			if(conn!=null){
				DBHelper.getInstance().closeConnection(conn);
			}
			
			logger.debug("executed method:syncFailed(DisOrder order).");
		}
	}
	
	/**
	 * 查询订单信息。
	 * @param conditions
	 * @param orders
	 * @param pageIndex
	 * @param pageRowCount
	 * @return
	 * @throws Exception
	 */
	public PagingResultSet query(SQLComplexCondition conditions, SQLComplexOrder orders, int pageIndex, int pageRowCount) throws Exception{
		logger.debug("executing method:query().");
		
		StringBuffer sqlStr=new StringBuffer();
		sqlStr.append("SELECT * ");
		
		int rowCount=0;
		int firstRowNumber=0;
		
		// Paging applies only when pageIndex is positive; zero or less returns every matching row,
		// sorted if orders is given, with no TOP.
		if(pageIndex>0){
			if(pageRowCount<=0){
				pageRowCount=Constant.PAGE_ROW_COUNT_DEFAULT;//默认页大小为10
			}
			rowCount=pageIndex*pageRowCount;
			firstRowNumber=(pageIndex-1)*pageRowCount+1;
			
			// The two derived tables number the first pageIndex*pageRowCount rows, which the inner
			// TOP and ORDER BY select, in that order; without an order, row_number() orders by the
			// constant temp_column=0. For example, pageIndex=3 and pageRowCount=10 give TOP 30 and
			// keep temp_row_number >= 21, so rows 21 to 30 are returned.
			// 有排序时按同一排序给行编号，否则按临时列编号
			sqlStr.append("FROM (SELECT row_number() over(order by ");
			// The same ordering text drives both the row numbering here and the inner ORDER BY
			// below, so numbers follow the order the TOP rows were chosen in.
			sqlStr.append(orders != null && !"".equals(orders.toString()) ? orders.toString() : "temp_column");
			sqlStr.append(") temp_row_number,* FROM (");
			sqlStr.append("SELECT TOP ");
			sqlStr.append(rowCount);
			sqlStr.append(" temp_column=0,* ");
		}
		
		// With paging this FROM ends up inside the innermost derived table; without it, it follows
		// SELECT * directly.
		sqlStr.append("FROM t_order ");
		
		// The condition text carries ? placeholders whose values are bound later in list order.
		if(conditions!=null){
			String conditionStr=conditions.toPreparedStatementString();
			if(conditionStr!=null && !"".equals(conditionStr)){
				sqlStr.append(" WHERE ");
				sqlStr.append(conditionStr);
			}
		}
		
		if(orders!=null){
			String orderStr=orders.toString();
			if(orderStr!=null && !"".equals(orderStr)){
				sqlStr.append(" ORDER BY ");
				sqlStr.append(orderStr);
			}
		}
		
		if(pageIndex>0){
			// Only a lower bound is needed, because the inner TOP already caps the rows at
			// pageIndex*pageRowCount.
			sqlStr.append(") t ) tt WHERE temp_row_number >= ");
			sqlStr.append(firstRowNumber);
			sqlStr.append(" ORDER BY temp_row_number");
		}
		
		logger.debug("sqlStr="+sqlStr.toString());
		
		PagingResultSet resultSet=new PagingResultSet();
		// count runs first with its own connection, before this method opens one.
		resultSet.setTotalCount(this.count(conditions));//查询到的记录包括：前(pageIndex-1)*pageRowCount条+当前页的pageRowCount条，共pageIndex*pageRowCount条,且以上记录与TotalCount不在同一个事务中获取。
		
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		
		try{
			conn=DBHelper.getInstance().getConnection("wing_dis");
			if(conn==null || conn.isClosed()){
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}else{
				ps=conn.prepareStatement(sqlStr.toString());
				
				// Placeholder i takes the value of condition i-1; the paging fragments add no
				// placeholders, so the WHERE placeholders stay numbered from 1.
				if(conditions!=null){
					if(conditions.getConditions()!=null){
						for(int i=1;i<=conditions.getConditions().size();i++){
							SQLCondition condition=conditions.getConditions().get(i-1);
							Object param=condition.getValue();
							logger.debug("第（"+i+"）个参数的值为："+param);
							ps.setObject(i, param);
						}
					}
				}
				
				rs=ps.executeQuery();
				
				ArrayList<DisOrder> syncOrders=new ArrayList<DisOrder>();
				// Only the t_order columns listed here are filled; consignee, amounts other than
				// sum and similar fields stay unset in query results.
				while(rs.next()){
					DisOrder syncOrder=new DisOrder();
					syncOrder.setId(rs.getInt("id"));
					syncOrder.setWingOrderId(rs.getString("wing_order_id"));
					syncOrder.seteBusinessOrderId(rs.getString("e_business_order_id"));
					syncOrder.setOrderDate(rs.getTimestamp("order_date"));
					syncOrder.setOrderType(rs.getString("order_type"));
					syncOrder.setStatus(rs.getString("status"));
					syncOrder.seteBusinessMemberNickName(rs.getNString("e_business_member_nickname"));
					syncOrder.setSum(rs.getBigDecimal("sum"));
					syncOrder.setShop(rs.getNString("shop"));
					syncOrder.setDisCreateDate(rs.getTimestamp("dis_create_date"));
					syncOrder.setLatestSyncDate(rs.getTimestamp("latest_sync_date"));
					syncOrder.setRetry(rs.getInt("retry"));
					syncOrder.setWarhouse(rs.getString("warhouse"));
					syncOrder.seteBusinessName(rs.getNString("e_business_name"));
					syncOrder.setErpBillNos(rs.getString("erp_bill_nos"));
					syncOrder.setMerchant(rs.getString("merchant"));
					syncOrder.setCause(rs.getString("cause"));
				    syncOrders.add(syncOrder);
				}
				
				resultSet.setResult(syncOrders);
				
				return resultSet;
			}
		}catch(Exception e){
			logger.warn("获取符合条件的订单数据时发生错误。");
			throw e;
		}finally{
			try{
				if(rs!=null && !rs.isClosed()){
					rs.close();
				}
				if(ps!=null && !ps.isClosed()){
					ps.close();
				}
			}catch(SQLException e){
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			
			if(conn!=null){
				DBHelper.getInstance().closeConnection(conn);
			}
			
			logger.debug("executed method:query().");
		}
	}
	
	/**
	 * 获取符合指定条件的订单数量。
	 * @param conditions
	 * @return
	 * @throws Exception
	 */
	public int count(SQLComplexCondition conditions) throws Exception{
		logger.debug("executing method:count().");
		
		StringBuffer sqlStr=new StringBuffer();
		// A filter that renders empty counts the whole table.
		sqlStr.append("SELECT count(1) FROM t_order ");
		if(conditions!=null){
			String conditionStr=conditions.toPreparedStatementString();
			if(conditionStr!=null && !"".equals(conditionStr)){
				sqlStr.append("WHERE ");
				sqlStr.append(conditionStr);
			}
		}
		
		logger.debug("sqlStr:"+sqlStr.toString());
		
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		
		try{
			conn=DBHelper.getInstance().getConnection("wing_dis");
			if(conn==null || conn.isClosed()){
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}else{
				ps=conn.prepareStatement(sqlStr.toString());
				
				if(conditions!=null){
					ArrayList<SQLCondition> sqlConditions=conditions.getConditions();
					if(sqlConditions!=null){
						// Binds values in the same list order as query, so both statements see the
						// same parameters.
						for(int i=0;i<sqlConditions.size();i++){
							SQLCondition condition=sqlConditions.get(i);
							ps.setObject(i+1, condition.getValue());
						}
					}
				}
				
				rs=ps.executeQuery();
				
				int rowCount=0;
				// count returns one row; if none came back the result stays 0.
				while(rs.next()){
					rowCount=rs.getInt(1);
				}
				
				logger.debug("rowCount="+rowCount);
				
				return rowCount;
			}
		}catch(Exception e){
			logger.warn("获取满足条件的订单数量时发生错误。");
			throw e;
		}finally{
			try{
				if(rs!=null && !rs.isClosed()){
					rs.close();
				}
				if(ps!=null && !ps.isClosed()){
					ps.close();
				}
			}catch(SQLException e){
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。", e);
			}
			
			if(conn!=null){
				DBHelper.getInstance().closeConnection(conn);
			}
			
			logger.debug("executed method:count().");
		}
	}
	
	/**
	 * 修改订单的状态。仅修改订单的状态，不修改任何其它字段或同步次数等。
	 * @param orderId
	 * @param fromStatus
	 * @param toStatus
	 * @throws Exception
	 */
	public void setOrderStatus(int orderId, String fromStatus, String toStatus) throws  Exception{
		logger.debug("executing method:setOrderStatus(int orderId, String fromStatus, String toStatus).");
		
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		
		try{
			String sqlStr="UPDATE t_order SET status=? WHERE id=?";
			
			// With a null fromStatus the update is unconditional; otherwise it acts as a
			// compare-and-set, so setOrderStatus(5, "A", "B") changes order 5 only while its
			// status is still "A".
			if(fromStatus!=null){
				sqlStr+=" and status=?";
			}
			
			logger.debug("sqlStr="+sqlStr);
			
			conn=DBHelper.getInstance().getConnection("wing_dis");
			if(conn==null || conn.isClosed()){
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}else{
				ps=conn.prepareStatement(sqlStr);
				
				int columnIndex=1;
				ps.setString(columnIndex++, toStatus);
				ps.setInt(columnIndex++, orderId);
				
				if(fromStatus!=null){
					ps.setString(columnIndex++, fromStatus);
				}
				
				// The affected-row count is ignored, so a caller cannot tell whether the
				// fromStatus guard blocked the change.
				ps.executeUpdate();
			}
		}catch(Exception e){
			logger.warn("修改订单状态时发生异常。");
			throw e;
		}finally{
			try{
				if(rs!=null && !rs.isClosed()){
					rs.close();
				}
				if(ps!=null && !ps.isClosed()){
					ps.close();
				}
			}catch(SQLException e){
				logger.warn("关闭ResultSet或PreparedStatement时发生异常。");
			}
			
			if(conn!=null){
				DBHelper.getInstance().closeConnection(conn);
			}
			
			logger.debug("executed method:setOrderStatus(int orderId, String fromStatus, String toStatus).");
		}
	}
}
