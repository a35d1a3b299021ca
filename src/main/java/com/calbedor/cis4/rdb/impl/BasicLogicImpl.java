/*
 * Adds the entity-bound operations of IBasicLogic, each storing the data source and, where needed,
 * the entity class through CustomerHolder before forwarding to basicDAO. Reads, counts and deletes
 * call setDataSource then setClassName, since BasicDAOImpl builds their HQL or key lookup from the
 * held entity. save, update, saveOrUpdate, contains, find and execute call only setDataSource, as
 * the DAO works from the passed object or a complete HQL string.
 */
package com.calbedor.cis4.rdb.impl;

import com.calbedor.cis4.rdb.IBasicLogic;
import com.calbedor.cis4.util.ExceptionUtil;

import java.util.List;
import java.util.Vector;

/*
 * 数据流通过此类
 */
public class BasicLogicImpl extends StandardLogicImpl implements IBasicLogic {

	public int count() throws ExceptionUtil {
		setDataSource();
		setClassName();
		return basicDAO.count();
	}

	public int count(String fieldName, String value) throws ExceptionUtil {
		setDataSource();
		setClassName();
		return basicDAO.count(fieldName, value);
	}

	public List gets(String fieldName, String value) throws ExceptionUtil {
		setDataSource();
		setClassName();
		return basicDAO.gets(fieldName, value);
	}

	public List gets(String fieldName, String value, String orderBy)
			throws ExceptionUtil {
		setDataSource();
		setClassName();
		return basicDAO.gets(fieldName, value, orderBy);
	}

	public Object get(Object id) throws ExceptionUtil {
		setDataSource();
		setClassName();
		return basicDAO.get(id);
	}

	public List gets() throws ExceptionUtil {
		setDataSource();
		setClassName();
		return basicDAO.gets();
	}

	public List gets(String orderBy) throws ExceptionUtil {
		setDataSource();
		setClassName();
		return basicDAO.gets(orderBy);
	}

	public void delete(Object id) throws ExceptionUtil {
		setDataSource();
		setClassName();
		basicDAO.delete(id);
	}

	public void delete(String ids) throws ExceptionUtil {
		// A null string returns before the holder is touched.
		if (ids == null)
			return;
		setDataSource();
		setClassName();
		// "1,2,3" yields ids "1", "2" and "3", each deleted by its own DAO call as a String key;
		// an id with no row is skipped by the DAO's delete.
		String id[] = ids.split(",");
		for (int j = 0; j < id.length; j++) {
			basicDAO.delete(id[j]);
		}
	}

	public void delete(String[] ids) throws ExceptionUtil {
		// A null array returns before the holder is touched.
		if (ids == null)
			return;
		setDataSource();
		setClassName();
		for (int j = 0; j < ids.length; j++) {
			basicDAO.delete(ids[j]);
		}
	}

	public void delete(Vector vector) throws ExceptionUtil {
		setDataSource();
		setClassName();
		for (int j = 0; j < vector.size(); j++) {
			// Elements go through unchanged, so their runtime type (String, Long or Integer in
			// BasicDAOImpl) selects the key lookup.
			basicDAO.delete(vector.get(j));
		}
	}

	public void delete(List list) throws ExceptionUtil {
		setDataSource();
		setClassName();
		for (int j = 0; j < list.size(); j++) {
			basicDAO.delete(list.get(j));
		}
	}

	public void save(Object object) throws ExceptionUtil {
		setDataSource();
		basicDAO.save(object);
	}

	public void saveOrUpdate(Object object) throws ExceptionUtil {
		setDataSource();
		basicDAO.saveOrUpdate(object);
	}

	public void update(Object object) throws ExceptionUtil {
		setDataSource();
		basicDAO.update(object);
	}

	public boolean contains(Object object) throws ExceptionUtil {
		setDataSource();
		return basicDAO.contains(object);
	}

	public List find(String hql) throws ExceptionUtil {
		setDataSource();
		return basicDAO.find(hql);
	}

	public void execute(String hql) throws ExceptionUtil {
		setDataSource();
		basicDAO.execute(hql);
	}
}
