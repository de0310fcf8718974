package com.mz.entity;

public class Constant {
	public final static String WING_ORDER_STATUS_SALE = "C";
	public final static String WING_ORDER_STATUS_RETURN = "R";
	public final static String DBSOURCE_DIS = "wing_dis";
	/**
	 * Page size pagination() substitutes when pageRowCount is 0.
	 */
	public final static int PAGE_ROW_COUNT_DEFAULT = 10;
}
