package com.mz.entity;

public class Constant {
	public final static String WING_ORDER_STATUS_SALE = "C";
	public final static String WING_ORDER_STATUS_RETURN = "R";
	public final static String DBSOURCE_DIS = "wing_dis";
	/**
	 * Page size used when none is given: pagination() substitutes it for a pageRowCount of 0, the
	 * DAOs' paging for one of 0 or less, and the list services for a prc that is not a number.
	 */
	public final static int PAGE_ROW_COUNT_DEFAULT = 10;
}
