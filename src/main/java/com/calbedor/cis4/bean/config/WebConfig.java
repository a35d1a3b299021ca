/*
 * Holds the web host, port and folder in static fields and derives from them a bare host string
 * and the full application URL. Instance setters write the shared fields that the static helpers
 * read.
 */
package com.calbedor.cis4.bean.config;

public class WebConfig {
	private static String webhost = "http://127.0.0.1";

	private static String webport = "8080";

	private static String webfolder = "cis";

	public String getWebfolder() {
		return WebConfig.webfolder;
	}

	public void setWebfolder(String webfolder) {
		WebConfig.webfolder = webfolder;
	}

	public String getWebhost() {
		return WebConfig.webhost;
	}

	public void setWebhost(String webhost) {
		WebConfig.webhost = webhost;
	}

	public String getWebport() {
		return WebConfig.webport;
	}

	public void setWebport(String webport) {
		WebConfig.webport = webport;
	}

	public static String getHostip() {
		String returnValue = webhost;
		if (returnValue.indexOf("http") >= 0) {
			returnValue = returnValue.substring(returnValue.indexOf("://") + 3);
			return returnValue;
		} else {
			return returnValue;
		}
	}

	/**
	 * 返回该系统的地址
	 */
	public static String getWeburl() {
		// For example, host "H/", port "8080" and folder "/cis" give "H:8080/cis"; a port of "80"
		// or an empty port is left out, giving "H/cis". An empty webhost makes the first substring
		// throw StringIndexOutOfBoundsException.
		String returnValue = webhost;
		if ("/".equals(returnValue.substring(returnValue.length() - 1, returnValue.length()))) {
			returnValue = returnValue.substring(0, returnValue.length() - 1);
		}
		if (webport != null && webport.length() > 0 && !webport.equals("80")) {
			returnValue += ":" + webport;
			if ("/".equals(returnValue.substring(returnValue.length() - 1, returnValue.length())))
				returnValue = returnValue.substring(0, returnValue.length() - 1);
		}
		if (webfolder != null && webfolder.length() > 0) {
			if ("/".equals(webfolder.substring(0, 1))) {
				// This writes back to the static field, so one leading slash is removed for all
				// later callers.
				webfolder = webfolder.substring(1, webfolder.length());
			}
			returnValue += "/" + webfolder;
			if ("/".equals(returnValue.substring(returnValue.length() - 1, returnValue.length()))) {
				returnValue = returnValue.substring(0, returnValue.length() - 1);
			}
		}
		return returnValue;
	}
}
