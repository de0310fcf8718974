/*
 * Builds mock GET requests aimed at the servlet under the /dis context and runs a service method
 * behind NavigatorFilter. Tests create a request with request or adminRequest, adjust it if
 * needed, then pass it to call with a method reference. Results are read from the request's
 * attributes and from the mock response's forwarded or redirected URL.
 */
package com.mz;

import com.mz.manager.entity.User;
import com.mz.servlet.NavigatorFilter;
import com.mz.util.QueryStringHelper;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Test helper: a request to /dis/DISServlet with the given query string, passed through
 * NavigatorFilter to a service method, as the gateway does once the caller is let in.
 */
public final class Gateway {

	public interface Service {
		void handle(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
	}

	public static MockHttpServletRequest request(String queryString) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/dis/DISServlet");
		request.setContextPath("/dis");
		request.setServletPath("/DISServlet");
		request.setQueryString(queryString);
		// The query string is also split into parameters, because the mock request does not parse
		// it and services read getParameter.
		for (Map.Entry<String, String> pv : QueryStringHelper.toMap(queryString).entrySet()) {
			request.setParameter(pv.getKey(), pv.getValue());
		}
		return request;
	}

	/** The request of a logged-in admin. */
	public static MockHttpServletRequest adminRequest(String queryString) {
		MockHttpServletRequest request = request(queryString);
		User admin = new User();
		admin.setAccount("admin");
		admin.setName("系统管理员");
		request.getSession().setAttribute("mUser", admin);
		return request;
	}

	public static MockHttpServletResponse call(Service service, MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		NavigatorFilter filter = new NavigatorFilter();
		// A new filter is built and initialised with no config on every call.
		filter.init(null);
		filter.doFilter(request, response, (rq, rs) -> service.handle((HttpServletRequest) rq, (HttpServletResponse) rs));
		return response;
	}
}
