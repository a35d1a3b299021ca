/*
 * Implements a JSTL conditional tag that is true when the longString attribute contains
 * shortString. condition() resolves both attributes as expressions through ExpressionUtil and then
 * tests with indexOf. release() resets both attributes to null so the tag instance can be reused.
 */
package com.calbedor.cis4.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.jstl.core.ConditionalTagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * 判断代检测字符串是否包含子字符串
 */

public class ContainsTag extends ConditionalTagSupport {
	
	private static final long serialVersionUID = 1L;

	public ContainsTag() {
		super();
		init();
	}

	private void init() {
		shortString = null;
		longString = null;
	}

	/**
	 * 子字符串
	 */
	private String shortString;
	
	/**
	 * 要检测的字符串
	 */
	private String longString;
	
	public void setLongString(String longString) {
		this.longString = longString;
	}
	public void setShortString(String shortString) {
		this.shortString = shortString;
	}
	
	protected boolean condition() throws JspTagException {
		try {
			evaluateExpressions();
			// indexOf returns 0 for an empty shortString, so an empty substring always counts as
			// contained.
			if(longString.indexOf(shortString) > -1){
				return true;
			}
			return false;
		} catch (JspException e) {
			throw new JspTagException(e.toString());
		}
	}
	
	/**
	 * Each attribute is evaluated on its own, and a NullAttributeException sets just that
	 * attribute to null.
	 */
	private void evaluateExpressions() throws JspException {
		try {
			shortString = (String) ExpressionUtil.evalNotNull("contains", "shortString", shortString, String.class, this, pageContext);
		} catch (NullAttributeException e) {
			shortString = null;
		}
		try {
			longString = (String) ExpressionUtil.evalNotNull("contains", "longString", longString, String.class, this, pageContext);
		} catch (NullAttributeException e) {
			longString = null;
		}
	}
	
	public void release() {
		super.release();
		init();
	}
	
}
