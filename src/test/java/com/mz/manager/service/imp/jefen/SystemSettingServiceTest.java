/*
 * Runs one sequence on an emptied t_system_setting. A save with a blank id inserts the setting, a
 * save with the returned id updates it, and getSetting then shows the updated values.
 */
package com.mz.manager.service.imp.jefen;

import static org.junit.Assert.assertEquals;

import com.mz.Gateway;
import com.mz.StandIn;
import com.mz.manager.dao.SystemSettingDao;
import com.mz.manager.entity.SystemSetting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class SystemSettingServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void saveInsertsTheSettingThenUpdatesItAndGetShowsIt() throws Exception {
		StandIn.execute("wing_dis", "DELETE FROM t_system_setting");
		MockHttpServletRequest request = Gateway.adminRequest("s=setting&m=save&id=&warehouseEBusiness=CK00&warehouseReturnGoods=CK09&skuShippingFee=YF001");
		assertEquals("/manager/setting/system_setting_detail.jsp", Gateway.call(new SystemSettingService()::save, request).getForwardedUrl());
		// The generated id is read from the setting that the service puts back on the request.
		int id = ((SystemSetting) request.getAttribute("setting")).getId();

		request = Gateway.adminRequest("s=setting&m=save&id=" + id + "&warehouseEBusiness=CK01&warehouseReturnGoods=CK09&skuShippingFee=YF002");
		Gateway.call(new SystemSettingService()::save, request);
		// A count of 1 shows that the second save updated the row rather than inserting another.
		assertEquals("1", StandIn.query("wing_dis", "SELECT count(1) FROM t_system_setting"));

		request = Gateway.adminRequest("s=setting&m=getSetting&nodeid=5");
		assertEquals("/manager/setting/system_setting_detail.jsp", Gateway.call(new SystemSettingService()::getSetting, request).getForwardedUrl());
		SystemSetting setting = (SystemSetting) request.getAttribute("setting");
		assertEquals(id, setting.getId());
		assertEquals("CK01", setting.getWarehouseEBusiness());
		// The DAO's getEntity reads the same single row directly, confirming that the new
		// shipping-fee SKU was stored.
		assertEquals("YF002", new SystemSettingDao().getEntity().getSkuShippingFee());
	}
}
