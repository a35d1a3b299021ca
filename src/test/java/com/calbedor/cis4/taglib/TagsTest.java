/*
 * Runs the JSP tags against a mock page context whose writer feeds a UTF-8 mock response, then
 * checks how PageData reads paging state from a request and computes page bounds. setUp puts the
 * four-character title abcd in page scope, and the comparison and containment tags resolve it
 * through ${title}.
 */
package com.calbedor.cis4.taglib;

import com.calbedor.cis4.bean.PageData;
import com.calbedor.cis4.bean.PageInfo;
import com.calbedor.cis4.bean.SysUser;
import com.calbedor.cis4.bean.SystemConfig;
import com.calbedor.cis4.bean.User;
import com.calbedor.cis4.bean.config.WebConfig;

import java.util.Arrays;

import javax.servlet.jsp.tagext.Tag;

import junit.framework.TestCase;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * W4 the JSP tags, W5 paging from a request.
 */
public class TagsTest extends TestCase {
	private MockHttpServletResponse response = new MockHttpServletResponse();

	private MockPageContext page = new MockPageContext(new MockServletContext(), new MockHttpServletRequest(), response);

	protected void setUp() throws Exception {
		response.setCharacterEncoding("UTF-8");
		page.setAttribute("title", "abcd");
	}

	/**
	 * Returns the start decision for the title against length. Length 3 with greater true includes
	 * the body because 4 > 3, while length 4 skips it because 4 is not greater than 4.
	 */
	private int compareLength(String length, String greater) throws Exception {
		CompareLengthTag tag = new CompareLengthTag();
		tag.setPageContext(page);
		tag.setString("${title}");
		tag.setLength(length);
		tag.setGreater(greater);
		return tag.doStartTag();
	}

	public void testCompareLength() throws Exception {
		assertEquals(Tag.EVAL_BODY_INCLUDE, compareLength("3", "true"));
		assertEquals(Tag.SKIP_BODY, compareLength("4", "true"));
		// With greater null, a length equal to the title's still includes the body. With false, a
		// length of 3, below the title's, skips it.
		assertEquals(Tag.EVAL_BODY_INCLUDE, compareLength("4", null));
		assertEquals(Tag.SKIP_BODY, compareLength("3", "false"));
	}

	private int contains(String shortString) throws Exception {
		ContainsTag tag = new ContainsTag();
		tag.setPageContext(page);
		tag.setLongString("${title}");
		tag.setShortString(shortString);
		return tag.doStartTag();
	}

	public void testContains() throws Exception {
		assertEquals(Tag.EVAL_BODY_INCLUDE, contains("bc"));
		assertEquals(Tag.SKIP_BODY, contains("x"));
	}

	public void testQuotesAndSystemConfig() throws Exception {
		QuotesTag quotes = new QuotesTag();
		quotes.setPageContext(page);
		quotes.setProperty("it's \"x\"");
		assertEquals(Tag.SKIP_BODY, quotes.doStartTag());
		// The name is set on a fresh instance yet read by the tag, so it lives in state beyond
		// this object. The unknown property below writes fixed text instead of failing.
		new SystemConfig().setSystemname("平台");
		SystemConfigTag config = new SystemConfigTag();
		config.setPageContext(page);
		config.setProperty("systemname");
		config.doStartTag();
		config.setProperty("nothing");
		config.doStartTag();
		// The page writer buffers, so the response stays empty until this flush.
		page.getOut().flush();
		assertEquals("it\\'s \\\"x\\\"平台没有定义", response.getContentAsString());

		// The web host is shared state, so its value is saved and put back; getHostip drops the
		// scheme.
		WebConfig web = new WebConfig();
		String host = web.getWebhost();
		web.setWebhost("https://127.0.0.1");
		assertEquals("127.0.0.1", WebConfig.getHostip());
		web.setWebhost(host);
	}

	public void testPageDataFromRequest() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/newsList.do");
		request.addParameter("pageCode", "3");
		request.addParameter("type", "新");
		User user = new User();
		SysUser sysUser = new SysUser();
		// The per-page count comes from the session user's numperpage. The link is the last path
		// segment, and the condition holds the other parameters UTF-8 URL-encoded, with pageCode
		// left out and names encoded as well.
		sysUser.setNumperpage(new Integer(20));
		user.setSysuser(sysUser);
		request.getSession().setAttribute("user", user);
		PageInfo info = PageData.getRequestParams(request);
		assertEquals(3, info.getCurPageCode());
		assertEquals(20, info.getPerPageCount());
		assertEquals("newsList.do", info.getLinkAddress());
		assertEquals("type=%E6%96%B0", info.getSearchCondition());
		request = new MockHttpServletRequest("GET", "/app/list.do");
		request.addParameter("a&b=<c>", "1");
		assertEquals("a%26b%3D%3Cc%3E=1", PageData.getRequestParams(request).getSearchCondition());

		request = new MockHttpServletRequest("GET", "/app/list.do");
		// An unparsable pageCode falls back to 1, and with no session user the page size is 10.
		request.addParameter("pageCode", "x");
		info = PageData.getRequestParams(request);
		assertEquals(1, info.getCurPageCode());
		assertEquals(10, info.getPerPageCount());

		// 45 records at 10 per page give 5 pages; page 5 covers records 41 to 45, holds 5 and is
		// the last.
		info.setCurPageCode(5);
		info.setAllRecords(45);
		PageData.calculationPageParams(info);
		assertEquals(5, info.getAllPageCodes());
		assertEquals(41, info.getStartRecord());
		assertEquals(45, info.getEndRecord());
		assertEquals(5, info.getCurRecords());
		assertEquals(Arrays.asList(new String[] { "2", "3", "4", "5" }), info.getPageCode());
		assertFalse(info.isHaveNextPageCode());

		// A null input yields a fresh zeroed PageInfo rather than an exception.
		PageInfo empty = PageData.calculationPageParams(null);
		assertEquals(0, empty.getCurRecords());
		assertEquals(0, empty.getStartRecord());
	}
}
