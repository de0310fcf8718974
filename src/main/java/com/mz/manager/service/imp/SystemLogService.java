/*
 * Serves two admin list pages and one order action. getManageLogs and getSyncOrders follow the
 * same path: read the navigator node for the nodeid parameter, parse the paging parameters pi and
 * prc, build filter conditions and a fixed descending sort, query the DAO, and forward to the
 * node's success page. The DAO result goes in the request attribute resultSet; if the query fails,
 * a timestamp-coded ErrorResult goes in errorResult instead. retrySyncOrder passes a new status
 * for one distribution order to the DAO, writes a system log entry, and redirects to the previous
 * page.
 */
package com.mz.manager.service.imp;

import com.mz.dis.SystemLogHelper;
import com.mz.dis.dao.DisOrderDao;
import com.mz.dis.dao.SystemLogDao;
import com.mz.entity.Constant;
import com.mz.entity.ErrorResult;
import com.mz.entity.PagingResultSet;
import com.mz.entity.SQLComplexCondition;
import com.mz.entity.SQLComplexOrder;
import com.mz.entity.SQLCondition;
import com.mz.entity.SQLOrder;
import com.mz.manager.entity.NavigatorNode;
import com.mz.manager.entity.User;
import com.mz.manager.service.ISystemLogService;
import com.mz.util.QueryStringHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 系统日志业务实现类。
 * 
 */
public class SystemLogService implements ISystemLogService {
	private static Logger logger = LoggerFactory
			.getLogger(SystemLogService.class);

	/**
	 * 获取系统日志数据页面。
	 * 
	 * @param request
	 *            请求对象。
	 * @param response
	 *            响应对象。
	 * @throws ServletException
	 *             异常。
	 * @throws IOException
	 *             异常。
	 */
	@Override
	public void getManageLogs(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// The raw query string is rewritten below: filter values are appended and the paging
		// parameters removed, and the result becomes the page URL stored on the result set.
		String queryString = request.getQueryString();
		logger.debug("QueryString:" + queryString);
		String nodeId = request.getParameter("nodeid");// 获取链接节点ID
		// 从请求中获取站点导航对象
		SiteNavigatorService navigator = (SiteNavigatorService) request
				.getAttribute("navigator");
		// The navigator must already be a request attribute; the node found here decides the
		// forward target at the end of the method.
		NavigatorNode selectedNode = navigator.getNodeById(nodeId);// 获取当前节点

		// 获取页码，为空时为1。
		String pi = request.getParameter("pi");
		// Only an absent, empty or non-numeric pi gives page 1; any parsed value, including 0 or a
		// negative number, is used unchanged.
		int pageIndex = 1;
		if (pi != null && !"".equals(pi)) {
			try {
				pageIndex = Integer.parseInt(pi);
			} catch (NumberFormatException e) {
				pageIndex = 1;
				logger.warn("页码参数非法，强制转换为第一页");
			}

		}

		// 获取每页显示记录数。
		String prc = request.getParameter("prc");
		// When prc is absent or empty the count stays 0, and 0 is what the DAO and result set
		// receive; only an unparseable value switches to Constant.PAGE_ROW_COUNT_DEFAULT.
		int pageRowCount = 0;
		if (prc != null && !"".equals(prc)) {
			try {
				pageRowCount = Integer.parseInt(prc);
			} catch (NumberFormatException e) {
				pageRowCount = Constant.PAGE_ROW_COUNT_DEFAULT;
				logger.warn("每页显示记录数非法，强制转换为默认记录数");
			}

		}

		// 根据关键字查询。
		String keyword = request.getParameter("keyword");
		logger.debug("查询条件关键字：" + keyword);
		SQLComplexCondition scc = new SQLComplexCondition();
		ArrayList<SQLCondition> conditions = new ArrayList<SQLCondition>();
		if (StringUtils.isNotBlank(keyword)) {
			HashMap<String, String> pv = new HashMap<String, String>();
			pv.put("keyword", keyword);
			// The keyword is added to the query string so that the page URL built from it keeps
			// the same filter.
			queryString = QueryStringHelper.appendPV(queryString, pv);

			SQLCondition condition = new SQLCondition();
			condition.setColumn("remark");
			condition.setRelationOperator("like");
			// The keyword is wrapped in wildcards so the like test matches it anywhere in the
			// remark; for example, "timeout" becomes "%timeout%".
			condition.setValue("%" + keyword + "%");
			conditions.add(condition);

			// Conditions are attached only when a keyword was given; otherwise the condition
			// object reaches the DAO without any conditions set.
			scc.setConditions(conditions);
		}
		logger.debug("QueryString1:" + queryString);

		// 查询
		try {
			SystemLogDao dao = new SystemLogDao();
			SQLComplexOrder sco = new SQLComplexOrder();
			// 设置排序。
			ArrayList<SQLOrder> orders = new ArrayList<SQLOrder>();
			SQLOrder order = new SQLOrder();
			// Sorting by occurrence_time descending puts the newest entries on the first page.
			order.setColumn("occurrence_time");
			order.setDesc(true);
			orders.add(order);
			sco.setOrders(orders);
			// 查询数据。
			PagingResultSet resultSet = dao.query(scc, sco, pageIndex,
					pageRowCount);
			resultSet.setCurrentPage(pageIndex);
			resultSet.setPageRowCount(pageRowCount);
			// pi and prc are removed so the page URL carries every other parameter, including the
			// appended filters, once.
			resultSet.setPageUrl(request.getRequestURI() + "?" + QueryStringHelper.removePV(queryString, new String[] { "pi", "prc" }));

			request.setAttribute("resultSet", resultSet);
		} catch (Exception e) {
			// The error code is the current time in milliseconds, so the same value appears both
			// in the log line and on the page.
			ErrorResult result = new ErrorResult();
			result.setCode(Long.toString(System.currentTimeMillis()));
			result.setMessage("获取系统日志数据时发生异常。");
			logger.error("错误代码：" + result.getCode() + "，" + result.getMessage(), e);
			request.setAttribute("errorResult", result);
		}

		logger.debug("QueryString2:" + queryString);
		// The forward runs whether or not the query failed, so the page gets either resultSet or
		// errorResult.
		request.setAttribute("selectedNode", selectedNode);
		RequestDispatcher rd = request.getRequestDispatcher(selectedNode
				.getSuccess());
		rd.forward(request, response);
	}

