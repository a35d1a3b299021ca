/*
 * Wraps a TRS search DAO so that most public operations first push the subclass's server
 * configuration into it and then delegate to it. Before each of those calls, setTrsserverConfig
 * looks up a public getTrsserverConfig method on the runtime class by reflection and hands its
 * result to trsserverSearchDAO. search also turns the DAO's raw rows into instances of the class
 * returned by a getEntityClass method, when one exists. The protected helpers render objects as
 * "<REC>" blocks of "<field>=value" lines for TRS load files.
 */
package com.calbedor.cis4.trsserver.impl;

import com.calbedor.cis4.bean.HqlData;
import com.calbedor.cis4.trsserver.ITRSServerSearchLogic;
import com.calbedor.cis4.trsserver.bean.TRSServerConfig;
import com.calbedor.cis4.trsserver.util.TRSServerSearchLogicInject;
import com.calbedor.cis4.util.ClassValueUtil;
import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.client.RecordReport;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TRSServerSearchLogicImpl extends TRSServerSearchLogicInject
		implements		ITRSServerSearchLogic{
	
	/**
	 * Passed straight to the DAO; unlike the other calls, no config lookup runs here.
	 */
	public void setTrsserverConfigNo(String dbtype) {
		trsserverSearchDAO.setTrsserverConfigNo(dbtype);
	}
	/**
	 * The DAO's list is read by index: element 1 holds the rows as Object[] arrays and element 3
	 * holds the comma-separated field list or null. Only element 1 is replaced, with beans. When
	 * no entity class is found, or any row fails, the list comes back with its raw rows.
	 */
	public List search(HqlData hqlData) throws ExceptionUtil {
		setTrsserverConfig();
		List list=trsserverSearchDAO.search(hqlData);
		
		Class beanClass=getBeanName();
		if(beanClass==null)
			return list;
		
		List dList=(List)list.get(1);
		List docList=new ArrayList();
		for(int i=0;i<dList.size();i++){
			Object[] rows=(Object[])dList.get(i);
			Object bean=null;
			try{
				bean=beanClass.newInstance();
				String[] selects=null;
				if(list.get(3)==null){
					// With no field list from the DAO, the query's select clause names the
					// columns; for example "id,title" sends rows[0] to id and rows[1] to title.
					selects=hqlData.getSelect().split(",");
				}else{
					String fields=(String)list.get(3);
					if(fields!=null)
						selects=fields.split(",");
				}
									
				// Columns map by position: rows[j] goes to the j-th name of element 3, the field list
				// the DAO used (key field first, "*" expanded), or else of the select clause.
				if(selects!=null){
					for(int j=0;j<selects.length;j++){
						String dbname=selects[j];
						ClassValueUtil.setObjectValue(bean,dbname,rows[j],null);
					}
				}else{
					System.out.println("判断检索字段出现空值错误！");
					return list;
				}
			}catch(Exception e){
				System.out.println(ExceptionUtil.getErrorCodeLine(e));
				return list;
			}
			docList.add(bean);
		}      
		
		// The list is changed in place, so callers holding the same list see beans at element 1.
		list.set(1, docList);
		return list;
	}
	
	public RecordReport load(String filename) throws ExceptionUtil{
		setTrsserverConfig();
		RecordReport recordReport=trsserverSearchDAO.load(filename);
		// The load file is removed only after the DAO call returns, so it stays if load throws;
		// the result of delete is ignored.
		if(deleLoadTrsFile){
			File file=new File(filename);
			if(file.exists())
				file.delete();
		}
		return recordReport;
	}
	
	public boolean update(String value, String where) throws ExceptionUtil {
		setTrsserverConfig();
		return trsserverSearchDAO.update(value, where);
	}

	public boolean delete(String where) throws ExceptionUtil {
		setTrsserverConfig();
		return trsserverSearchDAO.delete(where);
	}
	
	public int count(String where) throws ExceptionUtil {
		setTrsserverConfig();
		return trsserverSearchDAO.count(where);
	}

	public List group(String where) {
		setTrsserverConfig();
		return trsserverSearchDAO.group(where);
	}
	
	public List classResult(String where, String fieldname) {
		setTrsserverConfig();
		return trsserverSearchDAO.classResult(where, fieldname);
	}
	
	public int forceDisConnect(){
		setTrsserverConfig();
		return trsserverSearchDAO.forceDisConnect();
	}
	
	/**
	 * 对象集生成TRS加载文件
	 * @param list 对象集
	 * @return String TRS加载文件内容
	 */
	protected String objectsToTRSLoadFile(List list){
		// Each record is followed by a blank line, so two objects give rec1 + "\r\n\r\n" + rec2 +
		// "\r\n\r\n".
		if(list==null||list.size()==0)
			return "";
		String loadContent="";
		for(int i=0;i<list.size();i++){
			loadContent+=objectToTRSLoadFile(list.get(i));
			loadContent+="\r\n\r\n";
		}
		return loadContent;
	}
	
	/**
	 * 对象生成TRS加载文件
	 * @param object 对象
	 * @return String TRS加载文件内容
	 */
	protected String objectToTRSLoadFile(Object object){
		if(object==null)
			return "";
		String trsValue="";
		trsValue+="<REC>";
		try{
			// Only fields declared on the object's own class and its direct superclass are
			// written, own fields first; fields of deeper ancestors are skipped.
			Field[] thisFields=object.getClass().getDeclaredFields();
			Field[] superFields=object.getClass().getSuperclass().getDeclaredFields();
			Field[] fields=new Field[thisFields.length+superFields.length];
			
			System.arraycopy(thisFields, 0, fields, 0, thisFields.length);
			System.arraycopy(superFields, 0, fields, thisFields.length, superFields.length);
			
			for(int i=0;i<fields.length;i++){
				String fieldName=fields[i].getName();
				String value=ClassValueUtil.getValue(fieldName, object);
				// A null value becomes empty text, so a field id holding 5 yields "\r\n<id>=5" and
				// a null title yields "\r\n<title>=".
				if(value==null)value="";
				String fieldType=fields[i].getType().getName();
				fieldType.equals("datetime");
				trsValue+="\r\n<"+fieldName+">="+value;
			}
		}catch(Exception e){
			// On failure, the partial text built so far (at least "<REC>") is still returned.
			System.out.println("生成TRS数据库加载文件错误!"+ExceptionUtil.getErrorCodeLine(e));
		}
		return trsValue;
	}
	
	/**
	 * 映射TRS服务器配置
	 */
	private synchronized void setTrsserverConfig() throws ExceptionUtil{
		// Synchronized on this instance. The first public method named getTrsserverConfig is used;
		// if there is none, or it fails or returns null, the DAO keeps whatever config it already
		// had.
		Class className=getClass();
		TRSServerConfig trsserverConfig=null;
		try{
			Method[] method=className.getMethods();
			Object[] args=null;
			for(int i=0;i<method.length;i++){
				if(method[i].getName().equals("getTrsserverConfig")){
					trsserverConfig=(TRSServerConfig)method[i].invoke(this, args);
					break;
				}
			}
		}catch(Exception e){
			System.out.println("setTrsserverConfig "+e);
		}
		if(trsserverConfig!=null&&trsserverSearchDAO!=null)
			trsserverSearchDAO.setTrsserverConfig(trsserverConfig);
	}
	
	/**
	 * 获取模块实体类
	 * @return 实体类，未找到时为null
	 * @throws ExceptionUtil
	 */
	private Class getBeanName() throws ExceptionUtil{
		// Returns null when no public getEntityClass exists or invoking it throws, which makes
		// search skip bean mapping.
		Class curName=getClass();
		Class className=null;
		try{
			Method[] method=curName.getMethods();
			Object[] args=null;
			for(int i=0;i<method.length;i++){
				if(method[i].getName().equals("getEntityClass")){
					className=(Class)method[i].invoke(this, args);
					return className;
				}
			}
		}catch(Exception e){
			System.out.println("getClassName "+e);
		}
		return className;
	}

}
