/*
 * Groups an entity name, its Class and the name of a data source into one mutable holder. Each
 * setter replaces one field on its own, and nothing here ties the three values to each other.
 */
package com.calbedor.cis4.rdb.util;

public class EntityValue {

	private String entityName;
	private Class className;
	private String dataSource;

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Class getClassName() {
		return className;
	}

	public void setClassName(Class className) {
		this.className = className;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
}