	/**
	 * 获取电商订单同步记录数据页面。
	 * 
	 * @param request
	 *            请求对象。
	 * @param response
	 *            响应对象。
	 * @throws ServletException
	 *             异常。
	 * @throws IOException
	 *             异常。
	 */
	@Override
	public void getSyncOrders(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String queryString = request.getQueryString();
		logger.debug("QueryString:" + queryString);
		String nodeId = request.getParameter("nodeid");// 获取链接节点ID
		// 从请求中获取站点导航对象
		SiteNavigatorService navigator = (SiteNavigatorService) request
				.getAttribute("navigator");
		NavigatorNode selectedNode = navigator.getNodeById(nodeId);// 获取当前节点

		// 获取页码，为空时为1。
		String pi = request.getParameter("pi");
		int pageIndex = 1;
		if (pi != null && !"".equals(pi)) {
			try {
				pageIndex = Integer.parseInt(pi);
			} catch (NumberFormatException e) {
				pageIndex = 1;
				logger.warn("页码参数非法，强制转换为第一页");
			}

		}

		// 获取每页显示记录数。
		String prc = request.getParameter("prc");
		int pageRowCount = 0;
		if (prc != null && !"".equals(prc)) {
			try {
				pageRowCount = Integer.parseInt(prc);
			} catch (NumberFormatException e) {
				pageRowCount = Constant.PAGE_ROW_COUNT_DEFAULT;
				logger.warn("每页显示记录数非法，强制转换为默认记录数");
			}

		}

		// 根据状态查询。
		SQLComplexCondition scc = new SQLComplexCondition();
		ArrayList<SQLCondition> conditions = new ArrayList<SQLCondition>();
		String status = request.getParameter("status");
		// A blank status adds no condition; otherwise the status must equal the value exactly.
		if (StringUtils.isNotBlank(status)) {
			HashMap<String, String> pv = new HashMap<String, String>();
			pv.put("status", status);
			queryString = QueryStringHelper.appendPV(queryString, pv);

			SQLCondition condition = new SQLCondition();
			condition.setColumn("status");
			condition.setRelationOperator("=");
			condition.setValue(status);
			conditions.add(condition);
		}
		
		// 获取关键字。
		String keyword = request.getParameter("keyword");
		logger.debug("查询订单同步记录关键字：" + keyword);
		if (StringUtils.isNotBlank(keyword)) {
			HashMap<String, String> pv = new HashMap<String, String>();
			pv.put("keyword", keyword);
			queryString = QueryStringHelper.appendPV(queryString, pv);

			SQLCondition condition = new SQLCondition();
			// The "and" joins this condition to the status condition and is set only when one
			// exists. With status and keyword both given there are two conditions; with keyword
			// alone the keyword condition stands alone.
			if (conditions.size() > 0) {
				condition.setLogicalOperator("and");
			}
			condition.setColumn("e_business_order_id");
			condition.setRelationOperator("like");
			condition.setValue("%" + keyword + "%");
			conditions.add(condition);
		}

		// Unlike getManageLogs, the list is always attached here, even when it is empty.
		scc.setConditions(conditions);
		
		logger.debug("QueryString1:" + queryString);

		// 查询
		try {
			DisOrderDao dao = new DisOrderDao();
			SQLComplexOrder sco = new SQLComplexOrder();
			// 设置排序。
			ArrayList<SQLOrder> orders = new ArrayList<SQLOrder>();
			SQLOrder order = new SQLOrder();
			// Sorting by latest_sync_date descending shows the most recently synced orders first.
			order.setColumn("latest_sync_date");
			order.setDesc(true);
			orders.add(order);
			sco.setOrders(orders);
			// 查询数据。
			PagingResultSet resultSet = dao.query(scc, sco, pageIndex,
					pageRowCount);
			resultSet.setCurrentPage(pageIndex);
			resultSet.setPageRowCount(pageRowCount);
			resultSet.setPageUrl(request.getRequestURI() + "?" + QueryStringHelper.removePV(queryString, new String[] { "pi", "prc" }));

			request.setAttribute("resultSet", resultSet);
		} catch (Exception e) {
			// The same recovery as getManageLogs: log the exception with a millisecond code and
			// expose the code and message to the page.
			ErrorResult result = new ErrorResult();
			result.setCode(Long.toString(System.currentTimeMillis()));
			result.setMessage("获取订单同步记录数据时发生异常。");
			logger.error("错误代码：" + result.getCode() + "，" + result.getMessage(), e);
			request.setAttribute("errorResult", result);
		}

		logger.debug("QueryString2:" + queryString);
		request.setAttribute("selectedNode", selectedNode);
		RequestDispatcher rd = request.getRequestDispatcher(selectedNode
				.getSuccess());
		rd.forward(request, response);
	}

