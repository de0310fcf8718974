/*
 * Checks the text that SQLComplexCondition and SQLComplexOrder render, and that condition values
 * stay in list order for binding.
 */
package com.mz.entity;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class SQLComplexConditionTest {

	private static SQLCondition condition(String logical, String column, String relation, Object value) {
		SQLCondition condition = new SQLCondition();
		condition.setLogicalOperator(logical);
		condition.setColumn(column);
		condition.setRelationOperator(relation);
		condition.setValue(value);
		return condition;
	}

	@Test
	public void placeholdersFollowTheBindOrderJoinedByLaterOperators() {
		ArrayList<SQLCondition> conditions = new ArrayList<SQLCondition>();
		// The first operator is null and is never read. The later and and or are emitted as given
		// with no brackets, so SQL precedence decides how the terms combine.
		conditions.add(condition(null, "status", "=", "F"));
		conditions.add(condition("and", "e_business_order_id", "like", "%T1%"));
		conditions.add(condition("or", "id", ">", 3));
		SQLComplexCondition scc = new SQLComplexCondition();
		scc.setConditions(conditions);

		assertEquals("status = ? and e_business_order_id like ? or id > ?", scc.toPreparedStatementString());
		// The value stays on its condition, where it is the bind value for the second placeholder.
		assertEquals("%T1%", scc.getConditions().get(1).getValue());
	}

	@Test
	public void noConditionsGiveNoWhereText() {
		// A null list and an empty list both render as empty text.
		SQLComplexCondition scc = new SQLComplexCondition();
		assertEquals("", scc.toPreparedStatementString());
		scc.setConditions(new ArrayList<SQLCondition>());
		assertEquals("", scc.toPreparedStatementString());
	}

	@Test
	public void orderTextIsColumnAndDirection() {
		SQLOrder order = new SQLOrder();
		order.setColumn("occurrence_time");
		order.setDesc(true);
		ArrayList<SQLOrder> orders = new ArrayList<SQLOrder>();
		orders.add(order);
		SQLComplexOrder sco = new SQLComplexOrder();
		sco.setOrders(orders);
		assertEquals("occurrence_time DESC", sco.toString());

		// The order object is held by reference, so changing it after setOrders changes the
		// rendered text.
		order.setDesc(false);
		assertEquals("occurrence_time ASC", sco.toString());
		// An order holder with no list renders as an empty string.
		assertEquals("", new SQLComplexOrder().toString());
	}
}
