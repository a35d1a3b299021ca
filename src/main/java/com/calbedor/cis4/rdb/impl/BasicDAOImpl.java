/*
 * Implements the entity-generic half of IBasicDAO on a Hibernate template, building HQL from the
 * entity class and name that CustomerHolder.getEntity() holds at call time. getFrom gives the
 * "from Entity as alias" clause, addEntityName qualifies field and order-by names with that alias,
 * and escapeValue doubles quotes in compared values. The holder must already name the entity
 * before any method here that reaches get, getFrom or addEntityName runs.
 */
package com.calbedor.cis4.rdb.impl;

import com.calbedor.cis4.rdb.IBasicDAO;
import com.calbedor.cis4.rdb.util.CustomerHolder;
import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.cis4.util.StringUtil;

import java.util.List;

public class BasicDAOImpl extends StandardDAOImpl implements IBasicDAO {

	/**
	 * Loads the entity through get first, so an id with no row, or of a type get does not handle,
	 * deletes nothing and raises no error.
	 */
	public void delete(Object id) throws ExceptionUtil {
		Object entity = get(id);
		if (entity != null) {
			getHibernateTemplate().delete(entity);
		}
	}

	/**
	 * For entity User the query is "select count(*) from User as user"; its single result is a
	 * Long, narrowed here to int.
	 */
	public int count() throws ExceptionUtil {
		return ((Long) getHibernateTemplate().iterate(
				"select count(*) " + getFrom()).next()).intValue();
	}

	public Object get(Object id) throws ExceptionUtil {
		Class classBean = CustomerHolder.getEntity().getClassName();
		// Dispatches on the id's runtime type; only String, Long and Integer keys are passed on to
		// Hibernate.
		if (id instanceof String) {
			return getHibernateTemplate().get(classBean, (String) id);
		} else if (id instanceof Long) {
			return getHibernateTemplate().get(classBean, (Long) id);
		} else if (id instanceof Integer) {
			return getHibernateTemplate().get(classBean, (Integer) id);
		} else {
			// 如果类型为其它类型，直接返回null，并且输出错误的类型相关信息
			System.out.println("主键类型错误！值：" + id + " 类型：" + id.getClass().toString());
			return null;
		}
	}

	public List gets() throws ExceptionUtil {
		return getHibernateTemplate().find(getFrom());
	}

	public List gets(String orderBy) throws ExceptionUtil {
		return getHibernateTemplate().find(
				getFrom() + " order by " + addEntityName(orderBy));
	}

	public int count(String fieldName, String value) throws ExceptionUtil {
		return ((Long) getHibernateTemplate().iterate(
				"select count(*) " + getFrom() + " where "
						+ addEntityName(fieldName) + " = '" + escapeValue(value) + "'")
				.next()).intValue();
	}

	public List gets(String fieldName, String value) throws ExceptionUtil {
		return getHibernateTemplate().find(
				getFrom() + " where " + addEntityName(fieldName) + " = '"
						+ escapeValue(value) + "'");
	}

	public List gets(String fieldName, String value, String orderBy)
			throws ExceptionUtil {
		return getHibernateTemplate().find(
				getFrom() + " where " + addEntityName(fieldName) + " = '"
						+ escapeValue(value) + "' order by " + addEntityName(orderBy));
	}

	public void save(Object object) throws ExceptionUtil {
		getHibernateTemplate().save(object);
	}

	public void update(Object object) throws ExceptionUtil {
		getHibernateTemplate().update(object);
	}

	public void saveOrUpdate(Object object) throws ExceptionUtil {
		getHibernateTemplate().saveOrUpdate(object);
	}

	public List find(String hql) throws ExceptionUtil {
		return getHibernateTemplate().find(hql);
	}

	public boolean contains(Object object) throws ExceptionUtil {
		return getHibernateTemplate().contains(object);
	}

	// 转义字符串常量中的单引号，防止HQL注入
	private String escapeValue(String value) {
		// Example: O'Brien becomes O''Brien; a null stays null and, once concatenated into the
		// query, compares against the text null.
		return value == null ? null : value.replace("'", "''");
	}

	private String addEntityName(String fieldname) throws ExceptionUtil {
		String entityName = CustomerHolder.getEntity().getEntityName();
		// Case-insensitive substring test: with entity User, "id" becomes "user.id", while
		// "name,age" becomes ",name,age", then ",user.name,user.age", then "user.name,user.age"
		// once the leading comma is cut; any name already containing "user", such as "user.id" or
		// "userName", passes unchanged.
		if (fieldname.toLowerCase().indexOf(entityName.toLowerCase()) == -1) {
			if (fieldname.indexOf(",") == -1) {
				fieldname = entityName.toLowerCase() + "." + fieldname;
			} else {
				fieldname = "," + fieldname;
				fieldname = StringUtil.replaceString(fieldname, ",", ","
						+ entityName.toLowerCase() + ".");
				fieldname = fieldname.substring(1);
			}
		}
		return fieldname;
	}

	private String getFrom() {
		String entityName = CustomerHolder.getEntity().getEntityName();
		return "from " + entityName + " as " + entityName.toLowerCase();
	}
}
