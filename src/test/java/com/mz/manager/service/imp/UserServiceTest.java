/*
 * Drives UserService's authorize, modifyPwd and logout through Gateway with mock requests. Each
 * test checks the redirect or forward target, the session, the request message and the newest
 * system log row. Every test starts from an empty t_system_log and the admin password reset to the
 * MD5 of "admin", so the tests do not depend on the order they run in.
 */
package com.mz.manager.service.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mz.Conditions;
import com.mz.Gateway;
import com.mz.StandIn;
import com.mz.dis.dao.SystemLogDao;
import com.mz.dis.entity.SystemLog;
import com.mz.manager.dao.UserDao;
import com.mz.manager.entity.User;
import com.mz.util.MD5Util;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class UserServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start();
	}

	/**
	 * The password reset undoes thePasswordChangesOnlyWithTheRightOldOne, which stores the MD5 of
	 * "secret"; without it, a later login with "admin" would fail.
	 */
	@Before
	public void adminWithItsSchemaPassword() throws Exception {
		StandIn.execute("wing_dis", "DELETE FROM t_system_log",
				"UPDATE t_user SET password = '" + MD5Util.MD5("admin") + "' WHERE account = 'admin'");
	}

	private static MockHttpServletRequest login(String password, String vCode) {
		MockHttpServletRequest request = Gateway.request("s=user&m=authorize&account=admin&password=" + password + "&vCode=" + vCode);
		// authorize compares vCode with this session value, so "4711" passes and any other code
		// gives the check-code message.
		request.getSession().setAttribute("rCode", "4711");
		return request;
	}

	private static String latestLog() throws Exception {
		// Reads page 1 with one row per page, ordered by id; the tests treat that single row as
		// the entry just written.
		SystemLog log = (SystemLog) new SystemLogDao().query(null, Conditions.orderBy("id", true), 1, 1).getResult().get(0);
		return log.getAccount() + " " + log.getAction() + " " + log.getRemark();
	}

	@Test
	public void theSchemaAdminLogsIn() throws Exception {
		MockHttpServletRequest request = login("admin", "4711");
		MockHttpServletResponse response = Gateway.call(new UserService()::authorize, request);
		assertEquals("/dis/index.jsp", response.getRedirectedUrl());
		assertEquals("系统管理员", ((User) request.getSession().getAttribute("mUser")).getName());
		assertEquals("admin 登录系统 登录成功", latestLog());
	}

	@Test
	public void aWrongCodeOrPasswordStaysOnTheLoginPage() throws Exception {
		MockHttpServletRequest request = login("admin", "1234");
		assertEquals("/login.jsp", Gateway.call(new UserService()::authorize, request).getForwardedUrl());
		assertEquals("校验码不正确", request.getAttribute("message"));

		request = login("wrong", "4711");
		assertEquals("/login.jsp", Gateway.call(new UserService()::authorize, request).getForwardedUrl());
		assertEquals("用户账号或密码不正确", request.getAttribute("message"));
		assertNull(request.getSession().getAttribute("mUser"));

		// The session from the failed attempt is reused without setting rCode again, and the right
		// password and code still fail the check, so a code does not serve another attempt after a
		// failure.
		MockHttpServletRequest again = Gateway.request("s=user&m=authorize&account=admin&password=admin&vCode=4711");
		again.setSession(request.getSession());
		assertEquals("/login.jsp", Gateway.call(new UserService()::authorize, again).getForwardedUrl());
		assertEquals("校验码不正确", again.getAttribute("message"));
	}

	@Test
	public void thePasswordChangesOnlyWithTheRightOldOne() throws Exception {
		MockHttpServletRequest request = Gateway.adminRequest("s=user&m=modifyPwd&account=admin&pwd=wrong&newPwd=secret");
		assertEquals("/manager/user/modify_pwd.jsp", Gateway.call(new UserService()::modifyPwd, request).getForwardedUrl());
		assertEquals("密码修改失败，原因：旧密码不正确。", request.getAttribute("message"));

		request = Gateway.adminRequest("s=user&m=modifyPwd&account=admin&pwd=admin&newPwd=secret");
		Gateway.call(new UserService()::modifyPwd, request);
		assertEquals("密码修改成功。", request.getAttribute("message"));
		// Only the MD5 of the new password is stored, never the plain text.
		assertEquals(MD5Util.MD5("secret"), new UserDao().getUserByAccount("admin").getPassword());
		assertEquals("admin 修改密码 密码修改成功", latestLog());
	}

	@Test
	public void logoutClearsTheSession() throws Exception {
		MockHttpServletRequest request = Gateway.adminRequest("s=user&m=logout");
		MockHttpServletResponse response = Gateway.call(new UserService()::logout, request);
		assertEquals("/dis/login.jsp", response.getRedirectedUrl());
		// getSession(false) returning null shows that logout invalidated the whole session rather
		// than just removing mUser.
		assertNull(request.getSession(false));
		assertEquals("admin 退出系统 退出成功", latestLog());
	}
}
