/*
 * Plain holder for a field's dbname and dbtype strings, each with its own getter and setter.
 */
package com.calbedor.cis4.trsserver.bean;

public class FieldData {

	private String dbname;
	private String dbtype;

	public String getDbname() {
		return dbname;
	}

	public void setDbname(String dbname) {
		this.dbname = dbname;
	}

	public String getDbtype() {
		return dbtype;
	}

	public void setDbtype(String dbtype) {
		this.dbtype = dbtype;
	}
}