	/**
	 * 再次同步订单。
	 * 
	 * @param request
	 *            请求对象。
	 * @param response
	 *            响应对象。
	 * @throws ServletException
	 *             异常。
	 * @throws IOException
	 *             异常。
	 */
	public void retrySyncOrder(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// 获取分销订单ID。
		String id = request.getParameter("id");
		String name = request.getParameter("name");
		DisOrderDao dao = new DisOrderDao();
		try {
			// With a missing or empty id the method does nothing and writes no log, but it still
			// redirects. A non-numeric id makes Integer.parseInt throw, which leads to the failure
			// log below.
			if (id != null && !"".equals(id)) {
				// 重置同步状态。
				dao.setOrderStatus(Integer.parseInt(id), "F", "W");
				// The log names the order by the name parameter and reads the acting user from the
				// session attribute mUser.
				SystemLogHelper.addLog((User) request.getSession().getAttribute("mUser"), "系统管理员", "订单同步", "电商订单（" + name + "）再次同步设置成功");
			}
		} catch (Exception e) {
			// The failure log carries the same millisecond code as the error log, so the two
			// entries can be matched.
			ErrorResult result = new ErrorResult();
			result.setCode(Long.toString(System.currentTimeMillis()));
			result.setMessage("设置为再次同步订单时发生异常。");
			logger.error("错误代码：" + result.getCode() + "，" + result.getMessage(), e);
			SystemLogHelper.addLog((User) request.getSession().getAttribute("mUser"), "系统管理员", "订单同步", "电商订单（" + name + "）再次同步失败，错误代码：" + result.getCode());
			request.setAttribute("errorResult", result);
		}
		// The target comes from the current query string, so the caller must supply the previous
		// page's address there.
		String preUrl = QueryStringHelper.getPreviousUrl(request
				.getQueryString());
		// 上一页的地址去掉开头的/或\后以一个/接在上下文路径之后，跳转不会离开本应用。
		preUrl = request.getContextPath() + preUrl.replaceFirst("^[/\\\\]*", "/");
		logger.debug("跳转到的地址：" + preUrl);
		response.sendRedirect(preUrl);
	}
}
