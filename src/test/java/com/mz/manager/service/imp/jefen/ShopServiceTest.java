/*
 * Exercises ShopService's paged keyword list, detail form, insert, update, id validation and
 * delete against t_e_business_shop. Before each test the table is reset to three shops, two of
 * which have 旗舰 in their names. The list helper asserts the list view and returns the
 * PagingResultSet that the service stores under resultSet. idOf looks up a shop's id by name, so
 * the tests never assume generated ids.
 */
package com.mz.manager.service.imp.jefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mz.Gateway;
import com.mz.StandIn;
import com.mz.entity.PagingResultSet;
import com.mz.manager.entity.Shop;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ShopServiceTest {

	private static final String LIST = "/DISServlet?s=shop&m=getShops&nodeid=2";

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Before
	public void threeShops() throws Exception {
		StandIn.execute("wing_dis", "DELETE FROM t_e_business_shop",
				"INSERT INTO t_e_business_shop (name, e_business_name, warehouse_id, merchant_id) VALUES (N'旗舰一店', N'天猫', 'CK01', 'SH01')",
				"INSERT INTO t_e_business_shop (name, e_business_name, warehouse_id, merchant_id) VALUES (N'旗舰二店', N'天猫', 'CK02', 'SH02')",
				"INSERT INTO t_e_business_shop (name, e_business_name, warehouse_id, merchant_id) VALUES (N'折扣店', N'京东', 'CK03', 'SH03')");
	}

	private static PagingResultSet list(String query) throws Exception {
		MockHttpServletRequest request = Gateway.adminRequest(query);
		assertEquals("/manager/shop/shop_list.jsp", Gateway.call(new ShopService()::getShops, request).getForwardedUrl());
		return (PagingResultSet) request.getAttribute("resultSet");
	}

	private static int idOf(String name) throws Exception {
		// The N prefix makes the name a Unicode literal, so Chinese names compare equal to the
		// stored values.
		return Integer.parseInt(StandIn.query("wing_dis", "SELECT id FROM t_e_business_shop WHERE name = N'" + name + "'"));
	}

	@Test
	public void shopsAreListedByKeywordAPageAtATime() throws Exception {
		// pi picks the page and prc the rows per page: two matches at one per page put 旗舰二店 alone
		// on page 2, and the pagination links carry the keyword along.
		PagingResultSet page = list("s=shop&m=getShops&nodeid=2&keyword=旗舰&pi=2&prc=1");
		assertEquals(2, page.getTotalCount());
		assertEquals("旗舰二店", ((Shop) page.getResult().get(0)).getName());
		assertTrue(page.pagination().contains("keyword=旗舰"));

		// Three shops at two per page make two pages; page 9 lies past the end, so the result is
		// empty while the total and the link to page 2 are still built.
		page = list("s=shop&m=getShops&nodeid=2&pi=9&prc=2");
		assertEquals(3, page.getTotalCount());
		assertEquals(0, page.getResult().size());
		assertTrue(page.pagination().contains("pi=2\"><b>2</b>"));
	}

	@Test
	public void aShopIsShownForEditingOrEmptyForANewOne() throws Exception {
		MockHttpServletRequest request = Gateway.adminRequest("s=shop&m=getShopById&id=" + idOf("折扣店"));
		assertEquals("/manager/shop/shop_detail.jsp", Gateway.call(new ShopService()::getShopById, request).getForwardedUrl());
		assertEquals("CK03", ((Shop) request.getAttribute("shop")).getWarehouse());

		// Without an id, the detail view opens with no shop attribute, which is the form for a new
		// shop.
		request = Gateway.adminRequest("s=shop&m=getShopById");
		Gateway.call(new ShopService()::getShopById, request);
		assertNull(request.getAttribute("shop"));
	}

	@Test
	public void saveInsertsANewShopAndUpdatesAnExistingOneThenReturns() throws Exception {
		MockHttpServletRequest request = Gateway.adminRequest("s=shop&m=saveShop&id=&name=新店&platformName=拼多多&warehouse=CK04&merchant=SH04");
		request.setParameter("preUrl", LIST);
		assertEquals("/dis" + LIST, Gateway.call(new ShopService()::saveShop, request).getRedirectedUrl());
		int id = idOf("新店");

		request = Gateway.adminRequest("s=shop&m=saveShop&id=" + id + "&name=新店&platformName=拼多多&warehouse=CK05&merchant=SH04");
		request.setParameter("preUrl", LIST);
		Gateway.call(new ShopService()::saveShop, request);
		// The subquery counts all rows: 4 means the first save added one row to the three, and the
		// second save changed CK04 to CK05 in place instead of inserting.
		assertEquals("CK05|4", StandIn.query("wing_dis", "SELECT warehouse_id, (SELECT count(1) FROM t_e_business_shop) FROM t_e_business_shop WHERE id = " + id));
	}

	@Test
	public void anIdThatIsNoNumberGoesBackToTheFormWithTheError() throws Exception {
		// x1 is not a number, so the service forwards back to the form with errorResult and the
		// submitted shop; the count of 3 shows nothing was written.
		MockHttpServletRequest request = Gateway.adminRequest("s=shop&m=saveShop&id=x1&name=新店&platformName=拼多多&warehouse=CK04&merchant=SH04");
		assertEquals("/manager/shop/shop_detail.jsp", Gateway.call(new ShopService()::saveShop, request).getForwardedUrl());
		assertNotNull(request.getAttribute("errorResult"));
		assertEquals("新店", ((Shop) request.getAttribute("shop")).getName());
		assertEquals("3", StandIn.query("wing_dis", "SELECT count(1) FROM t_e_business_shop"));
	}

	@Test
	public void deleteRemovesTheShopAndReturns() throws Exception {
		MockHttpServletRequest request = Gateway.adminRequest("s=shop&m=deleteShopById&id=" + idOf("折扣店") + "&name=折扣店&pre_url=/DISServlet`s~shop|m~getShops|nodeid~2");
		MockHttpServletResponse response = Gateway.call(new ShopService()::deleteShopById, request);
		assertEquals("/dis" + LIST, response.getRedirectedUrl());
		assertEquals("2", StandIn.query("wing_dis", "SELECT count(1) FROM t_e_business_shop"));
	}
}
