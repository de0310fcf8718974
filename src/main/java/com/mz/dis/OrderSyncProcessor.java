/*
 * Feeds pending orders from the database into a bounded in-memory queue and hands each one to a
 * pool thread that processes it and then records success or failure. Queue capacity and pool sizes
 * come from order_sync_policy.properties, read once when the singleton is created. A shared task
 * list of order IDs keeps a batch from being queued while any of its orders is still listed. Each
 * worker removes its ID when done. Callers fill the queue with putOrderToQueue, drain it into the
 * pool with startWorker, and end the pool with stopWorker.
 */
package com.mz.dis;

import com.mz.dis.dao.DisOrderDao;
import com.mz.dis.dao.DisOrderItemDao;
import com.mz.dis.entity.DisOrder;
import com.mz.dis.entity.DisOrderItem;
import com.mz.third.imp.OrderService;
import com.mz.util.DBHelper;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderSyncProcessor {
	private static Logger logger = LoggerFactory.getLogger(OrderSyncProcessor.class);
	private static ThreadPoolExecutor executor;
	private static LinkedBlockingQueue<DisOrder> orderQueue;
	// 各工作线程并发地从任务清单中清除已处理的订单
	private static volatile ConcurrentHashMap<String, String> taskList;
	
	private static Properties orderSyncPolicy = new Properties();
	
	
	/**
	 * Holder idiom: the instance, and with it the config load, the queue and the pool, is created
	 * on the first getInstance call, and JVM class initialization runs that creation once.
	 */
	private static class SingletonHolder {
		static final OrderSyncProcessor INSTANCE = new OrderSyncProcessor();
	} 
	
	public static OrderSyncProcessor getInstance() { 
		return SingletonHolder.INSTANCE;
	}
	
	private OrderSyncProcessor() {
		logger.debug("读取订单同步策略配置文件:");
		// If reading the properties throws IOException, the catch below skips all setup, so
		// orderQueue and executor stay null.
		try (InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("order_sync_policy.properties")) {
			orderSyncPolicy.load(inputStream);
			
			//初始化订单队列
			int capacity = this.getQueueCapacity();
			logger.debug("初始化订单处理器队列，容量:" + capacity);
			orderQueue = new LinkedBlockingQueue<DisOrder>(capacity);
			// The first batch is loaded and queued before the executor exists; nothing is
			// processed until startWorker is called.
			this.initOrderQueue(capacity);
			
			//初始化线程池
			int corePoolSize = 1;
			int maximumPoolSize = 1;
			int keepAliveTime = 30;
			// A missing key also throws NumberFormatException, because getProperty returns null.
			// The values are parsed in order, so a bad maximumPoolSize keeps an already parsed
			// corePoolSize but uses the defaults for the rest.
			try {
				corePoolSize = Integer.parseInt(orderSyncPolicy.getProperty("corePoolSize"));
				maximumPoolSize = Integer.parseInt(orderSyncPolicy.getProperty("maximumPoolSize"));
				keepAliveTime = Integer.parseInt(orderSyncPolicy.getProperty("keepAliveTime"));
			} catch (NumberFormatException e) {
				logger.warn("订单处理线程池参数设置异常，使用默认值初始化线程池。");
			}
			logger.debug("初始化订单处理线程池");
			// With an unbounded work queue, execute never blocks; tasks submitted after stopWorker
			// are dropped silently by DiscardPolicy.
			executor = new ThreadPoolExecutor(corePoolSize, 
											  maximumPoolSize,
											  keepAliveTime, 
											  TimeUnit.SECONDS,
											  new LinkedBlockingQueue<Runnable>(),
											  new ThreadPoolExecutor.DiscardPolicy());
		} catch (IOException e) {
			logger.error("订单同步策略配置文件时发生异常。", e);
		}
	}
	
	private void initOrderQueue(int capacity) {
		logger.debug("分批从数据库中获取等待处理的订单，每批获取的订单数量：" + capacity);
		DisOrderDao dao = new DisOrderDao();
		try {
			ArrayList<DisOrder> orders = dao.getForSyncOrders(capacity);
			this.putOrderToQueue(orders);
		} catch (Exception e) {
			logger.error("初始化订单处理队列时发生异常。", e);
		}
	}
	
	/**
	 * Accepts a batch only if none of its IDs are in the current task list, and then replaces the
	 * list instead of merging. With list {A}, batch [B, C] leaves exactly {B, C}, while batch [B,
	 * A] stops at A, returns false and leaves {A} unchanged.
	 */
	private boolean updateTaskList(ArrayList<DisOrder> orders) {
		boolean result = false;
		if (orders != null && !orders.isEmpty()) {
			ConcurrentHashMap<String, String> newTaskList = new ConcurrentHashMap<String, String>();
			String wingOrderId = null;
			boolean isRepeat = false;
			for (int i = 0; i < orders.size(); i++) {
				wingOrderId = orders.get(i).getWingOrderId();
				logger.debug("正在核查订单（" + wingOrderId + "）是否被处理过。");
				// taskList is null until the first update, so every ID counts as new then.
				if (taskList==null || taskList.get(wingOrderId) == null) {
					newTaskList.put(wingOrderId, wingOrderId);
				} else {
					isRepeat = true;
					break;
				}
			}
			
			//如果单据重复
			if (isRepeat) {
				logger.warn("订单（" + wingOrderId + "）已被处理过，为避免重复处理订单，暂时放弃本次同步任务。");
				return result;
			} else {
				logger.info("将本次要处理的订单信息更新到任务清单中");
				// The field is volatile, so worker threads see the new map after this swap.
				taskList = newTaskList;
				result = true;
			}
		} else {
			logger.debug("本次要处理的订单数量为0，清空任务清单。");
			// A null or empty batch always succeeds and resets the list to empty.
			taskList = new ConcurrentHashMap<String, String>();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * A missing or non-numeric "capacity" gives 50; the property is read again on every call.
	 */
	public int getQueueCapacity() {
		int capacity = 50;
		try {
			capacity = Integer.parseInt(orderSyncPolicy.getProperty("capacity"));
		} catch (NumberFormatException e) {
			logger.warn("订单处理器队列容量设置异常，使用默认值（50）。");
		}
		return capacity;
	}
	
	public void putOrderToQueue(ArrayList<DisOrder> orders) {
		// A rejected batch is dropped whole; none of its orders is queued.
		if (this.updateTaskList(orders)) {
			logger.debug("任务清单更新成功，将要处理的订单放入队列中");
			if (orders != null && orders.size() > 0) {
				DisOrder order = null;
				for (int i = 0; i < orders.size(); i++) {
					try {
						order = orders.get(i);
						// Blocks while the queue is full; an interrupt skips this order, takes it off
						// the task list so a later batch can bring it again, and keeps the thread
						// interrupted, so the rest of the batch is skipped the same way.
						orderQueue.put(order);
						logger.debug("订单（" + order.geteBusinessOrderId() + "、" + order.getWingOrderId() + "）放入到队列中。");
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						if (order != null) {
							taskList.remove(order.getWingOrderId());
							logger.error("订单（" + order.geteBusinessOrderId() + "、" + order.getWingOrderId() + "）放入到队列时发生异常。", e);
						} else {
							logger.error("将订单放入队列时发生异常。", e);
						}
					}
				}
			}
		} else {
			logger.warn("任务清单不允许被更新，该批订单暂缓处理。");
		}
	}
	
	public void startWorker() {
		try {
			// Drains only what is queued now; orders put in later need another call. Each order
			// becomes its own task.
			while (!orderQueue.isEmpty()) {
				executor.execute(new OrderWorker(orderQueue.take()));
			}
		} catch (InterruptedException e) {
			logger.error("从订单队列中取出订单时发生异常。", e);
		}
	}
	
	public void stopWorker() {
		// shutdown lets already submitted tasks finish but does not wait for them.
		executor.shutdown();
	}
	
	private class OrderWorker implements Runnable {
		private DisOrder order;
		
		public OrderWorker(DisOrder order) {
			this.order = order;
		}
		
		public void run() {		
			logger.debug("处理订单....");
			DisOrderItemDao orderItemDao = new DisOrderItemDao();
			DisOrderDao orderDao = new DisOrderDao();
			Connection conn = null;
			try {
				ArrayList<DisOrderItem> items = orderItemDao.getItemsByWingOrderId(order.getWingOrderId());
				order.setItems(items);
				OrderService orderService = new OrderService();
				// The boolean picks the path: true updates order and items in one transaction,
				// false marks the order failed outside any transaction.
				boolean result = orderService.process(order);
				if (result) {
					try {
						//开启数据库连接
						conn = DBHelper.getInstance().getConnection("wing_dis");
						conn.setAutoCommit(false);
						
						//同步成功，更新订单及订单明细中的同步状态
						orderDao.syncSuccess(conn, order);
						orderItemDao.syncSuccess(conn, order.getItems());
						
						//提交事务
						conn.commit();
					} catch (SQLException e) {
						logger.warn("更新DIS系统中的订单状态及数据时发生异常", e);
						if (conn != null) {
							conn.rollback();
						}
					}
				} else {
					//同步失败，更新订单同步状态
					orderDao.syncFailed(order);
				}
			} catch (Exception e) {
				logger.error("处理需要同步的订单时发生异常。", e);
				// The exception message is saved as the failure cause; if syncFailed also fails,
				// that is only logged.
				order.setCause(e.getMessage());
				try {
					orderDao.syncFailed(order);
				} catch (Exception e1) {
					logger.error("处理订单同步失败时发生异常，等待下一次处理。", e1);
				}
			} finally {
				logger.debug("从任务清单中清除已经处理过的任务（" + order.getWingOrderId() + "）");
				// Removing the ID on every path lets a later batch select this order again. conn
				// is still null here when no transaction was opened.
				taskList.remove(order.getWingOrderId());
				DBHelper.getInstance().closeConnection(conn);//释放数据库连接
			}
		}
	}
}
