/*
 * Holds a version label, a SOAP URL and a channel XML URL as per-instance fields, unlike the
 * static sibling configs; all start null.
 */
package com.calbedor.cis4.bean.config;

public class WcmConfig {
	
	String wcmVersion;
	
	String soapURL;
	
	String chnlXmlURL;

	public String getChnlXmlURL() {
		return chnlXmlURL;
	}

	public void setChnlXmlURL(String chnlXmlURL) {
		this.chnlXmlURL = chnlXmlURL;
	}

	public String getSoapURL() {
		return soapURL;
	}

	public void setSoapURL(String soapURL) {
		this.soapURL = soapURL;
	}

	public String getWcmVersion() {
		return wcmVersion;
	}

	public void setWcmVersion(String wcmVersion) {
		this.wcmVersion = wcmVersion;
	}

	
	
}
