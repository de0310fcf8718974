package com.mz.manager.service.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mz.Gateway;
import com.mz.StandIn;
import com.mz.dis.SystemLogHelper;
import com.mz.dis.entity.DisOrder;
import com.mz.dis.entity.SystemLog;
import com.mz.entity.PagingResultSet;
import com.mz.manager.entity.NavigatorNode;
import com.mz.manager.entity.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class SystemLogServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void manageLogsListNewestFirstByKeywordWithPaging() throws Exception {
		StandIn.execute("wing_dis", "DELETE FROM t_system_log");
		User admin = new User();
		admin.setAccount("admin");
		for (int i = 1; i <= 12; i++) {
			SystemLogHelper.addLog(admin, "系统管理员", "新增店铺", "店铺" + i);
			// A short pause between entries gives each a later occurrence time, since the list
			// sorts newest first.
			Thread.sleep(5);
		}
		// Neither its action nor its remark contains 店铺, so it falls outside the 12 matches.
		SystemLogHelper.addLog(admin, "系统管理员", "登录系统", "登录成功");

		// 12 matches at 5 per page make 3 pages. Newest first, page 1 holds 店铺12 down to 店铺8, so
		// 店铺7 leads page 2.
		MockHttpServletRequest request = Gateway.adminRequest("s=log&m=getManageLogs&nodeid=6&keyword=店铺&pi=2&prc=5");
		MockHttpServletResponse response = Gateway.call(new SystemLogService()::getManageLogs, request);
		assertEquals("/manager/log/manage_log_list.jsp", response.getForwardedUrl());
		assertEquals("系统日志", ((NavigatorNode) request.getAttribute("selectedNode")).getName());
		PagingResultSet resultSet = (PagingResultSet) request.getAttribute("resultSet");
		assertEquals(12, resultSet.getTotalCount());
		assertEquals(5, resultSet.getResult().size());
		assertEquals("店铺7", ((SystemLog) resultSet.getResult().get(0)).getRemark());
		String links = resultSet.pagination();
		// Links are built on the request path and keep the keyword. The last-page link points to
		// page 3.
		assertTrue(links, links.contains("<a href=\"/dis/DISServlet?") && links.contains("keyword=店铺") && links.contains("prc=5&pi=3\">末页"));
	}

	@Test
	public void aPageNumberThatIsNoNumberShowsTheFirstPage() throws Exception {
		// A pi that is not a number falls back to page 1 instead of failing the request.
		MockHttpServletRequest request = Gateway.adminRequest("s=log&m=getManageLogs&nodeid=6&pi=abc");
		Gateway.call(new SystemLogService()::getManageLogs, request);
		assertEquals(1, ((PagingResultSet) request.getAttribute("resultSet")).getCurrentPage());
	}

	@Test
	public void syncRecordsByStatusAndKeywordAndAFailedOneRetried() throws Exception {
		// W1 and W3 failed and W2 succeeded. Among the failed orders, only W1's TB-11 contains
		// TB-1.
		StandIn.execute("wing_dis", "DELETE FROM t_order",
				"INSERT INTO t_order (wing_order_id, e_business_order_id, order_type, status, retry, cause) VALUES ('W1', 'TB-11', 'C', 'F', 1, N'商品不存在')",
				"INSERT INTO t_order (wing_order_id, e_business_order_id, order_type, status, retry) VALUES ('W2', 'TB-12', 'C', 'S', 1)",
				"INSERT INTO t_order (wing_order_id, e_business_order_id, order_type, status, retry) VALUES ('W3', 'TB-21', 'R', 'F', 2)");
		MockHttpServletRequest request = Gateway.adminRequest("s=log&m=getSyncOrders&nodeid=7&status=F&keyword=TB-1");
		assertEquals("/manager/log/sync_order_list.jsp", Gateway.call(new SystemLogService()::getSyncOrders, request).getForwardedUrl());
		PagingResultSet resultSet = (PagingResultSet) request.getAttribute("resultSet");
		assertEquals(1, resultSet.getTotalCount());
		DisOrder failed = (DisOrder) resultSet.getResult().get(0);
		assertEquals("商品不存在", failed.getCause());

		// pre_url writes the return path with ` for ?, ~ for = and | for &. The redirect restores
		// those characters and prefixes the context path.
		request = Gateway.adminRequest("s=log&m=retrySyncOrder&id=" + failed.getId() + "&name=TB-11&pre_url=/DISServlet`s~log|m~getSyncOrders|nodeid~7|status~F");
		MockHttpServletResponse response = Gateway.call(new SystemLogService()::retrySyncOrder, request);
		assertEquals("/dis/DISServlet?s=log&m=getSyncOrders&nodeid=7&status=F", response.getRedirectedUrl());
		// With an empty context path, the pre_url //example.com/x redirects to /example.com/x, so
		// the leading double slash is cut to one. Id 0 names no order.
		request = Gateway.adminRequest("s=log&m=retrySyncOrder&id=0&name=TB-00&pre_url=//example.com/x");
		request.setContextPath("");
		assertEquals("/example.com/x", Gateway.call(new SystemLogService()::retrySyncOrder, request).getRedirectedUrl());
		// After the retry, W1 is listed among the waiting orders, so a retry sets the status back
		// to W.
		request = Gateway.adminRequest("s=log&m=getSyncOrders&nodeid=7&status=W");
		Gateway.call(new SystemLogService()::getSyncOrders, request);
		assertEquals("W1", ((DisOrder) ((PagingResultSet) request.getAttribute("resultSet")).getResult().get(0)).getWingOrderId());
	}
}
