/*
 * Servlet filter that gives each filtered request access to the site navigator service. init
 * fetches the shared SiteNavigatorService instance once, doFilter stores it on the request under
 * "navigator" and passes the request down the chain, and destroy drops the reference.
 */
package com.mz.servlet;

import com.mz.manager.service.imp.SiteNavigatorService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;

@WebFilter("/NavigatorFilter")
public class NavigatorFilter implements Filter {
	private SiteNavigatorService navigator;

    /**
     * Default constructor. 
     */
    public NavigatorFilter() {
    	
    }

	/**
	 * @see Filter#destroy()
	 */
	public void destroy() {
		navigator = null;
	}

	/**
	 * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// Set before chain.doFilter so servlets and pages further down the chain can read it.
		request.setAttribute("navigator", navigator);
		chain.doFilter(request, response);
	}

	/**
	 * @see Filter#init(FilterConfig)
	 */
	public void init(FilterConfig fConfig) throws ServletException {
		navigator = SiteNavigatorService.getInstance();
	}

}
