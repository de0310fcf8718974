/*
 * Tests DISServlet's request gate and the navigator wiring. The call helper initialises a servlet
 * with the token found in web.xml, sends a shop listing request from a chosen address and returns
 * the body. Two tests expect that body to be the refusal in both cases. The navigator tests check
 * that each /DISServlet action on the first level maps to a service method taking a request and a
 * response. With a private class loader over a temporary site_navigator.xml, they also check that
 * a nested node is found by its id.
 */
package com.mz.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mz.manager.entity.NavigatorNode;
import com.mz.manager.service.imp.SiteNavigatorService;
import com.mz.util.QueryStringHelper;
import com.mz.util.ServiceConfig;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.slf4j.LoggerFactory;
import org.springframework.mock.web.MockServletConfig;
import org.w3c.dom.Element;

public class DISServletTest {

	/**
	 * JSON body the servlet writes for a refused call: code -1, with a message asking the caller
	 * to check its address, token and licence.
	 */
	private static final String REFUSAL = "{\"code\":\"-1\",\"message\":\"请确认调用服务的系统地址或域名是否发生变化，使用的令牌是否正确，确认License是否过期。\"}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The token web.xml gives DISServlet. */
	private static String webXmlToken() throws Exception {
		Element param = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/webapp/WEB-INF/web.xml")).getElementsByTagName("init-param").item(0);
		// Fails fast if the first init-param in web.xml is not the token, since its value is taken
		// as the token below.
		assertEquals("token", param.getElementsByTagName("param-name").item(0).getTextContent());
		return param.getElementsByTagName("param-value").item(0).getTextContent();
	}

	private static String call(String address) throws Exception {
		DISServlet servlet = new DISServlet();
		MockServletConfig config = new MockServletConfig();
		config.addInitParameter("token", webXmlToken());
		servlet.init(config);
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/dis/DISServlet");
		// Both the address and the host are set, so the outcome does not depend on which of the
		// two the access check reads.
		request.setRemoteAddr(address);
		request.setRemoteHost(address);
		request.setParameter("s", "shop");
		request.setParameter("m", "getShops");
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response.getContentAsString();
	}

	@Test
	public void refusesAnAddressTheAccessListLacks() throws Exception {
		assertEquals(REFUSAL, call("10.20.30.40"));
	}

	@Test
	public void refusesAListedCallerWithTheRightTokenForWantOfALicence() throws Exception {
		assertEquals(REFUSAL, call("127.0.0.1"));
	}

	@Test
	public void everyNavigatorActionReachesAServiceMethodAndItsOwnNode() throws Exception {
		SiteNavigatorService navigator = SiteNavigatorService.getInstance();
		int actions = 0;
		for (NavigatorNode node : navigator.getOneLevelNodes()) {
			// Actions that are plain pages rather than servlet calls have no service to check.
			if (!node.getAction().startsWith("/DISServlet?")) {
				continue;
			}
			HashMap<String, String> query = QueryStringHelper.toMap(node.getAction());
			String className = ServiceConfig.getInstance().getServiceLocation(query.get("s"));
			assertNotNull(node.getAction(), className);
			// getDeclaredMethod throws NoSuchMethodException when m names no method taking a
			// request and a response, and that fails the test.
			Class.forName(className).getDeclaredMethod(query.get("m"), HttpServletRequest.class, HttpServletResponse.class);
			assertEquals(node.getAction(), navigator.getNodeById(query.get("nodeid")).getAction());
			actions++;
		}
		// The fixed count keeps the loop from passing just because fewer servlet actions were
		// found.
		assertEquals(6, actions);
		assertEquals("com.mz.manager.service.imp.UserService", ServiceConfig.getInstance().getServiceLocation("user"));
	}

	private static Object invoke(Object target, String method, Object... args) throws Exception {
		// Matches only by name and parameter count and invokes the first public method found; this
		// is needed because classes from the private loader differ from the ones this test
		// compiles against, so they cannot be cast.
		for (java.lang.reflect.Method m : target.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	@Test
	public void aThirdLevelNodeIsFoundByItsOwnId() throws Exception {
		File dir = folder.newFolder();
		Files.write(new File(dir, "site_navigator.xml").toPath(), ("<navigator name=\"DIS\" action=\"/index.jsp\" success=\"/index.jsp\">"
				+ "<node name=\"首页\" action=\"/index.jsp\" success=\"/index.jsp\"/>"
				+ "<node name=\"商品\" action=\"/p\" success=\"/p.jsp\"><node name=\"款式\" action=\"/s\" success=\"/s.jsp\"/></node>"
				+ "</navigator>").getBytes("UTF-8"));
		// SiteNavigatorService reads site_navigator.xml from its class loader: this one finds the file above first.
		URL[] path = { dir.toURI().toURL(), SiteNavigatorService.class.getProtectionDomain().getCodeSource().getLocation(),
				LoggerFactory.class.getProtectionDomain().getCodeSource().getLocation() };
		// The null parent keeps the already loaded SiteNavigatorService out, so getInstance builds
		// a fresh singleton from the file above; the loader is closed when the block ends.
		try (URLClassLoader loader = new URLClassLoader(path, null)) {
			Object navigator = loader.loadClass(SiteNavigatorService.class.getName()).getMethod("getInstance").invoke(null);
			// Child 1 of the root is the 商品 node, and its child 0 is 款式.
			Object style = ((List<?>) invoke(((List<?>) invoke(invoke(navigator, "getRoot"), "getChildNodes")).get(1), "getChildNodes")).get(0);
			assertEquals("款式", invoke(style, "getName"));
			assertEquals(style, invoke(navigator, "getNodeById", invoke(style, "getId")));
		}
	}
}
