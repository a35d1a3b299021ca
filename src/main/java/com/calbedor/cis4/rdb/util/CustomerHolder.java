/*
 * Keeps one EntityValue per thread in a ThreadLocal. Either setter creates it on first use and
 * reuses it after that, so the entity name, class and data source name can be set by separate
 * calls. getEntity returns null until a setter runs, and again after clearEntity removes the
 * value.
 */
package com.calbedor.cis4.rdb.util;

import com.calbedor.cis4.util.ExceptionUtil;

public class CustomerHolder {
	private static final ThreadLocal entityLocal = new ThreadLocal();

	public static EntityValue getEntity() throws ExceptionUtil {
		EntityValue classValue = (EntityValue) entityLocal.get();
		return classValue;
	}

	public static void setEntity(Class className) throws ExceptionUtil {

		EntityValue classValue = (EntityValue) entityLocal.get();
		if (classValue == null) {
			classValue = new EntityValue();
		}

		if (className != null) {
			String classString = className.toString();
			// Class.toString() gives e.g. "class com.a.Foo", so the text after the last dot,
			// "Foo", becomes the entity name.
			String entityName = classString.substring(classString
					.lastIndexOf(".") + 1);
			classValue.setEntityName(entityName);
			classValue.setClassName(className);
		}

		entityLocal.set(classValue);
	}

	public static void setEntity(String dataSource) throws ExceptionUtil {

		EntityValue classValue = (EntityValue) entityLocal.get();
		if (classValue == null) {
			classValue = new EntityValue();
		}

		classValue.setDataSource(dataSource);

		entityLocal.set(classValue);
	}

	public static void clearEntity() {
		entityLocal.remove();
	}
}
