/*
 * Reads the line items of one order from the v_order_item_for_sync view on the "wing_dis" data
 * source, and writes ERP product, style, color and size ids back to t_order_item.
 * getItemsByWingOrderId gets and releases its own connection through DBHelper. syncSuccess works
 * on a connection the caller passes in and leaves it open, so the caller's commit settings decide
 * when the updates take effect. Both methods log failures and rethrow them unchanged.
 */
package com.mz.dis.dao;

import com.mz.dis.entity.DisOrderItem;
import com.mz.util.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisOrderItemDao {
	
	private static Logger logger = LoggerFactory.getLogger(DisOrderItemDao.class);
	
	/**
	 * 根据第三方订单id获取明细
	 * @param wingOrderId
	 * @return
	 * @throws Exception
	 */
	public ArrayList<DisOrderItem> getItemsByWingOrderId(String wingOrderId) throws Exception{
		logger.debug("executing method:getItemsByWingOrderId(String wingOrderId).");
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			String sqlStr = "SELECT * FROM v_order_item_for_sync WHERE wing_order_id = ?";
			logger.debug("sqlStr="+sqlStr);
			logger.debug("wing_order_id:"+wingOrderId);
			// The finally block hands this connection back to DBHelper on both success and
			// failure.
			conn = DBHelper.getInstance().getConnection("wing_dis");
			// A null or closed connection fails at once with a plain Exception whose message is
			// "ConnectionException"; finally still releases a non-null connection.
			if(null == conn||conn.isClosed()){
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			ps.setString(1, wingOrderId);
			rs = ps.executeQuery();
			// When no row matches, an empty list is returned rather than null.
			ArrayList<DisOrderItem> items = new ArrayList<DisOrderItem>();
			while(rs.next()){
				DisOrderItem item = new DisOrderItem();
				item.setId(rs.getInt("dis_order_item_id"));
				item.setWingOrderId(rs.getString("wing_order_id"));
				item.seteBusinessOrderId(rs.getString("e_business_order_id"));
				item.setWingSKUId(rs.getString("wing_sku_id"));
				item.setSalePrice(rs.getBigDecimal("sale_price"));
				item.setPrice(rs.getBigDecimal("price"));
				item.setQuantity(rs.getInt("quantity"));
				item.setStatus(rs.getString("status"));
				item.setSum(rs.getBigDecimal("sum"));
				item.setGift(rs.getString("is_gift"));
				item.setErpProductId(rs.getString("erp_product_id"));
				item.setErpStyleId(rs.getString("styleid"));
				item.setErpStyleName(rs.getString("s_name"));
				item.setErpColorId(rs.getString("colorid"));
				item.setErpColorName(rs.getString("c_name"));
				item.setErpSizeId(rs.getString("sizeid"));
				item.setErpSizeName(rs.getString("size_name"));
				items.add(item);
			}
			return items;
		}catch(Exception e){
			logger.warn("获取第三方数据源时发生错误。");
			throw e;
		}finally{
			// The result set is closed before its statement, and a SQLException here is only
			// logged, so it never replaces the returned list or the exception being rethrown.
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
			logger.debug("executed method:getItemsByWingOrderId(String wingOrderId).");
		}
	}
	
	/**
	 * 同步成功
	 * @param conn
	 * @param items
	 * @throws Exception
	 */
	public void syncSuccess(Connection conn,ArrayList<DisOrderItem> items) throws Exception{
		logger.debug("executing method:syncSuccess(Connection conn, ArrayList<DisOrderItem> items).");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
		    // Each item becomes one batched UPDATE keyed by its id, sent in a single executeBatch.
		    // An empty list sends an empty batch. The per-row counts are ignored, so an id that
		    // matches no row updates nothing and raises no error.
		    String sqlStr = "UPDATE t_order_item SET erp_product_id=?, erp_style_id=?,erp_color_id=?,erp_size_id=? WHERE id=?";
			logger.debug("sqlStr="+sqlStr);
			if(null == conn||conn.isClosed()){
				logger.error("数据库连接不可用或被关闭。");
				throw new Exception("ConnectionException");
			}
			ps = conn.prepareStatement(sqlStr);
			for (int i = 0; i < items.size(); i++) {
				DisOrderItem item = items.get(i);
				// Values bind by position and must follow the placeholders: the four ERP ids
				// first, then the item id for the WHERE clause.
				int columnIndex = 1;
				ps.setString(columnIndex++, item.getErpProductId());
				ps.setString(columnIndex++, item.getErpStyleId());
				ps.setString(columnIndex++, item.getErpColorId());
				ps.setString(columnIndex++, item.getErpSizeId());
				ps.setInt(columnIndex++, item.getId());
				ps.addBatch();
			}
			ps.executeBatch();
		}catch(Exception e){
			logger.warn("订单处理成功后，更新订单订购产品数据时发生错误。");
			throw e;
		}finally{
			// Only the statement is closed here; the caller's connection is left open.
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
			logger.debug("executed method:syncSuccess(Connection conn, ArrayList<DisOrderItem> items).");
		}
	}

}
