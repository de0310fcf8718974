/*
 * Keeps an ordered list of column conditions and renders them as WHERE text for a prepared
 * statement. The values are left to be bound by position from the same list.
 */
package com.mz.entity;

import java.util.ArrayList;

/**
 * 组合查询条件，生成PreparedStatement使用的WHERE子句。
 */
public class SQLComplexCondition {
	private ArrayList<SQLCondition> conditions;

	public ArrayList<SQLCondition> getConditions() {
		return conditions;
	}

	public void setConditions(ArrayList<SQLCondition> conditions) {
		this.conditions = conditions;
	}
	
	/**
	 * 按列表顺序生成"列名 关系运算符 ?"，从第二个条件起以该条件的逻辑运算符（未指定时为and）连接，
	 * 占位符的顺序与DAO绑定getConditions()中各值的顺序一致。没有条件时返回空字符串。
	 */
	public String toPreparedStatementString() {
		StringBuffer sb = new StringBuffer();
		if (conditions != null) {
			for (int i = 0; i < conditions.size(); i++) {
				SQLCondition condition = conditions.get(i);
				// The first condition's logical operator is never read, so a list that starts with
				// "or" still renders with no leading operator.
				if (i > 0) {
					String logicalOperator = condition.getLogicalOperator();
					sb.append(" ");
					// Example: operators null, "and" and "or" on status =, e_business_order_id
					// like and id > give "status = ? and e_business_order_id like ? or id > ?".
					sb.append(logicalOperator == null || "".equals(logicalOperator) ? "and" : logicalOperator);
					sb.append(" ");
				}
				sb.append(condition.getColumn());
				sb.append(" ");
				sb.append(condition.getRelationOperator());
				sb.append(" ?");
			}
		}
		return sb.toString();
	}
}
