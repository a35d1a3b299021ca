/*
 * Abstract startup servlet whose init stores the servlet context and the deployment's real
 * directory in SysApplication and as context attributes. It then logs the server settings and JVM
 * memory figures and calls the testFunction hook. Each step has its own try block, so a failure
 * there is only logged and later steps still run, though they may then see a null context or an
 * unset path. The GET and POST handlers have empty bodies.
 */
package com.calbedor.cis4.servlet;

import com.calbedor.cis4.bean.SysApplication;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public abstract class InitServlet extends HttpServlet {
	private Logger log = Logger.getLogger(this.getClass());

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
	}

	public void init() throws ServletException {
		log.info("CIS4: System start init ... ...");

		// 获得应用程序上下文，整个应用程序使用的对象
		ServletContext application = null;
		try {
			application = getServletContext();
			SysApplication.setServletContext(application);
		} catch (Exception e) {
			log.error(e + "init ServletContext");
		}

		String path = "";
		try {
			// 获得应用程序在服务器上的真实目录地址
			path = application.getRealPath("");
			// Drops one trailing separator, e.g. "/srv/app/" becomes "/srv/app". An empty or null
			// real path throws here; the error is only logged and the execute folder is left
			// unset.
			if (path.charAt(path.length() - 1) == '/'
					|| path.charAt(path.length() - 1) == '\\') {
				path = path.substring(0, path.length() - 1);
			}
			SysApplication.setSystemExecuteFolder(path);
		} catch (Exception e) {
			log.error(e + "init setSystemExecuteFolder");
		}

		// 初始化系统参数
		try {
			application.setAttribute("systemExecuteFolder", path);
			application.setAttribute("sysApplication", new SysApplication());
		} catch (Exception e) {
			log.error(e + "init initSystemParams");
		}

		try {
			log.info(new StringBuilder("CIS4: The current system work folder is ")
					.append(path).toString());
			log.info(new StringBuilder("CIS4: The current applicationServer is ")
					.append(SysApplication.getApplicationServer()).append(" ")
					.toString());
			log.info(new StringBuilder(
					"CIS4: The current sessionMaxInactiveInterval value is ")
					.append(SysApplication.getSessionMaxInactiveInterval())
					.append(" (s)").toString());
		} catch (Exception e) {
			log.error(e + "init log");
		}

		// Integer division reports whole megabytes and truncates, e.g. 1.9 MB is logged as 1M.
		log.info(new StringBuilder("CIS4: JVM totalMemory is ")
				.append((Runtime.getRuntime().totalMemory() / (1024 * 1024)))
				.append("M, maxMemory is ")
				.append((Runtime.getRuntime().maxMemory() / (1024 * 1024)))
				.append("M, freeMemory is ")
				.append((Runtime.getRuntime().freeMemory() / (1024 * 1024)))
				.append("M").toString());

		log.info("CIS4: System start init end!");

		// Runs last, after all logging. The default body is empty, so only a subclass override
		// does anything here.
		testFunction();
	}

	protected void testFunction() {
	}
}
