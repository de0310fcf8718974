/*
 * Builds a system log record from the acting user's account and name plus role, action and remark,
 * and inserts it through SystemLogDao. A null user or blank action skips the insert with a
 * warning; an insert failure is logged without its exception and not rethrown.
 */
package com.mz.dis;

import com.mz.dis.dao.SystemLogDao;
import com.mz.dis.entity.SystemLog;
import com.mz.manager.entity.User;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemLogHelper {
	private static Logger logger = LoggerFactory.getLogger(SystemLogHelper.class);
	
	public static void addLog(User user, String role, String action, String remark) {
		if (user != null && StringUtils.isNotBlank(action)) {
			SystemLog log = new SystemLog();
			log.setAccount(user.getAccount());
			log.setName(user.getName());
			log.setRole(role);
			log.setAction(action);
			log.setRemark(remark);
			
			SystemLogDao logDao = new SystemLogDao();
			try {
				logDao.insert(log);
			} catch (Exception e) {
				logger.warn("创建系统日志时发生异常。");
			}
		} else {
			logger.warn("无法创建系统日志，可能是无法获得当前用户数据或操作类型。");
		}
	}
}
