/*
 * Builds the one-term WHERE argument and the one-key ORDER BY argument that the DAO query methods
 * take, so a test can state a filter or a sort in a single call.
 */
package com.mz;

import com.mz.entity.SQLComplexCondition;
import com.mz.entity.SQLComplexOrder;
import com.mz.entity.SQLCondition;
import com.mz.entity.SQLOrder;

import java.util.ArrayList;

/**
 * Test helper: one-condition and one-order arguments for the DAOs' query.
 */
public final class Conditions {

	/**
	 * The logical operator stays null, which does no harm because a sole condition never renders
	 * one. The value is bound later to the single placeholder.
	 */
	public static SQLComplexCondition where(String column, String operator, Object value) {
		SQLCondition condition = new SQLCondition();
		condition.setColumn(column);
		condition.setRelationOperator(operator);
		condition.setValue(value);
		ArrayList<SQLCondition> conditions = new ArrayList<SQLCondition>();
		conditions.add(condition);
		SQLComplexCondition scc = new SQLComplexCondition();
		scc.setConditions(conditions);
		return scc;
	}

	public static SQLComplexOrder orderBy(String column, boolean desc) {
		SQLOrder order = new SQLOrder();
		order.setColumn(column);
		order.setDesc(desc);
		ArrayList<SQLOrder> orders = new ArrayList<SQLOrder>();
		orders.add(order);
		SQLComplexOrder sco = new SQLComplexOrder();
		sco.setOrders(orders);
		return sco;
	}
}
