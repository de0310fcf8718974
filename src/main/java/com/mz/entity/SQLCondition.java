/*
 * Describes one filter term that SQLComplexCondition turns into text, while the value is kept
 * apart to be bound as a parameter.
 */
package com.mz.entity;

/**
 * 一个查询条件：[逻辑运算符] 列名 关系运算符 ?，值在执行时绑定到占位符。
 */
public class SQLCondition {
	/**
	 * Read only for conditions after the first; there, null or empty means and.
	 */
	private String logicalOperator;
	private String column;
	private String relationOperator;
	private Object value;
	
	public String getLogicalOperator() {
		return logicalOperator;
	}
	public void setLogicalOperator(String logicalOperator) {
		this.logicalOperator = logicalOperator;
	}
	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	public String getRelationOperator() {
		return relationOperator;
	}
	public void setRelationOperator(String relationOperator) {
		this.relationOperator = relationOperator;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
}
