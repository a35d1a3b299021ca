/*
 * Keeps a running total of live HTTP sessions in the servlet context attribute sessionCount,
 * adding one on creation and subtracting one on destruction. It also binds each incoming request
 * to its handling thread from requestInitialized to requestDestroyed, so getRequestDo can report
 * the last path segment of the current URI.
 */
package com.calbedor.cis4.servlet;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionCounter implements HttpSessionListener, ServletRequestListener {

    // each request thread keeps its own request
    private final ThreadLocal request = new ThreadLocal();

    public void requestInitialized(ServletRequestEvent evt) {
        this.request.set(evt.getServletRequest());
    }

    /**
     * Synchronized on this listener because the count is read, changed and written back as a
     * context attribute; overlapping calls without the lock could lose an update.
     */
    public synchronized void sessionCreated(HttpSessionEvent evt) {
        ServletContext servletContext = evt.getSession().getServletContext();
        Integer sessionCount = (Integer) servletContext
                .getAttribute("sessionCount");
        if (sessionCount == null) {
            sessionCount = new Integer(1);
        } else {
            int count = sessionCount;
            sessionCount = new Integer(count + 1);
        }
        servletContext.setAttribute("sessionCount", sessionCount);
    }

    public void requestDestroyed(ServletRequestEvent evt) {
        // Unbinding at the end stops a reused thread from reporting an earlier request.
        this.request.remove();
    }

    public synchronized void sessionDestroyed(HttpSessionEvent evt) {
        ServletContext servletContext = evt.getSession().getServletContext();
        Integer sessionCount = (Integer) servletContext
                .getAttribute("sessionCount");
        // When no count is stored yet, a destroyed session records 0, not -1.
        if (sessionCount == null) {
            sessionCount = new Integer(0);
        } else {
            int count = sessionCount;
            sessionCount = new Integer(count - 1);
        }
        servletContext.setAttribute("sessionCount", sessionCount);
    }

    public String getRequestDo() {
        String requestDo = "";
        try {
            String uri = ((HttpServletRequest) request.get()).getRequestURI();

            // Keeps the last path segment with its slash, e.g. "/app/user/userList.do" gives
            // "/userList.do". If no request is bound to this thread the call throws, and "" is
            // returned.
            requestDo = uri.substring(uri.lastIndexOf("/"));
        } catch (Exception e) {
            System.out.println(new StringBuilder("getRequestDo ").append(e)
                    .toString());
        }
        return requestDo;
    }
}
