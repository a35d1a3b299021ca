/*
 * Implements a JSTL conditional tag that compares the length of the string attribute with the
 * length attribute. The container sets all three attributes as text. condition() first resolves
 * each one as an expression through ExpressionUtil, then parses length as a decimal int and lets
 * greater pick the comparison. release() clears the attributes so a reused instance starts empty.
 */
package com.calbedor.cis4.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.jstl.core.ConditionalTagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * 比较字符串长度是否大于特定数值
 */

public class CompareLengthTag extends ConditionalTagSupport{
	
	private static final long serialVersionUID = 1L;
	public CompareLengthTag() {
		super();
		init();
	}

	/**
	 * Shared by the constructor and release(), so both leave every attribute null.
	 */
	private void init(){
		string = null;
		length = null;
		greater = null;
	}
	
	/**
	 * 是否大于length属性
	 */
	private String greater;
	/**
	 * 待比较的字符串长度
	 */
	private String length;
	/**
	 * 待比较的字符串
	 */
	private String string;
	
	public void setGreater(String greater) {
		this.greater = greater;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setString(String string) {
		this.string = string;
	}

	protected boolean condition() throws JspTagException {
		try {
			evaluateExpressions();
			int intLength = Integer.parseInt(length);
			// If greater is "true" in any case, the result is string length > limit; any other
			// value, including null, gives length <= limit. For example, "abcde" with length 5
			// gives false when greater is true and true otherwise.
			if(null != greater && greater.equalsIgnoreCase("true")){
				if(string.length() > intLength){
					return true;
				}
				return false;
			}else{
				if(string.length() <= intLength){
					return true;
				}
				return false;
			}

		} catch (JspException e) {
			throw new JspTagException(e.toString());
		}
	}
	
	/**
	 * Each attribute is evaluated on its own, and a NullAttributeException sets just that
	 * attribute to null instead of failing the tag.
	 */
	private void evaluateExpressions() throws JspException {
		try {
			string = (String) ExpressionUtil.evalNotNull("compareLength", "string", string, String.class, this, pageContext);
		} catch (NullAttributeException e) {
			string = null;
		}
		
		try {
			length = (String) ExpressionUtil.evalNotNull("compareLength", "length", length, String.class, this, pageContext);
		} catch (NullAttributeException e) {
			length = null;
		}
		try {
			greater = (String) ExpressionUtil.evalNotNull("compareLength", "greater", greater, String.class, this, pageContext);
		} catch (NullAttributeException e) {
			greater = null;
		}
	}
	
	public void release() {
		super.release();
		init();
	}

}
