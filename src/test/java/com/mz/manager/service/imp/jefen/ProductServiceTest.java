/*
 * Checks ProductService's listing, detail, save, delete and ERP lookup against t_product, which is
 * reset before each test to two mappings: ST01C01M to SKU-M and ST01C01L to SKU-L. The size, style
 * names and JSON fields asserted here are not in the inserted rows; they come from the ERP
 * clothing that StandIn.erpClothing sets up once.
 */
package com.mz.manager.service.imp.jefen;

import static org.junit.Assert.assertEquals;

import com.mz.Gateway;
import com.mz.StandIn;
import com.mz.entity.PagingResultSet;
import com.mz.manager.entity.Product;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ProductServiceTest {

	/**
	 * Page that saves return to through preUrl; the services prefix it with the context path,
	 * which gives "/dis" + LIST.
	 */
	private static final String LIST = "/DISServlet?s=product&m=getProducts&nodeid=3";

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
		StandIn.erpClothing();
	}

	@Before
	public void twoProducts() throws Exception {
		StandIn.execute("wing_dis", "DELETE FROM t_product",
				"INSERT INTO t_product (erp_product_id, wing_product_sku_id) VALUES ('ST01C01M', 'SKU-M')",
				"INSERT INTO t_product (erp_product_id, wing_product_sku_id) VALUES ('ST01C01L', 'SKU-L')");
	}

	@Test
	public void productsAreListedByErpIdAndSku() throws Exception {
		// erpProductId=ST01 matches both rows, so only the SKU filter narrows the result to
		// ST01C01L.
		MockHttpServletRequest request = Gateway.adminRequest("s=product&m=getProducts&nodeid=3&erpProductId=ST01&wingSKUId=SKU-L");
		assertEquals("/manager/product/product_list.jsp", Gateway.call(new ProductService()::getProducts, request).getForwardedUrl());
		PagingResultSet page = (PagingResultSet) request.getAttribute("resultSet");
		assertEquals(1, page.getTotalCount());
		Product product = (Product) page.getResult().get(0);
		assertEquals("ST01C01L", product.getErpProductId());
		assertEquals("大码", product.getSize());
	}

	@Test
	public void aProductIsShownSavedAndDeleted() throws Exception {
		int id = Integer.parseInt(StandIn.query("wing_dis", "SELECT id FROM t_product WHERE wing_product_sku_id = 'SKU-M'"));
		MockHttpServletRequest request = Gateway.adminRequest("s=product&m=getProductById&id=" + id);
		assertEquals("/manager/product/product_detail.jsp", Gateway.call(new ProductService()::getProductById, request).getForwardedUrl());
		assertEquals("连衣裙", ((Product) request.getAttribute("product")).getStyle());

		// An empty id inserts a new row; the next save, with an existing id, updates that row, so
		// three rows remain, as the ordered query below shows.
		request = Gateway.adminRequest("s=product&m=saveProduct&id=&erpProductId=ST01C01L&wingSKUId=SKU-L2");
		request.setParameter("preUrl", LIST);
		assertEquals("/dis" + LIST, Gateway.call(new ProductService()::saveProduct, request).getRedirectedUrl());
		request = Gateway.adminRequest("s=product&m=saveProduct&id=" + id + "&erpProductId=ST01C01M&wingSKUId=SKU-M2");
		request.setParameter("preUrl", LIST);
		Gateway.call(new ProductService()::saveProduct, request);
		assertEquals("ST01C01L|SKU-L;ST01C01L|SKU-L2;ST01C01M|SKU-M2",
				StandIn.query("wing_dis", "SELECT erp_product_id, wing_product_sku_id FROM t_product ORDER BY wing_product_sku_id"));

		// pre_url is written with ` for ?, ~ for = and | for &; the redirect shows it decoded back
		// into LIST, so `s~product becomes ?s=product.
		request = Gateway.adminRequest("s=product&m=deleteProductById&id=" + id + "&name=ST01C01M&pre_url=/DISServlet`s~product|m~getProducts|nodeid~3");
		assertEquals("/dis" + LIST, Gateway.call(new ProductService()::deleteProductById, request).getRedirectedUrl());
		assertEquals("2", StandIn.query("wing_dis", "SELECT count(1) FROM t_product"));
	}

	@Test
	public void erpProductsComeBackAsJsonAndABlankIdAsNothing() throws Exception {
		String json = Gateway.call(new ProductService()::getErpProducts, Gateway.adminRequest("s=product&m=getErpProducts&productId=C01L")).getContentAsString();
		// Only the part before "j_price" is compared, so price fields can change without failing
		// the test; productId=C01L matches only ST01C01L.
		assertEquals("[{\"id\":\"ST01C01L\",\"styleId\":\"ST01\",\"s_name\":\"连衣裙\",\"colorId\":\"C01\",\"c_name\":\"红\",\"sizeId\":\"L\",\"size_name\":\"大码\"",
				json.substring(0, json.indexOf(",\"j_price\"")));
		// A blank productId writes an empty body, not an empty JSON array.
		assertEquals("", Gateway.call(new ProductService()::getErpProducts, Gateway.adminRequest("s=product&m=getErpProducts&productId=")).getContentAsString());
	}
}
