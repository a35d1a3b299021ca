package com.calbedor.cis4.bean;

import java.io.Serializable;

/**
 * Static fields are not part of Java serialization, so a serialized instance carries none of these
 * values. A deserialized copy shows whatever the receiving JVM currently holds.
 */
public class SystemConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	protected static String systemname = "";

	protected static String copyright = "";
	
	protected static String adminemail="";
	
	protected static String companyname = "";
	
	protected static String companyweb = "";

	public String getAdminemail() {
		return adminemail;
	}

	public void setAdminemail(String adminemail) {
		SystemConfig.adminemail = adminemail;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		SystemConfig.companyname = companyname;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		SystemConfig.copyright = copyright;
	}

	public String getSystemname() {
		return systemname;
	}

	public void setSystemname(String systemname) {
		SystemConfig.systemname = systemname;
	}

	public String getCompanyweb() {
		return companyweb;
	}

	public void setCompanyweb(String companyweb) {
		SystemConfig.companyweb = companyweb;
	}

}
