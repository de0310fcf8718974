/*
 * Handles login, password change and logout for the manager area, using UserDao for account lookup
 * and update and MD5 hashes for password comparison. A successful login stores the user in the
 * session attributes mUserAccount and mUser. The other methods read mUser back when writing system
 * log entries. Each outcome is written to the system log, and the user is either forwarded to a
 * JSP with a message or redirected.
 */
package com.mz.manager.service.imp;

import com.mz.dis.SystemLogHelper;
import com.mz.manager.dao.UserDao;
import com.mz.manager.entity.User;
import com.mz.manager.service.IUserService;
import com.mz.util.MD5Util;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户服务。
 * 
 */
public class UserService implements IUserService {
	private static Logger logger = LoggerFactory.getLogger(UserService.class);

	/**
	 * 校验用户合法性。
	 * 
	 * @param request
	 *            请求对象。
	 * @param response
	 *            响应对象。
	 * @throws ServletException
	 *             Servlet异常。
	 * @throws IOException
	 *             IO异常。
	 */
	@Override
	public void authorize(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession();
		String account = request.getParameter("account");
		String password = request.getParameter("password");
		String vCode = request.getParameter("vCode");
		String rCode = (String) session.getAttribute("rCode");
		// 校验码只能使用一次，登录页每次打开时生成新的校验码
		session.removeAttribute("rCode");

		String message = "";
		// A null vCode always fails, and because rCode was already removed, a second submit with
		// the same code also fails.
		if (vCode != null && vCode.equals(rCode)) {
			UserDao userDao = new UserDao();
			try {
				User user = userDao.getUserByAccount(account);
				String md5Pwd = MD5Util.MD5(password);
				// The stored password is compared with the MD5 of the submitted one,
				// case-sensitively; an unknown account gives a null user and the same message as a
				// wrong password.
				if (user != null && md5Pwd.equals(user.getPassword())) {
					session.setAttribute("mUserAccount", account);
					session.setAttribute("mUser", user);
					// The log reads mUser right after it was stored, so the entry names the user
					// who just logged in.
					SystemLogHelper.addLog((User) request.getSession().getAttribute("mUser"), "系统管理员", "登录系统", "登录成功");
					response.sendRedirect(request.getContextPath() + "/index.jsp");
					// The return skips the forward to the login page, which must not run once the
					// redirect is sent.
					return;
				} else {
					message = "用户账号或密码不正确";
					logger.debug(message);
					// On a failed login the session's mUser is whatever an earlier login left
					// there, or null.
					SystemLogHelper.addLog((User) request.getSession().getAttribute("mUser"), "系统管理员", "登录系统", "登录失败，" + message);
				}
			} catch (Exception e) {
				message = "错误代码：" + Long.toString(System.currentTimeMillis()) + "，用户登录系统时发生异常。";
				logger.error(message, e);
				SystemLogHelper.addLog((User) request.getSession().getAttribute("mUser"), "系统管理员", "登录系统", "登录失败，" + message);
			}
		} else {
			message = "校验码不正确";
		}
		// Every path that reaches this line has set a message, so the login page always shows one.
		request.setAttribute("message", message);
		RequestDispatcher rd = request.getRequestDispatcher("/login.jsp");
		rd.forward(request, response);
	}

	/**
	 * 修改密码。
	 * 
	 * @param request
	 *            请求对象。
	 * @param response
	 *            响应对象。
	 * @throws ServletException
	 *             Servlet异常。
	 * @throws IOException
	 *             IO异常。
	 */
	@Override
	public void modifyPwd(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String account = request.getParameter("account");
		String pwd = request.getParameter("pwd");
		String newPwd = request.getParameter("newPwd");

		String message = "";
		UserDao dao = new UserDao();
		User user = null;
		try {
			// The account comes from the request parameter, not from the session.
			user = dao.getUserByAccount(account);
			String md5Pwd = MD5Util.MD5(pwd);
			// Here the comparison ignores case. If the lookup returned null, user.getPassword()
			// throws NullPointerException, which the catch below reports as a missing user.
			if (md5Pwd.equalsIgnoreCase(user.getPassword())) {// 旧密码验证通过，修改密码。
				String md5NewPwd = MD5Util.MD5(newPwd);
				dao.modifyPassword(account, md5NewPwd);
				SystemLogHelper.addLog((User) request.getSession().getAttribute("mUser"), "系统管理员", "修改密码", "密码修改成功");
				logger.debug("指定账号（" + account + "）的密码修改成功。");
				message = "密码修改成功。";
			} else {
				SystemLogHelper.addLog((User) request.getSession().getAttribute("mUser"), "系统管理员", "修改密码", "密码修改失败");
				message = "密码修改失败，原因：旧密码不正确。";
				logger.debug("指定账号（" + account + "）的密码修改失败，原因：旧密码不正确。");
			}
		} catch (Exception e) {
			// A null user means the failure happened during or right after the lookup; otherwise
			// the lookup succeeded and a later step failed, such as the hash or the update.
			if (user == null) {
				logger.error("未能获得指定账号（" + account + "）的用户对象。", e);
				message = "错误代码：" + Long.toString(System.currentTimeMillis()) + "，用户对象不存在。";
			} else {
				logger.error("修改指定账号（" + account + "）的密码时发生异常。", e);
				message = "错误代码：" + Long.toString(System.currentTimeMillis()) + "，修改密码时发生异常。";
			}
		}

		request.setAttribute("message", message);
		RequestDispatcher rd = request
				.getRequestDispatcher("/manager/user/modify_pwd.jsp");
		rd.forward(request, response);
	}

	/**
	 * 退出登录及注销系统。
	 * 
	 * @param request
	 *            请求对象。
	 * @param response
	 *            响应对象。
	 * @throws ServletException
	 *             Servlet异常。
	 * @throws IOException
	 *             IO异常。
	 */
	@Override
	public void logout(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// The entry is written before invalidate, while mUser can still be read from the session.
		SystemLogHelper.addLog((User) request.getSession().getAttribute("mUser"), "系统管理员", "退出系统", "退出成功");
		request.getSession().invalidate();// 清空session
		response.sendRedirect(request.getContextPath() + "/login.jsp");
	}
}
