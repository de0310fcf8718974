/*
 * Serves the admin pages for shop records: a paged list filtered by shop name, a detail view, save
 * (insert or update) and delete. Each handler reads request parameters and creates its own
 * ShopDao. It then forwards to a JSP with request attributes ("resultSet", "shop", "errorResult",
 * "selectedNode") or redirects to a context-relative URL normalised by toLocalPath. The list
 * handler needs a SiteNavigatorService in the "navigator" request attribute. Save and delete add
 * an audit entry via SystemLogHelper for the session's "mUser" user, with save serialising the
 * shop through JsonUtil.
 */
package com.mz.manager.service.imp.jefen;

import com.mz.dis.SystemLogHelper;
import com.mz.entity.Constant;
import com.mz.entity.ErrorResult;
import com.mz.entity.PagingResultSet;
import com.mz.entity.SQLComplexCondition;
import com.mz.entity.SQLCondition;
import com.mz.manager.dao.ShopDao;
import com.mz.manager.entity.NavigatorNode;
import com.mz.manager.entity.Shop;
import com.mz.manager.entity.User;
import com.mz.manager.service.IShopService;
import com.mz.manager.service.imp.SiteNavigatorService;
import com.mz.util.JsonUtil;
import com.mz.util.QueryStringHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShopService implements IShopService {

	private static Logger logger = LoggerFactory.getLogger(ShopService.class);

	@Override
	public void getShops(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The raw query string is logged before and after filtering and again after the query,
		// which shows what the paging URL is built from.
		String queryString = request.getQueryString();
		logger.debug("QueryString:"+queryString);
		String nodeId = request.getParameter("nodeid");
		SiteNavigatorService navigator = (SiteNavigatorService)request.getAttribute("navigator");
		NavigatorNode selectedNode = navigator.getNodeById(nodeId);
		String pi = request.getParameter("pi");
		// A missing, empty or non-numeric pi ends up as page 1, the last case with a warning.
		int pageIndex = 1;	// 默认为第一页
		if(pi != null && !"".equals(pi)){
			try {
				pageIndex = Integer.parseInt(pi);
			} catch (NumberFormatException e) {
				pageIndex = 1;
				logger.warn("页码参数非法，强制转换为第一页");
			}
		}
		String prc = request.getParameter("prc");
		// An absent or empty prc leaves 0; only a non-numeric prc is replaced with
		// Constant.PAGE_ROW_COUNT_DEFAULT.
		int pageRowCount = 0;
		if(prc != null && !"".equals(prc)){
			try {
				pageRowCount = Integer.parseInt(prc);
			} catch (NumberFormatException e) {
				pageRowCount = Constant.PAGE_ROW_COUNT_DEFAULT;	// 默认每页显示10条记录
				logger.warn("每页显示记录数非法，强制转换为默认记录数");
			}
		}
		// 店铺名称
		String keyword = request.getParameter("keyword");
		logger.debug("查询条件店铺名称："+keyword);
		SQLComplexCondition scc = new SQLComplexCondition();
		ArrayList<SQLCondition> conditions = new ArrayList<SQLCondition>();
		// Unlike the product list, the condition list is attached to scc only inside this branch,
		// so without a keyword the DAO receives an SQLComplexCondition whose conditions were never
		// set. A keyword such as "abc" becomes name like "%abc%" and is also appended to
		// queryString.
		if(keyword!=null && !"".equals(keyword)){
			HashMap<String, String> pv = new HashMap<String, String>();
			pv.put("keyword", keyword);
			queryString = QueryStringHelper.appendPV(queryString, pv);
			SQLCondition condition = new SQLCondition();
			condition.setColumn("name");
			condition.setRelationOperator("like");
			condition.setValue("%" + keyword + "%");
			conditions.add(condition);
			scc.setConditions(conditions);
		}
		logger.debug("QueryString1:"+queryString);
		// 查询数据库
		try {
			ShopDao dao = new ShopDao();
			PagingResultSet resultSet = dao.query(scc, null, pageIndex, pageRowCount);
			resultSet.setCurrentPage(pageIndex);
			resultSet.setPageRowCount(pageRowCount);
			// pi and prc are removed so that paging links can add their own values while keeping
			// the keyword.
			resultSet.setPageUrl(request.getRequestURI() + "?" + QueryStringHelper.removePV(queryString, new String[]{"pi", "prc"}));
			request.setAttribute("resultSet", resultSet);
		} catch (Exception e) {
			ErrorResult result = new ErrorResult();
			// A millisecond timestamp serves as the error code and is shared by the log line and
			// the page.
			result.setCode(Long.toString(System.currentTimeMillis()));
			result.setMessage("获取店铺数据时发生异常。");
			logger.error("错误代码："+result.getCode()+"，"+result.getMessage(), e);
			request.setAttribute("errorResult", result);
		}
		logger.debug("QueryString2:"+queryString);
		// This is reached on both the success and the error path, so the node's success page
		// renders either the result set or the error.
		request.setAttribute("selectedNode", selectedNode);
		RequestDispatcher rd = request.getRequestDispatcher(selectedNode.getSuccess());
		rd.forward(request, response);
	}

	@Override
	public void saveShop(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String preUrl = request.getParameter("preUrl");
		String id = request.getParameter("id");
		String name = request.getParameter("name");
		String platformName = request.getParameter("platformName");
		String warehouse = request.getParameter("warehouse");
		String merchant = request.getParameter("merchant");
		
		Shop shop = new Shop();
		shop.setName(name);
		shop.setPlatformName(platformName);
		shop.setWarehouse(warehouse);
		shop.setMerchant(merchant);
		
		ShopDao dao = new ShopDao();
		try {
			// A non-empty id updates that row; otherwise the generated key from insert is set on
			// the shop before the audit JSON is produced. A non-numeric id throws into the catch.
			if(id != null && !"".equals(id)){
				shop.setId(Integer.parseInt(id));
				dao.update(shop);
				SystemLogHelper.addLog((User)request.getSession().getAttribute("mUser"), "系统管理员", "修改店铺", JsonUtil.jsonFromObject(shop));
			}else{
				int shopId = dao.insert(shop);
				shop.setId(shopId);
				SystemLogHelper.addLog((User)request.getSession().getAttribute("mUser"), "系统管理员", "新增店铺", JsonUtil.jsonFromObject(shop));
			}
			preUrl = request.getContextPath() + toLocalPath(preUrl);
			logger.debug("跳转到的地址："+preUrl);
			response.sendRedirect(preUrl);
		} catch (Exception e) {
			ErrorResult result = new ErrorResult();
			result.setCode(Long.toString(System.currentTimeMillis()));
			result.setMessage("保存店铺数据时发生异常。");
			logger.error("错误代码："+result.getCode()+"，"+result.getMessage(), e);
			request.setAttribute("errorResult", result);
			// On failure the detail page is shown again with the error and the shop built from the
			// submitted fields.
			request.setAttribute("shop", shop);
			RequestDispatcher rd = request.getRequestDispatcher("/manager/shop/shop_detail.jsp");
			rd.forward(request, response);
		}
	}

	@Override
	public void getShopById(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String id = request.getParameter("id");
		Shop shop = null;
		ShopDao dao = new ShopDao();
		try {
			if(id != null && !"".equals(id)){
				// shop stays null without an id, and the detail page is still forwarded to.
				shop = dao.getEntityById(Integer.parseInt(id));
			}
		} catch (Exception e) {
			ErrorResult result = new ErrorResult();
			result.setCode(Long.toString(System.currentTimeMillis()));
			result.setMessage("获得指定店铺数据时发生异常。");
			logger.error("错误代码："+result.getCode()+"，"+result.getMessage(), e);
			request.setAttribute("errorResult", result);
		}
		request.setAttribute("shop", shop);
		RequestDispatcher rd = request.getRequestDispatcher("/manager/shop/shop_detail.jsp");
		rd.forward(request, response);
	}

	@Override
	public void deleteShopById(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String id = request.getParameter("id");
		String name = request.getParameter("name");
		ShopDao dao = new ShopDao();
		try {
			if(id != null && !"".equals(id)){
				dao.delete(Integer.parseInt(id));
				// The audit entry uses the name parameter, which is not checked against the
				// deleted row.
				SystemLogHelper.addLog((User)request.getSession().getAttribute("mUser"), "系统管理员", "删除店铺", "店铺名称："+name);
			}
		} catch (Exception e) {
			ErrorResult result = new ErrorResult();
			result.setCode(Long.toString(System.currentTimeMillis()));
			result.setMessage("删除指定店铺数据时发生异常。");
			logger.error("错误代码："+result.getCode()+"，"+result.getMessage(), e);
			request.setAttribute("errorResult", result);
		}
		// The return URL comes from the query string via getPreviousUrl, and the redirect happens
		// whether the delete succeeded or threw.
		String preUrl = QueryStringHelper.getPreviousUrl(request.getQueryString());
		preUrl = request.getContextPath() + toLocalPath(preUrl);
		logger.debug("跳转到的地址："+preUrl);
		response.sendRedirect(preUrl);
	}

	/**
	 * Removes all leading '/' and '\' characters and adds a single '/', e.g. "//x/y" becomes
	 * "/x/y" and "" becomes "/"; null is returned as null.
	 */
	private static String toLocalPath(String url) {
		if (url == null) {
			return null;
		}
		int start = 0;
		while (start < url.length() && (url.charAt(start) == '/' || url.charAt(start) == '\\')) {
			start++;
		}
		return "/" + url.substring(start);
	}
}
