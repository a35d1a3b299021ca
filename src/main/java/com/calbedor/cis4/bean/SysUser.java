/*
 * Serializable user record with an id and a per-user page size. numperpage is an Integer, so it is
 * null rather than zero until it is set.
 */
package com.calbedor.cis4.bean;

import java.io.Serializable;

public class SysUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userid;
	private Integer numperpage;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public Integer getNumperpage() {
		return numperpage;
	}

	public void setNumperpage(Integer numperpage) {
		this.numperpage = numperpage;
	}
}
