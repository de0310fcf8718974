/*
 * Declares a setting read and a setting save. Both work directly on the servlet request and
 * response and may throw ServletException or IOException.
 */
package com.mz.manager.service;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ISystemSetting {
	void getSetting(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
	void save(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
