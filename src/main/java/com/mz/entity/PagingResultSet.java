/*
 * Builds an HTML strip of page links for a paged result. Callers set totalCount, pageRowCount,
 * currentPage and pageUrl, then call pagination(). It works out the page count and writes first
 * and previous links, up to four numbered links on each side of the current page, then next and
 * last links. generatePage renders each link and bolds the current page; generatePageUrl appends
 * the prc and pi query parameters.
 */
package com.mz.entity;

import java.util.ArrayList;

public class PagingResultSet {
	private int totalCount;
	private ArrayList result;
	private String pageUrl;
	private int pageRowCount;
	private int currentPage;
	
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public ArrayList getResult() {
		return result;
	}
	public void setResult(ArrayList result) {
		this.result = result;
	}
	public String getPageUrl() {
		return pageUrl;
	}
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
	public int getPageRowCount() {
		return pageRowCount;
	}
	public void setPageRowCount(int pageRowCount) {
		this.pageRowCount = pageRowCount;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	/**
	 * Returns an empty string when all rows fit on one page. Otherwise it may overwrite
	 * pageRowCount (0 becomes the default) and currentPage (clamped down to the last page), so
	 * later getters see the adjusted values.
	 */
	public String pagination() {
		if (totalCount == 0 || totalCount <= pageRowCount) return "";
		if (pageRowCount == 0) pageRowCount = Constant.PAGE_ROW_COUNT_DEFAULT;
		int numLinks = 4;
		// Rounds up: 95 rows at 10 per page gives 9.5, so pages is first set to 9 and then raised
		// to 10.
		int pages = (int)((double)totalCount / pageRowCount);
		if ((double)totalCount / pageRowCount - pages > 0.0) {
			pages++;
		}
		if (currentPage > pages) {
			currentPage = pages;
		}
		StringBuffer pagination = new StringBuffer();
		if (currentPage > 1) {
			pagination.append(this.generatePage("首页", 1));
			pagination.append(this.generatePage("上一页", currentPage - 1));
		}
		int preNumLinks = 0;
		// With currentPage 6 of 10, this writes links 2 to 5, a bolded 6, then 7 to 10. A
		// currentPage of 0 or less gets no earlier links and no current-page link, only the links
		// that follow it.
		if (currentPage > numLinks){
			preNumLinks = numLinks;
		} else if (currentPage <= numLinks) {
			preNumLinks = currentPage - 1;
		}
		for (int i = preNumLinks; i > 0; i--) {
			pagination.append(this.generatePage(Integer.toString(currentPage - i), currentPage - i));
		}
		if (currentPage > 0 && pages > 1) {
			pagination.append(this.generatePage(Integer.toString(currentPage), currentPage));
		}
		int nextNumLinks = 0;
		if (pages - currentPage >= numLinks) {
			nextNumLinks = numLinks;
		} else if (pages - currentPage < numLinks) {
			nextNumLinks = pages - currentPage;
		}
		for (int i = 1; i <= nextNumLinks; i++) {
			pagination.append(this.generatePage(Integer.toString(currentPage + i), currentPage + i));
		}
		if (currentPage < pages) {
			pagination.append(this.generatePage("下一页", currentPage + 1));
			pagination.append(this.generatePage("末页", pages));
		}
		return pagination.toString();
	}
	
	private String generatePage(String label, int pageNumber) {
		StringBuffer sb = new StringBuffer();
		sb.append("<a href=\"");
		sb.append(this.generatePageUrl(pageNumber));
		sb.append("\">");
		if (pageNumber == currentPage) {
			sb.append("<b>");
		}
		sb.append(label);
		if (pageNumber == currentPage) {
			sb.append("</b>");
		}
		sb.append("</a>&nbsp;");
		return sb.toString();
	}
	
	private String generatePageUrl(int pageNumber) {
		// pageUrl must be set before pagination() runs, because a null value makes the
		// StringBuffer constructor throw NullPointerException.
		StringBuffer pageUrl = new StringBuffer(this.getPageUrl());
		if (this.getPageUrl().contains("?")) {
			pageUrl.append("&");
		} else {
			pageUrl.append("?");
		}
		pageUrl.append("prc=");
		pageUrl.append(this.getPageRowCount());
		pageUrl.append("&pi=");
		pageUrl.append(pageNumber);
		return pageUrl.toString();
	}
}
