/*
 * Quartz job that pulls orders awaiting sync, pushes them onto the shared order sync processor's
 * queue and then starts that processor's worker. Any exception during the fetch or hand-off is
 * logged and swallowed, so no JobExecutionException reaches the scheduler.
 */
package com.mz.schedule;

import com.mz.dis.OrderSyncProcessor;
import com.mz.dis.dao.DisOrderDao;
import com.mz.dis.entity.DisOrder;

import java.util.ArrayList;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderSyncJob implements Job {
	
	private static Logger logger = LoggerFactory.getLogger(OrderSyncJob.class);
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		logger.debug("获取要处理的订单");
		DisOrderDao dao = new DisOrderDao();
		try {
			// The fetch is capped at the processor's queue capacity, so one run asks for no more
			// orders than the queue is sized for.
			ArrayList<DisOrder> orders=dao.getForSyncOrders(OrderSyncProcessor.getInstance().getQueueCapacity());
			logger.debug("放入订单处理队列的订单数量："+orders.size());
			OrderSyncProcessor.getInstance().putOrderToQueue(orders);
			logger.debug("调用订单处理器");
			OrderSyncProcessor.getInstance().startWorker();
		} catch (Exception e) {
			logger.error("初始化订单处理队列时发生异常。", e);
		}
	}

}
