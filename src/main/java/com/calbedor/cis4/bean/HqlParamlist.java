/*
 * Holds one positional query parameter as a value and an int type code. The tests fill the type
 * code from java.sql.Types, pairing each value with its SQL type.
 */
package com.calbedor.cis4.bean;

import java.io.Serializable;

public class HqlParamlist implements Serializable {
	private static final long serialVersionUID = 1L;

	private Object pName;
	private int typeNo;

	public Object getPName() {
		return pName;
	}

	public void setPName(Object pName) {
		this.pName = pName;
	}

	public int getTypeNo() {
		return typeNo;
	}

	public void setTypeNo(int typeNo) {
		this.typeNo = typeNo;
	}
}
