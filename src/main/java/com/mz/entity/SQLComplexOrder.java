/*
 * Joins a list of SQLOrder objects into one string by appending each one's toString with no
 * separator. It returns an empty string when orders is null or empty, and logs the result at debug
 * level on every call.
 */
package com.mz.entity;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLComplexOrder {
	
	private static Logger logger = LoggerFactory.getLogger(SQLComplexOrder.class);
	private ArrayList<SQLOrder> orders;

	public ArrayList<SQLOrder> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<SQLOrder> orders) {
		this.orders = orders;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (orders != null) {
			for (int i = 0; i < this.orders.size(); i++) {
				sb.append(this.orders.get(i).toString());
			}
		}
		logger.debug("orderString:" + sb.toString());
		return sb.toString();
	}
}
