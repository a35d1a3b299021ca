/*
 * Drives UserValidateFilter with Spring mock requests that share one session, and drives
 * SessionCounter with mock events. setUp configures the rules through SysApplication: login.do and
 * anything starting with pub need no login, save.do may not be repeated within 60000 ms, and the
 * server type is jetty. It also clears the process-wide platform user map. Each request either
 * goes down the chain, which gives a null forward, or is forwarded, and the tests check the
 * forwarded URL.
 */
package com.calbedor.cis4.servlet;

import com.calbedor.cis4.bean.SysApplication;
import com.calbedor.cis4.bean.SysUser;
import com.calbedor.cis4.bean.User;
import com.calbedor.cis4.timer.task.UserStatusData;

import java.util.Hashtable;
import java.util.Stack;

import javax.servlet.ServletRequestEvent;
import javax.servlet.http.HttpSessionEvent;

import junit.framework.TestCase;

import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

/**
 * W2 session count, W3 the login filter.
 */
public class UserValidateFilterTest extends TestCase {
	private MockServletContext context = new MockServletContext();

	private MockHttpSession session;

	private UserValidateFilter filter = new UserValidateFilter();

	/**
	 * Replaced on every request, so getRequest() shows whether the latest request reached the
	 * chain.
	 */
	private MockFilterChain chain;

	protected void setUp() throws Exception {
		SysApplication app = new SysApplication();
		// The filter is never handed this object, so these settings reach it through state that
		// SysApplication shares. The pub* entry matches by prefix, while login.do matches exactly,
		// as /logins.do shows below.
		app.setUserValidateFilters("login.do,pub*");
		app.setCanNotRefreshDos("save.do");
		app.setCanNotRefreshDoInterval(60000);
		app.setApplicationServer("jetty");
		session = new MockHttpSession(context);
		// The map is shared across the process, so entries from earlier tests would otherwise
		// count as logged-in users.
		UserStatusData.getPlatformUsers().clear();
	}

	private void login() {
		User user = new User();
		user.setSysuser(new SysUser());
		session.setAttribute("user", user);
		// Both places are needed, because a user found only in the session is still sent to log
		// in.
		UserStatusData.getPlatformUsers().put(session.getId(), user);
	}

