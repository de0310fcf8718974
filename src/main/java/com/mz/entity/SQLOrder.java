/*
 * Describes one sort key as a column and a direction flag.
 */
package com.mz.entity;

/**
 * 一个排序字段，toString()生成"列名 ASC"或"列名 DESC"。
 */
public class SQLOrder {
	private String column;
	private boolean desc;
	
	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	public boolean isDesc() {
		return desc;
	}
	public void setDesc(boolean desc) {
		this.desc = desc;
	}
	
	@Override
	public String toString() {
		// desc defaults to false, so a key with only a column set sorts ascending.
		return column + (desc ? " DESC" : " ASC");
	}
}
