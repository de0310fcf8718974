/*
 * Covers StyleService's list, detail, save, delete, redirect after a save and ERP style JSON
 * against t_style. Before each test the table is reset to ST01 with W-100 and ST02 with W-200. The
 * brand and style names asserted here come from the ERP data that StandIn.erpClothing sets up
 * once.
 */
package com.mz.manager.service.imp.jefen;

import static org.junit.Assert.assertEquals;

import com.mz.Gateway;
import com.mz.StandIn;
import com.mz.entity.PagingResultSet;
import com.mz.manager.entity.Style;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class StyleServiceTest {

	private static final String LIST = "/DISServlet?s=style&m=getStyles&nodeid=4";

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
		StandIn.erpClothing();
	}

	@Before
	public void twoStyles() throws Exception {
		StandIn.execute("wing_dis", "DELETE FROM t_style",
				"INSERT INTO t_style (erp_style_id, wing_product_id) VALUES ('ST01', 'W-100')",
				"INSERT INTO t_style (erp_style_id, wing_product_id) VALUES ('ST02', 'W-200')");
	}

	@Test
	public void stylesAreListedByErpStyleAndProductId() throws Exception {
		// erpStyleId=ST matches both rows, while wingProductId=200 matches only W-200, leaving
		// ST02 with its ERP brand.
		MockHttpServletRequest request = Gateway.adminRequest("s=style&m=getStyles&nodeid=4&erpStyleId=ST&wingProductId=200");
		assertEquals("/manager/product/style_list.jsp", Gateway.call(new StyleService()::getStyles, request).getForwardedUrl());
		PagingResultSet page = (PagingResultSet) request.getAttribute("resultSet");
		assertEquals(1, page.getTotalCount());
		assertEquals("品牌乙", ((Style) page.getResult().get(0)).getErpStyleBrand());
	}

	@Test
	public void aStyleIsShownSavedAndDeleted() throws Exception {
		int id = Integer.parseInt(StandIn.query("wing_dis", "SELECT id FROM t_style WHERE erp_style_id = 'ST01'"));
		MockHttpServletRequest request = Gateway.adminRequest("s=style&m=getStyleById&id=" + id);
		assertEquals("/manager/product/style_detail.jsp", Gateway.call(new StyleService()::getStyleById, request).getForwardedUrl());
		assertEquals("连衣裙", ((Style) request.getAttribute("style")).getErpStyleName());

		// A blank id inserts ST02 with W-201; the given id then updates ST01 to W-101, so ordering
		// by wing_product_id yields W-101, W-200, W-201.
		request = Gateway.adminRequest("s=style&m=saveStyle&id=&erpStyleId=ST02&wingProductId=W-201");
		request.setParameter("preUrl", LIST);
		assertEquals("/dis" + LIST, Gateway.call(new StyleService()::saveStyle, request).getRedirectedUrl());
		request = Gateway.adminRequest("s=style&m=saveStyle&id=" + id + "&erpStyleId=ST01&wingProductId=W-101");
		request.setParameter("preUrl", LIST);
		Gateway.call(new StyleService()::saveStyle, request);
		assertEquals("ST01|W-101;ST02|W-200;ST02|W-201", StandIn.query("wing_dis", "SELECT erp_style_id, wing_product_id FROM t_style ORDER BY wing_product_id"));

		// pre_url uses ` for ?, ~ for = and | for &, and is decoded back into LIST for the
		// redirect.
		request = Gateway.adminRequest("s=style&m=deleteStyleById&id=" + id + "&name=ST01&pre_url=/DISServlet`s~style|m~getStyles|nodeid~4");
		assertEquals("/dis" + LIST, Gateway.call(new StyleService()::deleteStyleById, request).getRedirectedUrl());
		assertEquals("2", StandIn.query("wing_dis", "SELECT count(1) FROM t_style"));
	}

	@Test
	public void aSavedStyleGoesBackToAPageOfThisApplicationOnly() throws Exception {
		MockHttpServletRequest request = Gateway.adminRequest("s=style&m=saveStyle&id=&erpStyleId=ST01&wingProductId=W-300");
		// With an empty context path, the redirect is "/" followed by preUrl, so a full address
		// given as preUrl becomes a path within this application instead of a redirect to another
		// host.
		request.setContextPath("");
		request.setParameter("preUrl", "http://example.com/x");
		assertEquals("/http://example.com/x", Gateway.call(new StyleService()::saveStyle, request).getRedirectedUrl());
	}

	@Test
	public void erpStylesComeBackAsJson() throws Exception {
		// styleId=T02 matches only ST02; the whole array is compared, so the JSON holds exactly
		// id, name and brand.
		String json = Gateway.call(new StyleService()::getErpStyles, Gateway.adminRequest("s=style&m=getErpStyles&styleId=T02")).getContentAsString();
		assertEquals("[{\"id\":\"ST02\",\"name\":\"衬衫\",\"brand\":\"品牌乙\"}]", json);
	}
}
