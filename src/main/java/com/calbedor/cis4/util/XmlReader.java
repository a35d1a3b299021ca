/*
 * Turns each direct child of an XML file's root element into a new instance of a class named at
 * run time. readXmlToList parses the file with external entities and external DTD loading switched
 * off. getElement then matches each field declared on that class to a child element of the same
 * name. getObject converts the element's text by the field's type name, and
 * ClassValueUtil.setObjectValue stores the value. Failures are logged rather than thrown, so
 * callers always get a list, possibly empty.
 */
package com.calbedor.cis4.util;

import com.calbedor.cis4.bean.DocFormat;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * xml 文件读取工具类
 */
public class XmlReader {
	private static Logger log = Logger.getLogger(XmlReader.class);
	
	/**
	 * 读取xml格式的配置文件到list中
	 * @param filename xml文件完整路径
	 * @param className 构造对象的名称(栏目/区域)
	 * @param docFormats 文档格式
	 * @return 构造好的对象列表
	 */
	public static List readXmlToList(String filename,String className
			,DocFormat[] docFormats){
		// Stays empty when the file is missing or cannot be parsed, so callers need no null check.
		List list = new ArrayList();

		File file = new File(filename);
		if(file.exists()==false)
			log.error("文件不存在！"+filename+" "+className+" ");
		else{
			try{
				SAXBuilder sb = new SAXBuilder();
				// 禁止加载外部实体和外部DTD
				sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	            Document myDoc = sb.build(file);
	            Element element = myDoc.getRootElement();
				
	            list = getElement(element,className,docFormats);
			}catch(IOException ie){
	              log.error("读xml文件参数错误1！"+filename+" "+className+" "+ie);	
			}catch(JDOMException je){
			  log.error("读xml文件参数错误2！"+filename+" "+className+" "+je);
			}catch(NullPointerException ne){
			  log.error("读xml文件参数错误3！"+filename+" "+className+" "+ne);			
			}			
		}
		return list;			
	}
	
	// 说明:循环读取xml元素
	private static List getElement(Element element,String className
			,DocFormat[] docFormats){
		List list = new ArrayList();
		
		// Any exception from reflection, conversion or setting a value ends the loop, and the
		// catch falls through to the final return. The caller then gets the objects built before
		// the failing child.
		try{
			if(element!=null){
		          List children = element.getChildren();
		          Iterator iter = children.iterator();
		          
		          // 循环读取所有子节点
		          while(iter.hasNext()){
		        	  Element el = (Element)iter.next();
		        	  
		        	  // Resolved again for every child; newInstance needs an accessible
		        	  // no-argument constructor.
		        	  Class javaclass = Class.forName(className);
		        	  Object classInstance = javaclass.newInstance();
		        	  
		        	  // 取得类所有属性
		        	  Field[] fields = javaclass.getDeclaredFields(); 
		        	  
		        	  // getDeclaredFields covers only fields declared on this class, so inherited
		        	  // fields are never filled; fields with no matching child keep their
		        	  // constructor defaults.
		        	  for(int i=0; i<fields.length;i++){
						  String columnName = fields[i].getName();
					
						  if (el.getChild(columnName)!=null)
						  {
							  String beanValue = el.getChild(columnName).getText();
							  String fieldType = fields[i].getType().getName();
							  
							  // For example, an int field count with child <count>12</count> gets
							  // Integer 12, while non-numeric text throws NumberFormatException
							  // and stops the whole read.
							  Object value  = getObject(beanValue,fieldType);
							  ClassValueUtil.setObjectValue(classInstance,columnName,value,docFormats); 
						  }
		        	  }
		        	  
		        	  list.add(classInstance);
		          }	
		          return list;
			}				
		}catch(Exception e){
			e.printStackTrace();
		    log.error("getElement "+className+" "+e);
		}
		
		return list;
	}
	
	// 说明:根据数据类型,调整不同的参数
	private static Object getObject(String beanValue,String fieldType){
		Object value =  new Object();
		
		// Primitive names are matched exactly, but wrapper and other types are matched by
		// substring of the full class name, e.g. java.lang.Integer contains Integer. The first
		// matching branch wins.
		if (fieldType.equals("int")){
			if (beanValue==null|| beanValue.equals(""))
				beanValue= "0"; 
			value = new Integer(beanValue+"");
		} else if (fieldType.indexOf("Integer")>=0){
			if (beanValue==null|| beanValue.equals(""))
				beanValue= "0"; 
			value = new Integer(beanValue+"");
		} else if (fieldType.equals("long")){
			if (beanValue==null||beanValue.equals("")) 
				beanValue= "0"; 
			value = new Long(beanValue+"");
		} else if (fieldType.indexOf("Long")>=0){
			if (beanValue==null||beanValue.equals("")) 
				beanValue= "0"; 
			value = new Long(beanValue+"");
		} else if (fieldType.equals("boolean")){
			if (beanValue==null||beanValue.equals("")) 
				beanValue= "0"; 
			// Only the text 1 gives true; true, yes or any other text gives false.
			if (beanValue.equals("1"))
				value = new Boolean(true);
			else
				value = new Boolean(false);
		} else if (fieldType.indexOf("Boolean")>=0){
			if (beanValue==null||beanValue.equals("")) 
				beanValue= "0"; 
			if (beanValue.equals("1"))
				value = new Boolean(true);
			else
				value = new Boolean(false);
		} else if (fieldType.indexOf("Date")>=0){
			if (beanValue!=null&&beanValue.equals("")) 
				beanValue= "2000-01-01 00:00:00"; 
			
			// 没有时间部分时补上时分秒
			int haveHour = beanValue.trim().indexOf(" ");
			// Text with no space is taken as a bare date and gets a midnight time appended; dots
			// then become dashes, so Y.M.D turns into Y-M-D 00:00:00 before parsing.
			if (haveHour==-1){
				beanValue = beanValue.trim()+" 00:00:00";
			}
			
			beanValue = StringUtil.replaceString(beanValue,".","-");
			value = DateTimeUtil.getDateFromYMDHMS(beanValue);
		} else if (fieldType.indexOf("String")>=0){
			// 为null则置空
			if (beanValue==null) 
				beanValue="";
			value = beanValue;
		} else{
			// Unrecognised types keep the raw text, so setObjectValue receives a String.
			log.error("未知的字段类型！"+fieldType+" "+beanValue);
			
			value = beanValue;
		}
		
		return value;
	}
}
