/*
 * Forwards the entity-independent DAO calls (batch SQL, HqlData queries, raw selects and execute)
 * to an injected IBasicDAO, each after setDataSource. setDataSource and setClassName find the
 * subclass's public getDataSource and getEntityClass methods by reflection and store their results
 * through CustomerHolder.setEntity, where the DAO reads them back. basicDAO must be injected
 * through setBasicDAO before any forwarding call.
 */
package com.calbedor.cis4.rdb.impl;

import com.calbedor.cis4.bean.HqlData;
import com.calbedor.cis4.rdb.IBasicDAO;
import com.calbedor.cis4.rdb.util.CustomerHolder;
import com.calbedor.cis4.util.ExceptionUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

public class StandardLogicImpl {
    protected IBasicDAO basicDAO;
    public void setBasicDAO(IBasicDAO basicDAO) {
            this.basicDAO = basicDAO;
    }

    public boolean batchDB(String sql) throws ExceptionUtil {
        setDataSource();
        return basicDAO.batchDB(sql);
    }

    public boolean batchDB(String[] sql) throws ExceptionUtil {
        setDataSource();
        return basicDAO.batchDB(sql);
    }

    public boolean batchDB(Vector sql) throws ExceptionUtil {
        setDataSource();
        return basicDAO.batchDB(sql);
    }

    public boolean batchDB(List sql) throws ExceptionUtil {
        setDataSource();
        return basicDAO.batchDB(sql);
    }

    public int deleteByQuery(HqlData hqlData) throws ExceptionUtil {
        setDataSource();
        return basicDAO.deleteByQuery(hqlData);
    }

    public int getCountByQuery(HqlData hqlData) throws ExceptionUtil {
        setDataSource();
        return basicDAO.getCountByQuery(hqlData);
    }

    public List getListByQuery(HqlData hqlData) throws ExceptionUtil {
        setDataSource();
        return basicDAO.getListByQuery(hqlData);
    }

    public String[][] select(String sql) throws ExceptionUtil {
        setDataSource();
        return basicDAO.select(sql);
    }

    public String[][] select(String sql, int startpos, int endpos) throws ExceptionUtil {
        setDataSource();
        return basicDAO.select(sql,startpos,endpos);
    }

    public List select(String sql, String className) throws ExceptionUtil {
        setDataSource();
        return basicDAO.select(sql, className);
    }

    public List select(String sql, String className, int startpos, int endpos) throws ExceptionUtil {
        setDataSource();
        return basicDAO.select(sql, className, startpos, endpos);
    }

    public int updateByQuery(HqlData hqlData) throws ExceptionUtil {
        setDataSource();
        return basicDAO.updateByQuery(hqlData);
    }

    public void execute(String hql) throws ExceptionUtil {
        setDataSource();
        basicDAO.execute(hql);
    }

	/**
	 * getMethods includes inherited public methods, so a getDataSource on the runtime subclass or
	 * any superclass is found; the first match is invoked with no arguments and its result cast to
	 * String. If none exists, or invoking or casting throws, the error is printed and null is
	 * passed to the holder.
	 */
	protected synchronized void setDataSource() throws ExceptionUtil {
		Class className = getClass();
		String dataSource = null;
		try {
			Method[] method = className.getMethods();
			// A null argument array invokes a no-argument method; a getter declaring parameters
			// throws IllegalArgumentException, which the catch below absorbs.
			Object[] args = null;
			for (int i = 0; i < method.length; i++) {
				if (method[i].getName().equals("getDataSource")) {
					dataSource = (String) method[i].invoke(this, args);
					break;
				}
			}
		} catch (Exception e) {
			System.out.println("getDataSource " + e);
		}
		CustomerHolder.setEntity(dataSource);
	}

	/**
	 * Same lookup for getEntityClass, expecting a Class; unlike setDataSource, a null result
	 * leaves the holder unchanged and prints a message naming the subclass.
	 */
	protected synchronized void setClassName() throws ExceptionUtil {
		Class curName = getClass();
		Class className = null;
		try {
			Method[] method = curName.getMethods();
			Object[] args = null;
			for (int i = 0; i < method.length; i++) {
				if (method[i].getName().equals("getEntityClass")) {
					className = (Class) method[i].invoke(this, args);
					break;
				}
			}
			if (className==null) {
				System.out.println("错误："+curName.getName()+"中没有设置getEntityClass方法，请增加getEntityClass方法！");
			}
		} catch (Exception e) {
			System.out.println("getClassName " + e);
		}
		if (className != null) {
			CustomerHolder.setEntity(className);
		}
	}
}
