/*
 * Servlet filter that checks each request in turn. If cycleFlag is set on a matching configured
 * server, the request passes straight down the chain. Otherwise it is logged and the user's last
 * access time is stamped. Quick repeats of listed actions go to /jsp/defaulttime.jsp, whitelisted
 * addresses are forwarded, and callers without a valid login go to /jsp/default.jsp with their
 * address. Accepted requests are routed by query: an empty one replays the query remembered for
 * the action, paging or sorting ones are merged with it, and others are forwarded or passed on.
 * Session attributes UserUrlStack, cycleFlag, requestLastTime and helpIndexList hold the shared
 * state.
 */
package com.calbedor.cis4.servlet;

import com.calbedor.cis4.bean.SysApplication;
import com.calbedor.cis4.bean.User;
import com.calbedor.cis4.timer.task.UserStatusData;
import com.calbedor.cis4.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class UserValidateFilter implements Filter {
    private Logger log = Logger.getLogger(this.getClass());

    /**
     * The caller passes the encoded, filtered query from getRequestParams, which is never null. An
     * empty query logs the action alone, without a trailing "?".
     */
    protected void recordLog(String requestDo, String requestParams) {
        if (requestParams.length() > 0) {
            log.info(new StringBuilder("IN :").append(requestDo)
                    .append("?").append(requestParams).toString());
        } else {
            log.info(new StringBuilder("IN :").append(requestDo)
                    .toString());
        }
    }

    /**
     * Refreshes the session user's last access time unless the action name, without its leading
     * slash, occurs anywhere in the defaults list, which falls back to "_default.do". The match is
     * a substring search, so "/_default.do" is skipped. "/" gives an empty name, which indexOf
     * finds at 0, so it is skipped too. With no user in the session, nothing is stamped.
     */
    private void setLastaccessedtime(ServletRequest request,
            String requestDo) {

        String userValidateDefaults = SysApplication
                .getUserValidateDefaults();
        // UserValidateFilter.property里面没有配置UserValidateDefaults
        if (userValidateDefaults == null || userValidateDefaults.equals("")) {
            userValidateDefaults = "_default.do";
        }

        if (userValidateDefaults.indexOf(requestDo.substring(1)) == -1) {
            // 获得登陆者身份
            HttpSession session = ((HttpServletRequest) request)
                    .getSession(true);

            if (session == null) {
                return;
            }

            User user = (User) session.getAttribute("user");
            if (user == null) {
                return;
            }
            user.setLastaccessedtime(System.currentTimeMillis());
            session.setAttribute("user", user);
        }
    }

    /**
     * 功能：判断是否是不能被刷新的Do：requestDo
     * 
     * @param request
     *            ServletRequest
     * @param requestDo
     *            String
     * @return boolean ture:stopRequest false:继续执行业务
     */
    protected boolean doRefreshDo(ServletRequest request, String requestDo) {

        boolean stopRequest = false;
        try {
            String canNotRefreshDos = SysApplication
                    .getCanNotRefreshDos();

            // With no configured list, no action is throttled.
            if (StringUtil.isEmpty(canNotRefreshDos)) {
                return false;
            }

            // The interval is compared with a difference of currentTimeMillis values, so it is in
            // milliseconds. E.g. with 3000, a last allowed call at 10,000 and a new one at 12,000,
            // the difference 2000 < 3000 stops the request and leaves requestLastTime unchanged.
            // The window therefore runs from the last allowed call, not the last attempt.
            int canNotRefreshDoInterval = SysApplication
                    .getCanNotRefreshDoInterval();
            long maxTime = new Long(canNotRefreshDoInterval);
            String requestDoAct = requestDo.substring(1);

            // Substring test against the whole list, so an action whose name occurs inside a
            // listed name is also throttled, e.g. "/Save.do" when "userSave.do" is listed.
            if (canNotRefreshDos.indexOf(requestDoAct) >= 0) {
                HttpSession session = ((HttpServletRequest) request)
                        .getSession(true);
                // Locking the session object makes the read and the update of requestLastTime one
                // step for all requests that hold that same object.
                synchronized (session) {
                    if (session.getAttribute("requestLastTime") != null) {
                        String preTimeStr = (String) session
                                .getAttribute("requestLastTime");
                        long preTime = Long.parseLong(preTimeStr);
                        long ldiff = System.currentTimeMillis() - preTime;
                        if (ldiff < maxTime) {
                            stopRequest = true;
                        } else {
                            session.setAttribute("requestLastTime", Long.toString(System
										.currentTimeMillis()));
                        }
                    } else {
                        session.setAttribute("requestLastTime", Long.toString(System
                                .currentTimeMillis()));
                    }
                }
            }
        } catch (Exception e) {
            // A non-numeric requestLastTime, or any other failure, is only logged, and the request
            // goes on as not stopped.
            log.error(new StringBuilder("doRefreshDo ").append(e).toString());
        }

        return stopRequest;
    }

    /**
     * Entries come from a comma-separated whitelist. An entry containing "*" matches when its text
     * before the first "*" appears anywhere in requestDo: "sso*" matches "/ssoLogin.do", and "*"
     * alone matches everything. Other entries are trimmed and must equal requestDo with or without
     * its leading slash. A null list matches nothing.
     */
    protected boolean checkSpecialAddr(String requestDo) {
        boolean escapseFlag = false;
        String userValidateFilters = SysApplication.getUserValidateFilters();
        if (userValidateFilters != null) {
            String[] escapeURLs = userValidateFilters.split(",");
            for (int i = 0; i < escapeURLs.length; i++) {
                String temp = escapeURLs[i];
                if (escapeURLs[i].indexOf("*") >= 0) { //支持截取到 *前面的字符串比对
                    temp = escapeURLs[i].substring(0, escapeURLs[i].indexOf("*"));
                    if (requestDo.indexOf(temp) >= 0) {
                        escapseFlag = true;
                        break;
                    }
                } else 	if (temp.trim().equals(requestDo.substring(1))
                        || temp.trim().equals(requestDo)){           
                    escapseFlag = true;
                    break;
                }
            }
        }
        return escapseFlag;
    }

    /**
     * Handles a request with no parameters. If UserUrlStack remembers a query for this action,
     * e.g. "page=2" for "/userList.do", it sets cycleFlag and forwards to "/userList.do?page=2".
     * If nothing, or an empty string, is remembered, the chain continues unchanged. Any failure is
     * logged and rethrown as a ServletException.
     */
    protected void doBlankRequest(ServletRequest request, ServletResponse response,
            FilterChain filterChain, String requestDo) throws ServletException {
        try {
            log.info(new StringBuilder("requestDo=").append(requestDo).toString());
            //空请求
            HttpSession session = ((HttpServletRequest) request).getSession(true);
            String forward = "";
            if (session.getAttribute("UserUrlStack") != null) {
                Hashtable stack = (Hashtable) session.getAttribute("UserUrlStack");
                forward = (String) stack.get(requestDo);
            }

            if (forward != null && !forward.equals("")) {
                String url = new StringBuilder(String.valueOf(requestDo)).append("?").append(forward).toString();
                log.info(new StringBuilder("OUT:").append(url).toString());
                session.setAttribute("cycleFlag", new Boolean(true));
                request.getRequestDispatcher(url).forward(request, response);
            } else {
                filterChain.doFilter(request, response);
            }
        } catch (Exception e) {
            log.error(new StringBuilder("doBlankRequest ").append(e).toString());
            throw new ServletException(e);
        }
    }

    /**
     * Remembers the query under the action key only when "List.do" occurs after the start of the
     * action name, replacing any earlier entry. A later bare request to that list can then be
     * replayed by doBlankRequest.
     */
    protected void doNormalRequest(ServletRequest request, ServletResponse response,
            FilterChain filterChain, String requestDo, String requestParams) throws ServletException {
        try {
            //非空请求
            HttpSession session = ((HttpServletRequest) request).getSession(true);
            if (requestDo != null && requestDo.indexOf("List.do") > 0) {
                Hashtable stack;
                if (session.getAttribute("UserUrlStack") == null) {
                    stack = new Hashtable();
                } else {
                    stack = (Hashtable) session.getAttribute("UserUrlStack");
                }
                stack.put(requestDo, requestParams);
                session.setAttribute("UserUrlStack", stack);
            }
            // 如果是FORM表单post请求，则不能FORWARD，否则form将会无法提交
            String contentType = request.getContentType();
            if (contentType != null && contentType.indexOf("form") >= 0) {
                filterChain.doFilter(request, response);
            } else {
            	// Forwards to the last path segment, resolved from the context root, plus the
            	// filtered query. Under the servlet dispatch rules this query is merged with the
            	// original parameters, and its values come first.
            	String url =new StringBuilder(String.valueOf(requestDo)).append("?").append(requestParams).toString();
                request.getRequestDispatcher(url).forward(request, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error(new StringBuilder( "doNormalRequest ").append(e).toString());
            throw new ServletException(e);
        }
    }

    /**
     * Merges the new query with the one remembered for this action through getUrlsByPageCode and
     * stores the result for any action name, not only list actions. It then sets cycleFlag and
     * forwards. E.g. remembered "name=abc&pageCode=1" and new "pageCode=3" give
     * "/userList.do?pageCode=3&name=abc". A null or empty merge result lets the chain continue.
     */
    protected void doPageCodeRequest(ServletRequest request, ServletResponse response,
            FilterChain filterChain, String requestDo, String requestParams) throws ServletException {
        try {
            HttpSession session;
            // 带有pageCode请求
            session = ((HttpServletRequest) request).getSession(true);
            String oldurl = "";
            if (session.getAttribute("UserUrlStack") != null) {
                Hashtable stack = (Hashtable) session.getAttribute("UserUrlStack");
                oldurl = (String) stack.get(requestDo);
            }
            if (oldurl == null) {
                oldurl = "";
            }
            String forward = getUrlsByPageCode(oldurl, requestParams);

            if (forward != null && !forward.equals("")) {
                String url = new StringBuilder(String.valueOf(requestDo)).append("?").append(forward).toString();
                log.info(new StringBuilder("OUT:").append(url).toString());
                Hashtable stack;
                if (session.getAttribute("UserUrlStack") == null) {
                    stack = new Hashtable();
                } else {
                    stack = (Hashtable) session.getAttribute("UserUrlStack");
                }
                stack.put(requestDo, forward);
                session.setAttribute("UserUrlStack", stack);
                session.setAttribute("cycleFlag", new Boolean(true));
                request.getRequestDispatcher(url).forward(request, response);
            } else {
                filterChain.doFilter(request, response);
            }
        } catch (Exception e) {
            log.error(new StringBuilder("doPageCodeRequest ").append(e).toString());
            throw new ServletException(e);
        }
    }

    /**
     * 同一个页码的参数请求
     */

    protected String getUrlsByPageCode(String oldurl, String newparams) {
        // New parameters go in front of the remembered ones, so when a key appears in both, the
        // new value is the one kept.
        try {
            String newParams = "";
            if (oldurl.equals("")) {
                newParams = newparams;
            } else {
                newParams = new StringBuilder(String.valueOf(newparams)).append("&").append(oldurl).toString();
            }
            String[] tmpParams = newParams.split("&");
            List requestParam = new ArrayList();
            List key = new ArrayList();
            for (int i = 0; i < tmpParams.length; i++) {
                String[] oneParam = tmpParams[i].split("=");
                // Keys are compared on the text before the first "=", and only the first
                // occurrence of each key survives, e.g. "pageCode=3&name=abc&pageCode=1" becomes
                // "pageCode=3&name=abc". An entry without "=" uses its whole text as the key.
                if (key.contains(oneParam[0])) {
                    continue;
                } else {
                    key.add(oneParam[0]);
                    requestParam.add(tmpParams[i]);
                }
            }
            StringBuffer newurl = new StringBuffer("");
            for (int i = 0; i < requestParam.size(); i++) {
                String param = (String) requestParam.get(i);
                if (i != 0) {
                    newurl.append("&");
                }
                newurl.append(param);
            }
            return newurl.toString();
        } catch (Exception e) {
            log.error(new StringBuilder("getUrlsByPageCode ").append(e).toString());
            // Returns null on failure; doPageCodeRequest treats this like an empty result and
            // continues the chain.
            return null;
        }
    }

    /**
     * 获得登陆状态 0 正常 1 需要重新登录 2 需要从登陆提示页面继续
     */
    protected int getSessionStat(ServletRequest request) {
        //如果是portal，则不验证登陆信息
        if (checkPortalStat(request) == true) {
            return 0;
        }
        // Status 1 when the session has no user or its id is not a key of the platform user map;
        // otherwise the status is whatever checkRequestRight returns. getSession(true) creates a
        // session for every request that reaches this point.
        int loginStat = 0;
        try {
            HttpSession session = ((HttpServletRequest) request).getSession(true);
            User user = (User) session.getAttribute("user");
            if (user == null) {
                loginStat = 1;
            } else {
                Hashtable users = new Hashtable();
                // A null map, or a null key or value in it, makes Hashtable.putAll throw, and the
                // catch below turns that into status 1.
                users.putAll(UserStatusData.getPlatformUsers());
                if (!users.containsKey(session.getId())) {
                    loginStat = 1;
                }
            }
            // 检查当前请求的访问权限
            if (loginStat == 0) {
                loginStat = checkRequestRight(request);
            }
        } catch (Exception e) {
            log.error(new StringBuilder("getSessionStat ").append(e).toString());
            loginStat = 1;
        }
        return loginStat;
    }

    /**
     * 检查系统门户
     */
    protected boolean checkPortalStat(ServletRequest request) {
        // List entries are used untrimmed and matched as substrings of the last path segment, e.g.
        // "portal" matches "/portalIndex.do". An empty entry between two commas matches every
        // address.
        String noSessionCheck = SysApplication.getNoSessionCheck();
        if (noSessionCheck == null || noSessionCheck.equals("")) {

            return false;
        }
        String[] nocheckdos = noSessionCheck.split(",");
        for (int i = 0; i < nocheckdos.length; i++) {
            String portal = nocheckdos[i];
            String requestDo = getRequestDo(request);
            if (requestDo.indexOf(portal) >= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断登录用户是否有权登录此系统：该系统不使用
     */
    protected int checkRequestRight(ServletRequest request) {
        // Returns 0 here, so a logged-in user passes; a subclass override's value becomes
        // getSessionStat's result for a logged-in user.
        int loginStat = 0;

        return loginStat;
    }

    /**
     * The steps run in a set order. The cycle check comes before any logging or stamping, the
     * refresh block before the whitelist, and the whitelist before the login check, so whitelisted
     * addresses are forwarded without session validation.
     */
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain filterChain) throws IOException, ServletException {
        // weblogic服务器初始化页面的两次自动循环
        if (isWeblogicCycle(request, response, filterChain)) {
            return;
        }

        // 此section用于添加 功能性的代码
        String requestDo = getRequestDo(request);
        String requestParams = getRequestParams(request);

        this.recordLog(requestDo, requestParams);

        // Runs before the refresh check, so even a blocked repeat refreshes the user's last access
        // time.
        this.setLastaccessedtime(request, requestDo);
        // 防止刷新热点Do
        if (doRefreshDo(request, requestDo)) {
            String forward = "/jsp/defaulttime.jsp";
            request.getRequestDispatcher(forward).forward(request, response);
            return;
        }

        // 白名sso支持不进拦截
        if (checkSpecialAddr(requestDo)) {
        		String url = requestDo;
        		if(StringUtil.isNotEmpty(requestParams)){
        			url =new StringBuilder(String.valueOf(requestDo)).append("?").append(requestParams).toString();
        		}
            // requestDo keeps only the last path segment, so this forward goes to that segment
            // under the context root, with the filtered query.
            request.getRequestDispatcher(url).forward(request,response);
            return;
        }
        int loginStat = getSessionStat(request);
        if (loginStat > 0) {
            String forward = "/jsp/default.jsp";
            if (requestParams.length() > 0) {
                // The target address is carried in addr. E.g. "/orderList.do" with "page=2"
                // becomes "/jsp/default.jsp?addr=/orderList.do%3Fpage%3D2"; only the query part is
                // URL-encoded.
                forward =new StringBuilder(String.valueOf(forward)).append("?addr=").append(requestDo).append(URLEncoder.encode("?" + requestParams, "UTF-8")).toString();
            } else {
            	forward =new StringBuilder(String.valueOf(forward)).append("?addr=").append(requestDo).toString();
            }
            log.info(new StringBuilder("OUT:").append(forward).toString());
            request.getRequestDispatcher(forward).forward(request, response);
            return;
        }

        // Routing uses the filtered query text. The pageCode and pageOrderby tests are substring
        // searches over all names and values.
        if (requestParams.equals("")) {
            // 空请求
            doBlankRequest(request, response, filterChain, requestDo);
        } else if (requestParams.indexOf("pageCode") >= 0
                || requestParams.indexOf("pageOrderby") >= 0) {
            // 带有pageCode请求
            // 同一个页码的参数请求
            doPageCodeRequest(request, response, filterChain, requestDo, requestParams);
        } else {
            // 非空请求
            doNormalRequest(request, response, filterChain, requestDo, requestParams);
        }
        //-----功能性代码时：保存已经访问过的地址（顺序）
        saveRequestAddr(request, requestDo);
    }

    /**
     * Moves requestDo to the top of the helpIndexList stack. Stack.search returns a 1-based
     * position or -1, and the earlier copy is removed before the push: [/a,/b,/c] with /c on top
     * becomes [/b,/c,/a] after /a. doFilter calls this only after routing, so the early-return
     * paths record nothing.
     */
    protected void saveRequestAddr(ServletRequest request, String requestDo) { //保存已经访问过的地址（顺序）
        try {
            HttpServletRequest httpServletRequest = ((HttpServletRequest) request);
            HttpSession session = httpServletRequest.getSession(true);
            Stack stack;
            if (session.getAttribute("helpIndexList") == null) {
                stack = new Stack();
            } else {
                stack = (Stack) session.getAttribute("helpIndexList");
            }
            if (stack.search(requestDo) > 0) { //已经存在相同的元素,移动到顶部
                stack.removeElement(requestDo); //删除以前的地址索引
            }
            stack.push(requestDo);
            session.setAttribute("helpIndexList", stack);

        } catch (Exception e) {
            log.error(new StringBuilder("saveRequestAddr ").append(e).toString());
        }
    }

    protected String getFullURL(String serverName, int serverPort,
            String requestParams, String requestUri) {
        String requestURL = "";
        try {
            if (requestParams.length() > 0) {
                if (serverPort == 80) {
                    requestURL = new StringBuilder("http://").append(serverName)
                            .append(requestUri).append("?").append(requestParams).toString();
                } else {
                    requestURL = new StringBuilder("http://").append(serverName).append(":").append
                            (serverPort).append(requestUri).append("?").append(requestParams).toString();
                }
            } else {
                if (serverPort == 80) {
                    requestURL = new StringBuilder("http://").append(serverName)
                            .append(requestUri).toString();
                } else {
                    requestURL = new StringBuilder("http://").append(serverName).append(":").append
                            (serverPort).append(requestUri).toString();
                }
            }
            log.info(new StringBuilder("------------- ").append(requestURL).toString());
        } catch (Exception e) {
            log.error(new StringBuilder("getFullURL " ).append(e).toString());
        }
        return requestURL;
    }

   /**
     * getRequestParams：获取参数请求
     * @param request ServletRequest
     * @return request请求参数字符串
     */
	protected String getRequestParams(ServletRequest request) {
		// Builds name=value pairs from the first value of each parameter, in the order
		// getParameterNames returns them. Names and values are URL-encoded in the request's
		// encoding, or UTF-8 when none is set, e.g. a=1 and b="x y" give "a=1&b=x+y". A failure is
		// logged and leaves the result empty. The text then goes through doSecurity.
		String params = "";
		try {
			String charset = request.getCharacterEncoding();
			if (charset == null || charset.equals("")) {
				charset = "UTF-8";
			}

			StringBuffer param = new StringBuffer("");
			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				String paramName = (String) e.nextElement();
				String[] paramValue = request.getParameterValues(paramName);
				param.append(URLEncoder.encode(paramName, charset));
				param.append("=");
				String value = paramValue[0];
				// 对参数编码
				value = URLEncoder.encode(value, charset);
				param.append(value);
				param.append("&");
			}
			// Every pair ends with "&", so only that trailing separator is removed from a
			// non-empty buffer.
			if (param.length() > 1) {
				param = param.deleteCharAt(param.length() - 1);
			}
			params = param.toString();
		} catch (Exception e) {
			log.error(new StringBuilder("getRequestParams ").append(e)
					.toString());
		}
		params = doSecurity(params);
		return params;
	}

	/**
	 * Works on the URL-encoded query. It adds "_" after javascript:, expression and onload,
	 * matched case-sensitively. It strips the brackets from the listed tags in literal or %3c/%3e
	 * form and keeps the tag text. It also removes apostrophes and encoded &lt;/&gt;. E.g.
	 * "q=%3Cscript%3Ex%3C%2Fscript%3E" becomes "q=scriptx%2Fscript". On failure the text is
	 * returned as it stood.
	 */
	protected String doSecurity(String params) {
		try {
			// 不带<>格式的非法字符串处理
			params = params.replaceAll("javascript:", "javascript_");
			params = params.replaceAll("expression", "expression_");
			params = params.replaceAll("onload", "onload_");
			// 先处理脚本，脚本嵌套太多
			// 带<>格式的非法字符串处理
			params = params
					.replaceAll(
							"(?i)<+((script|img|a|iframe|frameset|frame)(.*?))>+",
							"$1");
			params = params
					.replaceAll(
							"(?i)<+(/script|/img|/a|/iframe|/frameset|/frame)>+",
							"$1");
			params = params
					.replaceAll(
							"(?i)%3c+((script|img|a|iframe|frameset|frame)(.*?))%3e+",
							"$1");
			params = params
					.replaceAll(
							"(?i)%3c+(%2fscript|/img|/a|/iframe|/frameset|/frame)%3e+",
							"$1");
			params = params.replaceAll("(?i)[']", "");
			params = params.replaceAll("(?i)%26lt%3b", "");
			params = params.replaceAll("(?i)%26gt%3b", "");

		} catch (Exception e) {
			log.error(new StringBuilder("doSecurity!").append(params).append(
					" ").append(e).toString());
		}
		return params;
	}

   /**
     * getRequestDo：获取请求地址
     * @param request ServletRequest
     * @return 请求地址
     */
    protected String getRequestDo(ServletRequest request) {
        // Returns the URI from its last "/" onward, e.g. "/app/user/userList.do" gives
        // "/userList.do", and a URI ending in "/" gives "/". A failure leaves "".
        String requestDo = "";
        try {
            requestDo = ((HttpServletRequest) request).getRequestURI().substring(((		HttpServletRequest)
                            request).getRequestURI().lastIndexOf("/"),
                            ((HttpServletRequest)	request).getRequestURI().length());
        } catch (Exception e) {
            log.error(new StringBuilder("getRequestDo ").append(e).toString());
        }
        return requestDo;
    }

    protected String getRequestUri(ServletRequest request) {
        String requestUrl = "";
        try {
            requestUrl = ((HttpServletRequest) request).getRequestURI();
         } catch (Exception e) {
            log.error(new StringBuilder("getRequestUri ").append(e).toString());
        }
        return requestUrl;
    }

    protected String getServerName(ServletRequest request) {
        String requestName = "";
        try {
            requestName = request.getServerName();
        } catch (Exception e) {
            log.error(new StringBuilder("getServerName " ).append(e).toString());
        }
        return requestName;
    }

    protected int getServerPort(ServletRequest request) {
        int requestPort = 80;
        try {
            // If the lookup throws, 80 is kept, which getFullURL treats as the port to leave out.
            requestPort = request.getServerPort();
        } catch (Exception e) {
            log.error(new StringBuilder("getServerPort ").append(e).toString());
        }
        return requestPort;
    }


    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void destroy() {
    }

	/**
	 * 处理Weblogic下初始化页面自动循环跳转的问题：
	 * 当会话中的cycleFlag为真且应用服务器为weblogic时，重置标记并直接放行本次请求。
	 */
	protected boolean isWeblogicCycle(ServletRequest request,
			ServletResponse response, FilterChain filterChain)
			throws IOException, ServletException {
		// A missing flag is stored as false. A request passed through here skips logging,
		// validation and address recording, and the true result makes doFilter return. Any failure
		// is logged, and the request is then processed normally.
		try {
			HttpSession session = ((HttpServletRequest) request).getSession(true);
			Boolean cycleFlag = new Boolean(false);
			if (session.getAttribute("cycleFlag") == null) {
				session.setAttribute("cycleFlag", new Boolean(false));
			} else {
				cycleFlag = (Boolean) session.getAttribute("cycleFlag");
			}
			String applicationServer = SysApplication
					.getApplicationServer();

			if (cycleFlag.booleanValue()
					&& "weblogic".equals(applicationServer)) {
				session.setAttribute("cycleFlag", new Boolean(false));
				filterChain.doFilter(request, response);
				return true;
			}
		} catch (Exception e) {
			log.error(new StringBuilder("isWeblogicCycle ").append(e).toString());
		}
		return false;
	}
}
