/*
 * Declares one operation that takes a DisOrder and returns a boolean.
 */
package com.mz.third;

import com.mz.dis.entity.DisOrder;

public interface IOrderService {
	boolean process(DisOrder order);
}
