/*
 * Declares the user operations: authorization, password change and logout. Each works directly on
 * the servlet request and response and returns nothing.
 */
package com.mz.manager.service;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IUserService {
	void authorize(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
	void modifyPwd(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
	void logout(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
