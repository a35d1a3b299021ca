/*
 * Writes one value from a new SystemConfig instance to the page, chosen by the property attribute.
 * doStartTag() builds the config and hands it to getValueByMethod, which calls the matching
 * no-argument getter by reflection and turns the result into text. Failures are logged and return
 * a default placeholder.
 */
package com.calbedor.cis4.taglib;

import com.calbedor.cis4.bean.SystemConfig;
import com.calbedor.cis4.util.DateTimeUtil;

import java.lang.reflect.Method;
import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * 读取系统配置信息的JSP标签
 * 
 *
 */
public class SystemConfigTag extends TagSupport {
	
	private Logger log = Logger.getLogger(getClass());

	private static final long serialVersionUID = 1L;

	//属性
	private String property;

	public void setProperty(String property) {
		this.property = property;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public int doStartTag() throws JspException {
		try {
			SystemConfig config=new SystemConfig();
			//取得值
			String value= getValueByMethod(config, property);
			pageContext.getOut().print((value == null) ? "" : value);
		} catch (Exception e) {
			System.out.println("doStartTag:" + e.getMessage());
		}
		return SKIP_BODY;
	}
	

	private String getValueByMethod(SystemConfig config, String property) {
		String retValue="没有定义";
		
		try{
			// Capitalises the first letter to form the getter name, e.g. property "mailHost" gives
			// "getMailHost".
			String prop=Character.toUpperCase(property.charAt(0))+property.substring(1);
			String mname="get"+prop;
			
			Class[]types=new Class[0];
			Method method=SystemConfig.class.getMethod(mname,types);

			Object result=method.invoke(config);
			//判断方法返回类型
			if(method.getReturnType().getName().indexOf("String")>=0){
				retValue=(String)result;
			}else if(method.getReturnType().getName().indexOf("Integer")>=0){
				retValue=((Integer)result).toString();
			}else if(method.getReturnType().getName().indexOf("Long")>=0){
				retValue=((Long)result).toString();
			}else if(method.getReturnType().getName().indexOf("Boolean")>=0){
				retValue=((Boolean)result).toString();
			}else if(method.getReturnType().getName().indexOf("Date")>=0){
				Date temp=(Date)result;
				retValue=DateTimeUtil.getYMDHMSFromDate(temp);
			}
		}catch(Exception e){
			log.error("getValueByMethod "+e);
		}
		
		return retValue;
	}
	
}
