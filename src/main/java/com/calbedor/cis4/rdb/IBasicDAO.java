package com.calbedor.cis4.rdb;

import com.calbedor.cis4.bean.HqlData;
import com.calbedor.cis4.util.ExceptionUtil;

import java.util.List;
import java.util.Vector;

/**
 *	基类的DAO层接口，定义为public方法
 */
public interface IBasicDAO {

	public void delete(Object id) throws ExceptionUtil;
	

	public void saveOrUpdate(Object object) throws ExceptionUtil;

	public void update(Object object) throws ExceptionUtil;
	
	public void save(Object object) throws ExceptionUtil;

	/**
	 * 获得记录数量
	 * @return int
	 */
	public int count() throws ExceptionUtil;
	
	/**
	 * 获得记录数量
	 * @param fieldName 字段名称
	 * @param value 字段值
	 * @return int
	 */
	public int count(String fieldName, String value) throws ExceptionUtil;
	

	public Object get(Object id) throws ExceptionUtil;
	

	public List gets() throws ExceptionUtil;
	

	public List gets(String orderBy) throws ExceptionUtil;

	/**
	 * 获得多条记录
	 * @param fieldName 字段名称
	 * @param value 字段值
	 */
	public List gets(String fieldName, String value) throws ExceptionUtil;
	

	public List gets(String fieldName, String value, String orderBy) throws ExceptionUtil;
	
	public List find(String hql) throws ExceptionUtil;

	/**
	 * 判断记录是否已经存在
	 * @param object
	 * @return boolean
	 */
	public boolean contains(Object object) throws ExceptionUtil;

	public int getCountByQuery(HqlData hqlData) throws ExceptionUtil;
	
	public List getListByQuery(HqlData hqlData) throws ExceptionUtil;
	
	public int deleteByQuery(HqlData hqlData) throws ExceptionUtil;
	
	public int updateByQuery(HqlData hqlData) throws ExceptionUtil;
	
	/**
	 * 调用select语句
	 * 
	 * @param sql
	 *            查询语句
	 * @return string[][] 变量，第一维是查询的记录数量，第二维是选择字段数量
	 * @throws ExceptionUtil
	 */
	public String[][] select(String sql) throws ExceptionUtil;
	
	/**
	 * 调用select语句
	 * 
	 * @param sql
	 *            查询语句
	 * @param startpos
	 *            开始记录数
	 * @param endpos
	 *            结束记录数
	 * @return string[][] 变量，第一维是查询的记录数量，第二维是选择字段数量
	 * @throws ExceptionUtil
	 */
	public String[][] select(String sql, int startpos, int endpos) throws ExceptionUtil;
	
	/**
	 * 调用select语句
	 * 
	 * @param sql
	 *            查询语句
	 * @param className
	 *            表明
	 * @return List 包含同类对象的集合
	 * @throws ExceptionUtil
	 */
	public List select(String sql, String className) throws ExceptionUtil;
	
	/**
	 * 调用select语句
	 * 
	 * @param sql
	 *            查询语句
	 * @param className
	 *            表明
	 * @return List 包含同类对象的集合
	 * @throws ExceptionUtil
	 */
	public List select(String sql, String className, int startpos, int endpos) throws ExceptionUtil;
	
	/**
	 * 批量执行sql语句
	 * 
	 * @param sql
	 * @return boolean 成功返回true
	 * @throws ExceptionUtil
	 */
	public boolean batchDB(String sql) throws ExceptionUtil;
	
	/**
	 * 批量执行sql语句
	 * 
	 * @param sql
	 * @return boolean 成功返回true
	 * @throws ExceptionUtil
	 */
	public boolean batchDB(String[] sql) throws ExceptionUtil;
	
	/**
	 * 批量执行sql语句
	 * 
	 * @param sql
	 * @return boolean 成功返回true
	 * @throws ExceptionUtil
	 */
	public boolean batchDB(Vector sql) throws ExceptionUtil;
	
	/**
	 * 批量执行sql语句
	 * 
	 * @param sql
	 * @return boolean 成功返回true
	 * @throws ExceptionUtil
	 */
	public boolean batchDB(List sql) throws ExceptionUtil;
	
	/**
	 * 执行Hql语句
	 * 
	 * @param hql
	 */
	public void execute(String hql)  throws ExceptionUtil;
}
