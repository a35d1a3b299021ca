/*
 * Startup servlet for the example application; it inherits all of its behaviour from InitServlet
 * and adds none.
 */
package com.calbedor.example;

import com.calbedor.cis4.servlet.InitServlet;

/**
 * 示例应用的启动Servlet（load-on-startup）
 */
public class ExampleInitServlet extends InitServlet {
	private static final long serialVersionUID = 1L;
}
