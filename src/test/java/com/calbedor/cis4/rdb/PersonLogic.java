package com.calbedor.cis4.rdb;

import com.calbedor.cis4.rdb.impl.BasicLogicImpl;

/**
 * A caller's logic class: entity Person in the data source named by dataSource.
 */
public class PersonLogic extends BasicLogicImpl {
	private String dataSource;

	public Class getEntityClass() {
		return Person.class;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
}
