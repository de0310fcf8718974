/*
 * Checks the HTML page links that PagingResultSet.pagination builds from total rows, rows per
 * page, current page and base URL.
 */
package com.mz.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PagingResultSetTest {

	private static PagingResultSet paging(int total, int rows, int page, String url) {
		PagingResultSet rs = new PagingResultSet();
		rs.setTotalCount(total);
		rs.setPageRowCount(rows);
		rs.setCurrentPage(page);
		rs.setPageUrl(url);
		return rs;
	}

	/**
	 * Each expected link is the URL plus prc and pi, with the label in bold when it is the current
	 * page, followed by a non-breaking space.
	 */
	private static String link(String url, int prc, int pi, String label, boolean current) {
		return "<a href=\"" + url + "prc=" + prc + "&pi=" + pi + "\">" + (current ? "<b>" + label + "</b>" : label) + "</a>&nbsp;";
	}

	@Test
	public void firstPageLinksToTheOthersThenNextAndLast() {
		// The URL already has a query string, so links append & instead of ?. 25 rows at 10 per
		// page make 3 pages, and page 1 shows no first or previous link.
		String url = "/dis/DISServlet?s=shop&m=getShops&nodeid=2";
		String expected = link(url + "&", 10, 1, "1", true) + link(url + "&", 10, 2, "2", false)
				+ link(url + "&", 10, 3, "3", false) + link(url + "&", 10, 2, "下一页", false)
				+ link(url + "&", 10, 3, "末页", false);
		assertEquals(expected, paging(25, 10, 1, url).pagination());
	}

	@Test
	public void middlePageShowsFourPagesEachSide() {
		// 100 rows make 10 pages. Page 6 lists pages 2 to 10, four on each side of it, with first,
		// previous, next and last links around them.
		String html = paging(100, 10, 6, "/x").pagination();
		StringBuilder expected = new StringBuilder();
		expected.append(link("/x?", 10, 1, "首页", false)).append(link("/x?", 10, 5, "上一页", false));
		for (int i = 2; i <= 10; i++) {
			expected.append(link("/x?", 10, i, Integer.toString(i), i == 6));
		}
		expected.append(link("/x?", 10, 7, "下一页", false)).append(link("/x?", 10, 10, "末页", false));
		assertEquals(expected.toString(), html);
	}

	@Test
	public void pagePastTheLastIsClampedAndZeroRowsDefaultToTen() {
		// Zero rows per page becomes 10 and page 9 of 3 becomes 3, both written back into the
		// object. The last page has no next or last link.
		PagingResultSet rs = paging(25, 0, 9, "/x");
		String html = rs.pagination();
		assertEquals(3, rs.getCurrentPage());
		assertEquals(10, rs.getPageRowCount());
		assertEquals(link("/x?", 10, 1, "首页", false) + link("/x?", 10, 2, "上一页", false)
				+ link("/x?", 10, 1, "1", false) + link("/x?", 10, 2, "2", false)
				+ link("/x?", 10, 3, "3", true), html);
	}

	@Test
	public void onePageOrNoRowsGiveNoLinks() {
		// No HTML at all when there are no rows or when every row fits on one page.
		assertEquals("", paging(0, 10, 1, "/x").pagination());
		assertEquals("", paging(10, 10, 1, "/x").pagination());
	}
}
