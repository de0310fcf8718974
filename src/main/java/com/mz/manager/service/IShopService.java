/*
 * Declares the shop operations: list, save, fetch one by id and delete by id. Each takes the raw
 * servlet request and response and returns nothing, so any result has to travel through those
 * objects.
 */
package com.mz.manager.service;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IShopService {
	void getShops(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
	void saveShop(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
	void getShopById(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
	void deleteShopById(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