	/** @return the URL forwarded to, or null when the request went on down the chain */
	private String request(String uri, String[] params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", "/app" + uri);
		request.setSession(session);
		// params alternates names and values, so it is read in pairs.
		for (int i = 0; params != null && i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		return response.getForwardedUrl();
	}

	public void testSessionCount() throws Exception {
		SessionCounter counter = new SessionCounter();
		counter.sessionCreated(new HttpSessionEvent(session));
		counter.sessionCreated(new HttpSessionEvent(new MockHttpSession(context)));
		// Each created session adds one to the context attribute, and each destroyed session
		// removes one.
		assertEquals(new Integer(2), context.getAttribute("sessionCount"));
		counter.sessionDestroyed(new HttpSessionEvent(session));
		assertEquals(new Integer(1), context.getAttribute("sessionCount"));

		// a request started on another thread does not take this thread's place
		final SessionCounter shared = counter;
		shared.requestInitialized(new ServletRequestEvent(context, new MockHttpServletRequest(context, "GET", "/app/a.do")));
		Thread other = new Thread(new Runnable() {
			public void run() {
				shared.requestInitialized(new ServletRequestEvent(context, new MockHttpServletRequest(context, "GET", "/app/b.do")));
			}
		});
		other.start();
		other.join();
		// The request path is kept per thread: b.do from the other thread does not replace a.do,
		// and the /app prefix is absent from the result.
		assertEquals("/a.do", shared.getRequestDo());
	}

	public void testLoginForwardAndWhiteList() throws Exception {
		// Without a login, the filter forwards to the login page and puts the requested path and
		// its query, URL-encoded, in addr; for example ?a=1 becomes %3Fa%3D1.
		assertEquals("/jsp/default.jsp?addr=/newsList.do%3Fa%3D1", request("/newsList.do", new String[] { "a", "1" }));
		assertEquals("/jsp/default.jsp?addr=/news.do", request("/news.do", null));
		// a user in the session but not among the platform users must log in again
		session.setAttribute("user", new User());
		assertEquals("/jsp/default.jsp?addr=/news.do", request("/news.do", null));
		// Whitelisted requests are forwarded to themselves together with their query.
		assertEquals("/login.do?x=1", request("/login.do", new String[] { "x", "1" }));
		assertEquals("/public.do", request("/public.do", null));
		// logins.do does not match login.do, so it still requires a login.
		assertEquals("/jsp/default.jsp?addr=/logins.do", request("/logins.do", null));
	}

	public void testRefreshThrottle() throws Exception {
		login();
		assertEquals("/save.do?id=1", request("/save.do", new String[] { "id", "1" }));
		// Repeating the same save.do within the interval goes to the throttle page, while other
		// paths are not limited.
		assertEquals("/jsp/defaulttime.jsp", request("/save.do", new String[] { "id", "1" }));
		assertEquals("/other.do?id=1", request("/other.do", new String[] { "id", "1" }));
	}

	public void testUrlStackVisitedListAndAccessTime() throws Exception {
		login();
		User user = (User) session.getAttribute("user");
		// With no parameters and nothing kept for the path, the request passes down the chain and
		// stamps the user's last access time.
		assertNull(request("/newsList.do", null));
		assertNotNull(chain.getRequest());
		assertTrue(user.getLastaccessedtime() > 0);

		// Parameters are kept per path in UserUrlStack, and the request is forwarded with them.
		assertEquals("/newsList.do?type=1", request("/newsList.do", new String[] { "type", "1" }));
		assertEquals("type=1", ((Hashtable) session.getAttribute("UserUrlStack")).get("/newsList.do"));
		// a blank request goes back to the parameters kept for it
		assertEquals("/newsList.do?type=1", request("/newsList.do", null));
		// A forward that restores the kept query sets cycleFlag to TRUE.
		assertEquals(Boolean.TRUE, session.getAttribute("cycleFlag"));
		// a page request keeps the other kept parameters
		assertEquals("/newsList.do?pageCode=2&type=1", request("/newsList.do", new String[] { "pageCode", "2" }));
		// New parameters come first and the kept ones follow, and the merged string replaces the
		// stored one.
		assertEquals("pageCode=2&type=1", ((Hashtable) session.getAttribute("UserUrlStack")).get("/newsList.do"));

		request("/a.do", new String[] { "x", "1" });
		Stack visited = (Stack) session.getAttribute("helpIndexList");
		assertEquals("/a.do", visited.peek());
		// After four /newsList.do requests and one /a.do request, the stack holds two entries with
		// /a.do on top.
		assertEquals(2, visited.size());
	}

	public void testParameterScrub() throws Exception {
		login();
		// The script tag loses its angle brackets before the forward, so no encoded < is left in
		// the URL.
		String url = request("/show.do", new String[] { "q", "<script>alert(1)</script>" });
		assertTrue(url, url.startsWith("/show.do?q=script"));
		assertTrue(url, url.toLowerCase().indexOf("%3c") < 0);
		// Examples: the colon after javascript becomes an underscore, and a single quote is
		// removed.
		assertEquals("javascript_x", filter.doSecurity("javascript:x"));
		assertEquals("ab", filter.doSecurity("a'b"));
	}

	public void testWeblogicCycle() throws Exception {
		// Goes through SysApplication in the same way as setUp, which sets jetty again before the
		// next test.
		new SysApplication().setApplicationServer("weblogic");
		session.setAttribute("cycleFlag", Boolean.TRUE);
		// one pass straight down the chain, without the login check
		assertNull(request("/news.do", null));
		assertNotNull(chain.getRequest());
		// The pass clears cycleFlag, so the next request is checked again and, with no user logged
		// in, is forwarded to log in.
		assertEquals(Boolean.FALSE, session.getAttribute("cycleFlag"));
		assertEquals("/jsp/default.jsp?addr=/news.do", request("/news.do", null));
	}
}
