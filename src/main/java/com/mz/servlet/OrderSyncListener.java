/*
 * Ties the order sync processor's worker to the web application's lifecycle: the worker starts
 * when the servlet context initializes and stops when it is destroyed, using the same singleton
 * that OrderSyncJob feeds and starts.
 */
package com.mz.servlet;

import com.mz.dis.OrderSyncProcessor;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderSyncListener implements ServletContextListener {

	private static Logger logger = LoggerFactory.getLogger(OrderSyncListener.class);
	
	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
		logger.debug("停止订单同步处理器。");
		OrderSyncProcessor.getInstance().stopWorker();
		logger.debug("订单同步处理器已停止。");
	}

	@Override
	public void contextInitialized(ServletContextEvent arg0) {
		logger.debug("启动订单同步处理器");
		OrderSyncProcessor.getInstance().startWorker();
		logger.debug("订单同步处理器已启动。");
	}

}
