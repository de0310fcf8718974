/*
 * Checks QueryStringHelper's query-string handling: parsing into a map, replacing or removing
 * parameters on a string, and decoding a pre_url parameter back into a URL.
 */
package com.mz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;

public class QueryStringHelperTest {

	@Test
	public void toMapDropsThePathAndKeepsEmptyValues() {
		// Everything up to the question mark is ignored, and a key with nothing after its equals
		// sign maps to an empty string.
		HashMap<String, String> map = QueryStringHelper.toMap("/dis/DISServlet?s=log&keyword=");
		assertEquals(2, map.size());
		assertEquals("log", map.get("s"));
		assertEquals("", map.get("keyword"));
		// Empty input gives null, not an empty map.
		assertNull(QueryStringHelper.toMap(""));
	}

	@Test
	public void appendReplacesAndRemoveDropsKeys() {
		HashMap<String, String> pv = new HashMap<String, String>();
		pv.put("keyword", "new");
		HashMap<String, String> appended = QueryStringHelper.toMap(QueryStringHelper.appendPV("s=log&keyword=old&pi=3", pv));
		assertEquals("new", appended.get("keyword"));
		assertEquals("3", appended.get("pi"));

		HashMap<String, String> removed = QueryStringHelper.toMap(QueryStringHelper.removePV("s=log&pi=3&prc=10", new String[] { "pi", "prc" }));
		assertEquals(1, removed.size());
		assertEquals("log", removed.get("s"));
		assertEquals("", QueryStringHelper.removePV("", new String[] { "pi" }));
	}

	@Test
	public void previousUrlIsDecodedFromPreUrl() {
		assertEquals("/DISServlet?s=shop&m=getShops&nodeid=2",
				QueryStringHelper.getPreviousUrl("s=shop&m=deleteShopById&id=1&pre_url=/DISServlet`s~shop|m~getShops|nodeid~2"));
		assertEquals("", QueryStringHelper.getPreviousUrl("s=shop"));
		assertEquals("", QueryStringHelper.getPreviousUrl(null));
	}
}
