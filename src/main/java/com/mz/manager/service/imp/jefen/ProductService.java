/*
 * Serves the admin pages for product records: a paged and filtered list, a detail view, save
 * (insert or update), delete, and an ERP lookup whose result is written straight into the
 * response. Each handler reads request parameters and creates its own ProductDao. It then either
 * forwards to a JSP with request attributes ("resultSet", "product", "errorResult",
 * "selectedNode") or redirects to a context-relative URL built by toLocalPath. The list handler
 * needs a SiteNavigatorService already stored in the "navigator" request attribute. Save and
 * delete write an audit entry through SystemLogHelper for the session's "mUser" user.
 */
package com.mz.manager.service.imp.jefen;

import com.mz.dis.SystemLogHelper;
import com.mz.entity.Constant;
import com.mz.entity.ErrorResult;
import com.mz.entity.PagingResultSet;
import com.mz.entity.SQLComplexCondition;
import com.mz.entity.SQLCondition;
import com.mz.manager.dao.ProductDao;
import com.mz.manager.entity.NavigatorNode;
import com.mz.manager.entity.Product;
import com.mz.manager.entity.User;
import com.mz.manager.service.IProductService;
import com.mz.manager.service.imp.SiteNavigatorService;
import com.mz.third.F22ErpService;
import com.mz.util.QueryStringHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductService implements IProductService {

	private static Logger logger = LoggerFactory.getLogger(ProductService.class);

	@Override
	public void getProducts(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String queryString = request.getQueryString();
		String nodeId = request.getParameter("nodeid");
		SiteNavigatorService navigator = (SiteNavigatorService)request.getAttribute("navigator");
		// The selected node's success path is the forward target at the end, used on both the
		// success and the error path.
		NavigatorNode selectedNode = navigator.getNodeById(nodeId);
		String pi = request.getParameter("pi");
		// A missing or empty pi keeps page 1, and a non-numeric one such as "abc" is also forced
		// to 1 with a warning.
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
		// pageRowCount stays 0 when prc is absent or empty; only a non-numeric prc falls back to
		// Constant.PAGE_ROW_COUNT_DEFAULT, so 0 is what reaches dao.query and the result set in
		// the first case.
		int pageRowCount = 0;
		if(prc != null && !"".equals(prc)){
			try {
				pageRowCount = Integer.parseInt(prc);
			} catch (NumberFormatException e) {
				pageRowCount = Constant.PAGE_ROW_COUNT_DEFAULT;	// 默认每页显示10条记录
				logger.warn("每页显示记录数非法，强制转换为默认记录数");
			}
		}
		SQLComplexCondition scc = new SQLComplexCondition();
		ArrayList<SQLCondition> conditions = new ArrayList<SQLCondition>();
		// 按ERP商品款号
		String erpProductId = request.getParameter("erpProductId");
		logger.debug("查询条件ERP商品款号："+erpProductId);
		// A non-empty value becomes a substring match, e.g. erpProductId=A12 gives erp_product_id
		// like "%A12%".
		if(erpProductId!=null && !"".equals(erpProductId)){
			HashMap<String, String> pv = new HashMap<String, String>();
			pv.put("erpProductId", erpProductId);
			queryString = QueryStringHelper.appendPV(queryString, pv);
			SQLCondition condition = new SQLCondition();
			condition.setColumn("erp_product_id");
			condition.setRelationOperator("like");
			condition.setValue("%" + erpProductId + "%");
			conditions.add(condition);
		}
		// 按Wing商品条码
		String wingSKUId = request.getParameter("wingSKUId");
		logger.debug("查询条件Wing商品条码："+wingSKUId);
		if(wingSKUId!=null && !"".equals(wingSKUId)){
			HashMap<String, String> pv = new HashMap<String, String>();
			pv.put("wingSKUId", wingSKUId);
			queryString = QueryStringHelper.appendPV(queryString, pv);
			SQLCondition condition = new SQLCondition();
			// The "and" connector is set only when an earlier condition exists, so with both
			// filters the list is [erp_product_id like ..., and wing_product_sku_id like ...] and
			// the first entry has no leading operator.
			if(conditions.size()>0){
				condition.setLogicalOperator("and");
			}
			condition.setColumn("wing_product_sku_id");
			condition.setRelationOperator("like");
			condition.setValue("%" + wingSKUId + "%");
			conditions.add(condition);
		}
		
		scc.setConditions(conditions);
		// 查询数据库
		try {
			ProductDao dao = new ProductDao();
			PagingResultSet resultSet = dao.query(scc, null, pageIndex, pageRowCount);
			resultSet.setCurrentPage(pageIndex);
			resultSet.setPageRowCount(pageRowCount);
			// pi and prc are stripped from the accumulated query string, so the page URL carries
			// nodeid and the filters but not the current paging values.
			resultSet.setPageUrl(request.getRequestURI() + "?" + QueryStringHelper.removePV(queryString, new String[]{"pi", "prc"}));
			request.setAttribute("resultSet", resultSet);
		} catch (Exception e) {
			ErrorResult result = new ErrorResult();
			// The error code is the current time in milliseconds, and the same value goes to the
			// log and the page, so a reported code can be matched to its stack trace.
			result.setCode(Long.toString(System.currentTimeMillis()));
			result.setMessage("获取商品商品数据时发生异常。");
			logger.error("错误代码："+result.getCode()+"，"+result.getMessage(), e);
			request.setAttribute("errorResult", result);
		}
		// This runs after both the success and the catch path, so the JSP receives either
		// resultSet or errorResult alongside the node.
		request.setAttribute("selectedNode", selectedNode);
		RequestDispatcher rd = request.getRequestDispatcher(selectedNode.getSuccess());
		rd.forward(request, response);
	}

	@Override
	public void saveProduct(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// preUrl is the page to return to after a successful save.
		String preUrl = request.getParameter("preUrl");
		String id = request.getParameter("id");
		String erpProductId = request.getParameter("erpProductId");
		String wingSKUId = request.getParameter("wingSKUId");
		
		Product product = new Product();
		product.setErpProductId(erpProductId);
		product.setWingProductSkuId(wingSKUId);
		
		ProductDao dao = new ProductDao();
		try {
			// A non-empty id means update; otherwise the key returned by insert is set on the
			// product before logging, so the audit text contains the new id. A non-numeric id
			// throws and ends in the catch below.
			if(id != null && !"".equals(id)){
				product.setId(Integer.parseInt(id));
				dao.update(product);
				SystemLogHelper.addLog((User)request.getSession().getAttribute("mUser"), "系统管理员", "修改商品", generateProductJson(product));
			}else{
				int productId = dao.insert(product);
				product.setId(productId);
				SystemLogHelper.addLog((User)request.getSession().getAttribute("mUser"), "系统管理员", "新增商品", generateProductJson(product));
			}
			// e.g. context "/mz" and preUrl "//manager/list" give "/mz/manager/list".
			preUrl = request.getContextPath() + toLocalPath(preUrl);
			logger.debug("跳转到的地址："+preUrl);
			response.sendRedirect(preUrl);
		} catch (Exception e) {
			ErrorResult result = new ErrorResult();
			result.setCode(Long.toString(System.currentTimeMillis()));
			result.setMessage("保存商品数据时发生异常。");
			logger.error("错误代码："+result.getCode()+"，"+result.getMessage(), e);
			request.setAttribute("errorResult", result);
			// On failure the unsaved product is forwarded back to the detail page with the error,
			// so the form can be shown again with the entered values.
			request.setAttribute("product", product);
			RequestDispatcher rd = request.getRequestDispatcher("/manager/product/product_detail.jsp");
			rd.forward(request, response);
		}
	}

	@Override
	public void getProductById(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String id = request.getParameter("id");
		Product product = null;
		ProductDao dao = new ProductDao();
		try {
			if(id != null && !"".equals(id)){
				// product stays null when id is absent or empty, and the detail JSP is still
				// forwarded to with that null attribute.
				product = dao.getEntityById(Integer.parseInt(id));
			}
		} catch (Exception e) {
			ErrorResult result = new ErrorResult();
			result.setCode(Long.toString(System.currentTimeMillis()));
			result.setMessage("获得指定商品数据时发生异常。");
			logger.error("错误代码："+result.getCode()+"，"+result.getMessage(), e);
			request.setAttribute("errorResult", result);
		}
		request.setAttribute("product", product);
		RequestDispatcher rd = request.getRequestDispatcher("/manager/product/product_detail.jsp");
		rd.forward(request, response);
	}

	@Override
	public void deleteProductById(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String id = request.getParameter("id");
		// name is used only in the audit message, not in the delete.
		String name = request.getParameter("name");
		ProductDao dao = new ProductDao();
		try {
			if(id != null && !"".equals(id)){
				dao.delete(Integer.parseInt(id));
				SystemLogHelper.addLog((User)request.getSession().getAttribute("mUser"), "系统管理员", "删除商品", "商品编号："+name);
			}
		} catch (Exception e) {
			ErrorResult result = new ErrorResult();
			result.setCode(Long.toString(System.currentTimeMillis()));
			result.setMessage("删除指定商品数据时发生异常。");
			logger.error("错误代码："+result.getCode()+"，"+result.getMessage(), e);
			request.setAttribute("errorResult", result);
		}
		// The redirect target is read from the query string through getPreviousUrl and is followed
		// whether the delete succeeded or failed.
		String preUrl = QueryStringHelper.getPreviousUrl(request.getQueryString());
		preUrl = request.getContextPath() + toLocalPath(preUrl);
		logger.debug("跳转到的地址："+preUrl);
		response.sendRedirect(preUrl);
	}

	/**
	 * The text from F22ErpService.getClothings is written verbatim as the body; the encoding is
	 * set before getWriter so the writer uses UTF-8.
	 */
	public void getErpProducts(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String productId = request.getParameter("productId");
		F22ErpService erpService = new F22ErpService();
		String clothings = erpService.getClothings(productId);
		logger.debug("clothings:"+clothings);
		response.setCharacterEncoding("UTF-8");
		response.setHeader("content-type", "text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.print(clothings);
	}
	
	/**
	 * Strips every leading '/' and '\' and then prepends exactly one '/', so "//host/page" becomes
	 * "/host/page", "\\a" becomes "/a" and "" becomes "/", keeping the redirect a path under the
	 * context; null is returned unchanged.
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

	/**
	 * Builds the audit text by concatenation with values appended as-is, without quoting or
	 * escaping, e.g. id 7 and erpProductId A1 give
	 * {"id":7,"erpProductId":A1,"wingProductSkuId":...}.
	 */
	private String generateProductJson(Product product) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"id\":");sb.append(product.getId());
		sb.append(",\"erpProductId\":");sb.append(product.getErpProductId());
		sb.append(",\"wingProductSkuId\":");sb.append(product.getWingProductSkuId());
		sb.append("}");
		return sb.toString();
	}

}
