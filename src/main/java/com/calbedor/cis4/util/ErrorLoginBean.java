/*
 * Holds one record of failed logins: the user id, the client IP, the number of counted attempts
 * and the time of the last counted attempt.
 */
package com.calbedor.cis4.util;

public class ErrorLoginBean 
{

	private int errcount;
	
	private String userid;

	private String loginip;
	
	/**
	 * Set from System.currentTimeMillis, so it is measured in milliseconds.
	 */
	private long lasttime;
	
	
	public int getErrcount() {
		return errcount;
	}

	public void setErrcount(int errcount) {
		this.errcount = errcount;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public long getLasttime() {
		return lasttime;
	}

	public void setLasttime(long lasttime) {
		this.lasttime = lasttime;
	}


	public String getLoginip() {
		return loginip;
	}

	public void setLoginip(String loginip) {
		this.loginip = loginip;
	}
}
