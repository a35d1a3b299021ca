/*
 * Describes one logged-in user as a mutable holder: the SysUser record plus session data such as
 * client IP, session id, creation and last-access times, inactivity limit, login type and last
 * login date. Each instance keeps its own values, and setters store whatever they get without
 * checks.
 */
package com.calbedor.cis4.bean;

import java.io.Serializable;

/**
 *	描述： 登陆用户实体类
 */
public class User implements Serializable{

	/**
	 * A fixed ID lets previously serialized instances still load after compatible field changes,
	 * instead of relying on a computed ID.
	 */
	private static final long serialVersionUID = 1L;
	
	protected SysUser sysuser;
	
	protected String userip;
	
	protected long lastaccessedtime;
	
	protected long creationtime;
	
	protected long maxinactiveinterval;
	
	protected String sessionid;
	
	protected String logintype;
	
	/**
	 * Kept as text rather than a long like the other times, so its format is whatever the caller
	 * stored.
	 */
	protected String  lastLoginTime; // 最近一次登录日期
	
	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getLogintype() {
		return logintype;
	}

	public void setLogintype(String logintype) {
		this.logintype = logintype;
	}

	public long getLastaccessedtime() {
		return lastaccessedtime;
	}

	public void setLastaccessedtime(long lastaccessedtime) {
		this.lastaccessedtime = lastaccessedtime;
	}

	public long getCreationtime() {
		return creationtime;
	}

	public void setCreationtime(long creationtime) {
		this.creationtime = creationtime;
	}

	public long getMaxinactiveinterval() {
		return maxinactiveinterval;
	}

	public void setMaxinactiveinterval(long maxinactiveinterval) {
		this.maxinactiveinterval = maxinactiveinterval;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getUserip() {
		return userip;
	}

	public void setUserip(String userip) {
		this.userip = userip;
	}

	public SysUser getSysuser() {
		return sysuser;
	}

	public void setSysuser(SysUser sysuser) {
		this.sysuser = sysuser;
	}
}
