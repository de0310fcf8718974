/*
 * Declares two read operations: one for management logs and one for synchronized orders. Both work
 * directly on the servlet request and response.
 */
package com.mz.manager.service;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ISystemLogService {
	void getManageLogs(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
	void getSyncOrders(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
