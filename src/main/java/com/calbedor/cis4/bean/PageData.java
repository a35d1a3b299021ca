/*
 * Builds and completes the paging state for a list page. getRequestParams reads the page number,
 * the last URI segment, the session user's per-page setting and the other request parameters into
 * a new PageInfo. Once the caller sets allRecords, calculationPageParams clamps page and size,
 * derives the page count, neighbouring pages, record range and the window of page links, and sets
 * the navigation flags. In getRequestParams each step catches its own exception and keeps its
 * default, so one bad value does not stop the rest.
 */
package com.calbedor.cis4.bean;

import com.calbedor.cis4.util.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * 页面上分页和请求信息类
 */
public class PageData {
	/**
	 * 计算页面要显示的分页信息
	 * @param pageInfo
	 * @return
	 */
	public static PageInfo calculationPageParams(PageInfo pageInfo) {
		// A null argument gets a fresh PageInfo whose allRecords is 0, which yields the
		// empty-result values below.
		if (pageInfo == null) {
			pageInfo = new PageInfo();
		}
		pageInfo.setShowRecord(true);
		pageInfo.setShowPageCode(true);
		if (pageInfo.getCurPageCode() < 1) {
			pageInfo.setCurPageCode(1);
		}
		// Replacing a size below 1 with 10 also keeps the division and modulo below from dividing
		// by zero.
		if (pageInfo.getPerPageCount() < 1) {
			pageInfo.setPerPageCount(10);
		}
		// Rounds the page count up: 45 records at 10 per page gives 4, then 45 % 10 != 0 adds one,
		// for 5 pages.
		pageInfo.setAllPageCodes(pageInfo.getAllRecords() / pageInfo.getPerPageCount());
		if (pageInfo.getAllRecords() % pageInfo.getPerPageCount() != 0) {
			pageInfo.setAllPageCodes(pageInfo.getAllPageCodes() + 1);
		}
		// 开始计算
		if (pageInfo.getCurPageCode() > pageInfo.getAllPageCodes())
			pageInfo.setCurPageCode(pageInfo.getAllPageCodes());
		// With zero records the page count is 0, so the current page was just clamped to 0; the
		// previous page is then raised to 1 and the next page capped at 0.
		pageInfo.setPrePageCode(pageInfo.getCurPageCode() - 1);
		if (pageInfo.getPrePageCode() < 1)
			pageInfo.setPrePageCode(1);
		pageInfo.setNextPageCode(pageInfo.getCurPageCode() + 1);
		if (pageInfo.getNextPageCode() > pageInfo.getAllPageCodes())
			pageInfo.setNextPageCode(pageInfo.getAllPageCodes());
		// First record on the page, counted from 1: page 3 at size 10 gives 30 - 10 + 1 = 21. With
		// zero records the current page is 0, giving -9, which is raised to 0.
		pageInfo.setStartRecord((pageInfo.getCurPageCode() * pageInfo.getPerPageCount()) - pageInfo.getPerPageCount() + 1);
		if (pageInfo.getStartRecord() < 0)
			pageInfo.setStartRecord(0);
		// Page 5 of 45 records at size 10 runs from 41 to 50, capped here to 45, so curRecords
		// becomes 5.
		pageInfo.setEndRecord((pageInfo.getStartRecord() + pageInfo.getPerPageCount()) - 1);
		if (pageInfo.getEndRecord() > pageInfo.getAllRecords())
			pageInfo.setEndRecord(pageInfo.getAllRecords());
		// With zero records start and end are both 0, and end - start + 1 would wrongly give 1.
		if (pageInfo.getAllRecords() == 0) {
			pageInfo.setCurRecords(0);
		}
		else
			pageInfo.setCurRecords((pageInfo.getEndRecord() - pageInfo.getStartRecord()) + 1);
		// A new list on each call replaces any earlier one.
		pageInfo.setPageCode(new ArrayList());
		// 当前页前后各显示pageCodeLength个页码
		if (pageInfo.getPageCodeLength() > 0) {
			// Window around the current page: page 5, length 3 and 10 pages give 2 to 8, and the
			// iEnd++ makes the loop bound exclusive so 8 is included. With zero pages the bounds
			// become 1 and 1, so the list stays empty.
			int iStart = pageInfo.getCurPageCode() - pageInfo.getPageCodeLength();
			if (iStart < 1)
				iStart = 1;
			int iEnd = pageInfo.getCurPageCode() + pageInfo.getPageCodeLength();
			if (iEnd > pageInfo.getAllPageCodes())
				iEnd = pageInfo.getAllPageCodes();
			iEnd++;
			for (int i = iStart; i < iEnd; i++) {
				pageInfo.getPageCode().add(new Integer(i).toString());
			}
		}
		// These flags are only ever set to true here, so a PageInfo passed in again keeps any true
		// value from before.
		if (pageInfo.getCurPageCode() > 1) {
			pageInfo.setHaveHomePageCode(true);
			pageInfo.setHavePrePageCode(true);
		}
		if (pageInfo.getCurPageCode() < pageInfo.getAllPageCodes()) {
			pageInfo.setHaveNextPageCode(true);
			pageInfo.setHaveEndPageCode(true);
		}

		// Middle page links and the go-to-page control appear only when there is more than one
		// page.
		if (pageInfo.getAllPageCodes() > 1)
			pageInfo.setHaveMiddlePageCode(true);
		
		if (pageInfo.getAllPageCodes() > 1)
			pageInfo.setHaveGoPage(true);

		return pageInfo;
	}
	/**
	 * 在一般列表显示中从HttpServletRequest获取用于分页的相关参数
	 * @param request
	 * @return
	 * @see PageInfo类
	 */
	public static PageInfo getRequestParams(HttpServletRequest request) {
		// Defaults that stay in effect when a step below fails.
		int curPageNo = 1;//当前页
		String requestUrl = "";
		//设置缺省的每页显示记录数
		int perPageItem = 10;
		// Always 3 here; a value of 0 or below would skip building the page-link list.
		int pageCodeLength = 3;
		// A non-numeric pageCode makes parseInt throw, which is caught, so the page stays 1. Zero
		// or negative numbers are accepted here and later raised to 1 by calculationPageParams.
		try {
			//从request中取得页数
			String pageCodeTmp = request.getParameter("pageCode");
			if (StringUtil.isNotEmpty(pageCodeTmp)) {
				curPageNo = Integer.parseInt(pageCodeTmp);
			} else {
				//读不出来就设置为第一页
				curPageNo = 1;
			}
		} catch (Exception e) {
			System.out.println("getRequestParams curPageNo "+e);
		}
		try {
			//添加URL
			String requestUrlTmp = request.getRequestURI();
			// Keeps the text after the last slash: "/app/list.do" gives "list.do". A URI without a
			// slash makes substring(-1, ...) throw, which is caught, so requestUrl stays "".
			if (StringUtil.isNotEmpty(requestUrlTmp)) {
				//取最后一段路径
				requestUrl = requestUrlTmp.substring(requestUrlTmp.lastIndexOf("/"), requestUrlTmp.length()).substring(1);
			} else {
				requestUrl = "";
			}
		} catch (Exception e) {
			System.out.println("getRequestParams requestUrl "+e);
		}
		
		// request.getSession() creates a session if none exists. The size comes from the session's
		// "user" attribute and stays 10 when the user or either nested value is null.
		try {
			//从当前用户信息中取得缺省每页显示的记录数
			User user = (User) request.getSession().getAttribute("user");
			if (user != null && (user.getSysuser() != null && user.getSysuser().getNumperpage() != null)) {
				perPageItem = user.getSysuser().getNumperpage();
			} else {
				perPageItem = 10;
			}
		} catch (Exception e) {
			System.out.println("getRequestParams perPageItem "+e);
		}
		String requestParams = "";
		try {
			String charset = request.getCharacterEncoding();
			// Falls back to UTF-8 for URL-encoding when the request names no encoding.
			if(charset == null || charset.equals("")){
				charset = "UTF-8";
			}
			StringBuffer param = new StringBuffer("");
			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				String paramName = (String) e.nextElement();
				//过滤掉分页和排序参数
				if (paramName.indexOf("pageCode") < 0 && paramName.indexOf("pageOrderby") < 0) {
					// Any name containing "pageCode" or "pageOrderby" is skipped, so page and sort
					// values are not carried into searchCondition. Only the first value of a
					// multi-valued parameter is kept.
					String[] paramValue = request.getParameterValues(paramName);
					param.append(URLEncoder.encode(paramName, charset));
					param.append("=");
					String value = paramValue[0];
					//URL编码
					value = URLEncoder.encode(value, charset);
					param.append(value);
					param.append("&");
				}
			}
			//截去最后一个&
			if(param.length() > 1){
				// Removes the trailing "&": "q=a+b&type=1&" becomes "q=a+b&type=1".
				param = param.deleteCharAt(param.length()-1);
			}
			// If encoding fails partway through, the exception skips this line and requestParams
			// stays "".
			requestParams = param.toString();
		} catch (Exception e) {
			System.out.println("getRequestParams charset "+e);
		}
		// The result still has allRecords 0; the caller sets it before calling
		// calculationPageParams.
		PageInfo pageInfo = new PageInfo();
		pageInfo.setCurPageCode(curPageNo);
		pageInfo.setLinkAddress(requestUrl);
		pageInfo.setPerPageCount(perPageItem);
		pageInfo.setPageCodeLength(pageCodeLength);
		pageInfo.setSearchCondition(requestParams);
		return pageInfo;
	}
}
