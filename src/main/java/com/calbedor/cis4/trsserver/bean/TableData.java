/*
 * Mutable description of a table: its name, owner, comment, object name and creation date, plus
 * three counts. createdate is kept as a String rather than a Date, so this class imposes no date
 * format.
 */
package com.calbedor.cis4.trsserver.bean;

public class TableData {

	private String tablename;
	private String owner;
	private String comment;
	private String objectname;
	private String createdate;
	/**
	 * The counts are ints that start at 0, so an unset count looks the same as a real zero.
	 */
	private int fieldcount;
	private int recordcount;
	private int databasecount;

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getObjectname() {
		return objectname;
	}

	public void setObjectname(String objectname) {
		this.objectname = objectname;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public int getFieldcount() {
		return fieldcount;
	}

	public void setFieldcount(int fieldcount) {
		this.fieldcount = fieldcount;
	}

	public int getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(int recordcount) {
		this.recordcount = recordcount;
	}

	public int getDatabasecount() {
		return databasecount;
	}

	public void setDatabasecount(int databasecount) {
		this.databasecount = databasecount;
	}
}
