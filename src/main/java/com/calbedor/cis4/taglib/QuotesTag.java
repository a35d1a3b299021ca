/*
 * Writes the property attribute to the page after passing it through StringUtil.replaceString
 * twice, turning single and then double quotes into backslash-prefixed forms.
 */
package com.calbedor.cis4.taglib;

import com.calbedor.cis4.util.StringUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 处理双引号、单引号的JSP标签
 *
 */

public class QuotesTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	private String property;

	public void setProperty(String property) {
		this.property = property;
	}

	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	@Override
	public int doStartTag() throws JspException {
		try {
			String value = property;
			value = StringUtil.replaceString(value,"'","\\'");
			value = StringUtil.replaceString(value,"\"","\\\"");
			pageContext.getOut().print((value == null) ? "" : value);
		} catch (Exception e) {
			// Errors are only printed to standard output; the tag still returns SKIP_BODY.
			System.out.println("doStartTag:" + e.getMessage());
		}
		return SKIP_BODY;
	}
}
