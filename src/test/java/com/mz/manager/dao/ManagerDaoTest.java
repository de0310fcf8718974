package com.mz.manager.dao;

import static com.mz.Conditions.orderBy;
import static com.mz.Conditions.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mz.StandIn;
import com.mz.entity.PagingResultSet;
import com.mz.manager.entity.Product;
import com.mz.manager.entity.Shop;
import com.mz.manager.entity.Style;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

public class ManagerDaoTest {

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
		StandIn.erpClothing();
	}

	/**
	 * All shops share the same platform, warehouse and merchant, so only the name tells them apart
	 * in a query.
	 */
	private static Shop shop(String name) {
		Shop shop = new Shop();
		shop.setName(name);
		shop.setPlatformName("天猫");
		shop.setWarehouse("CK01");
		shop.setMerchant("SH01");
		return shop;
	}

	@Test
	public void shopsComeBackPagedByConditionAndOrder() throws Exception {
		StandIn.execute("wing_dis", "DELETE FROM t_e_business_shop");
		ShopDao dao = new ShopDao();
		int first = dao.insert(shop("旗舰一店"));
		int second = dao.insert(shop("旗舰二店"));
		dao.insert(shop("折扣店"));
		assertTrue(first > 0 && second > first);

		// Two names match 旗舰. Descending id puts the second shop on page 1, so page 2 with one row
		// per page holds the first.
		PagingResultSet page = dao.query(where("name", "like", "%旗舰%"), orderBy("id", true), 2, 1);
		assertEquals(2, page.getTotalCount());
		assertEquals(1, page.getResult().size());
		Shop shop = (Shop) page.getResult().get(0);
		assertEquals(first, shop.getId());
		assertEquals("旗舰一店", shop.getName());
		assertEquals("CK01", shop.getWarehouse());
	}

	@Test
	public void productsCarryTheirErpClothing() throws Exception {
		StandIn.execute("wing_dis", "DELETE FROM t_product");
		ProductDao dao = new ProductDao();
		Product product = new Product();
		product.setErpProductId("ST01C01M");
		product.setWingProductSkuId("SKU-1");
		int id = dao.insert(product);
		// Reuses the same object with new values. The second row's ERP id has no clothing row, yet
		// it is still counted, so products without ERP data are not dropped.
		product.setErpProductId("NOT-IN-ERP");
		product.setWingProductSkuId("SKU-2");
		dao.insert(product);

		PagingResultSet page = dao.query(where("wing_product_sku_id", "like", "%SKU%"), orderBy("id", false), 1, 1);
		assertEquals(2, page.getTotalCount());
		Product found = (Product) page.getResult().get(0);
		assertEquals(id, found.getId());
		// The style, color, size and original price come from the ERP rows for ST01C01M: style
		// ST01, color C01 红, size M 中码 and j_price 299.
		assertEquals("ST01", found.getStyleId());
		assertEquals("红", found.getColor());
		assertEquals("中码", found.getSize());
		assertEquals(0, new BigDecimal("299").compareTo(found.getRetailOriginalPrice()));
	}

	@Test
	public void stylesCarryTheirErpStyle() throws Exception {
		StandIn.execute("wing_dis", "DELETE FROM t_style");
		StyleDao dao = new StyleDao();
		Style style = new Style();
		style.setErpStyleId("ST01");
		style.setWingProductId("W-100");
		int id = dao.insert(style);

		// ST01 has the name 连衣裙 and the brand 品牌甲 in j_style.
		PagingResultSet page = dao.query(where("erp_style_id", "like", "%ST0%"), orderBy("id", true), 1, 10);
		assertEquals(1, page.getTotalCount());
		Style found = (Style) page.getResult().get(0);
		assertEquals(id, found.getId());
		assertEquals("连衣裙", found.getErpStyleName());
		assertEquals("品牌甲", found.getErpStyleBrand());
	}
}
