/*
 * Holds outgoing mail settings in static fields with initial defaults: server, domain,
 * authentication, sender, timeout, buffer size, format, send type, charset, and the attachment,
 * image, save and encoding flags. The setters are instance methods but write those static fields,
 * so every instance shares one set of values, and a change made through any instance is seen by
 * all. Getters return values exactly as stored, with no validation or conversion.
 */
package com.calbedor.cis4.bean.config;

public class EmailConfig {
	private static String smtp = "mail.corp.example";

	private static String domain = "corp.example";

	/**
	 * Kept as text rather than a boolean, so callers compare strings; it starts as "true", and any
	 * other text, including null, is stored unchanged.
	 */
	private static String needauth = "true";

	/**
	 * A string code returned verbatim; no meaning is attached to it here.
	 */
	private static String authtype = "1";

	private static String authuser = "mailuser";

	private static String authpwd = "MAIL_PASSWORD";

	private static String sender = "cisadmin@corp.example";

	/**
	 * serverTimeout and bufferBlock are plain ints with no range check, so zero or negative values
	 * pass through unchanged to whoever reads them.
	 */
	private static int serverTimeout = 100;

	private static int bufferBlock = 2048;

	private static String mailFormat = "html";
	
	private static boolean saveMail = false;
	
	private static boolean attachType = false;

	private static boolean docAttach = true;

	/**
	 * Free text starting as "socket"; the setter accepts any string.
	 */
	private static String mailsendtype = "socket";
	
	/**
	 * Charset is stored by name only, so an unknown name is not detected here.
	 */
	private static String mailCharset = "UTF-8";
	
	private static boolean imgHttpShow = true; // 是否发现嵌入图片
	
	/**
	 * Starts false; like the other flags it changes only through its setter.
	 */
	private static boolean base64 = false;

	public boolean isBase64() {
		return base64;
	}

	public void setBase64(boolean base64) {
		EmailConfig.base64 = base64;
	}

	public boolean isSaveMail() {
		return saveMail;
	}

	public void setSaveMail(boolean saveMail) {
		EmailConfig.saveMail = saveMail;
	}

	public boolean isImgHttpShow() {
		return imgHttpShow;
	}

	public void setImgHttpShow(boolean imgHttpShow) {
		EmailConfig.imgHttpShow = imgHttpShow;
	}

	public String getMailCharset() {
		return mailCharset;
	}

	public void setMailCharset(String mailCharset) {
		EmailConfig.mailCharset = mailCharset;
	}

	public boolean isAttachType() {
		return attachType;
	}

	public void setAttachType(boolean attachType) {
		EmailConfig.attachType = attachType;
	}

	public boolean isDocAttach() {
		return docAttach;
	}

	public void setDocAttach(boolean docAttach) {
		EmailConfig.docAttach = docAttach;
	}

	public String getMailFormat() {
		return mailFormat;
	}

	public void setMailFormat(String mailFormat) {
		EmailConfig.mailFormat = mailFormat;
	}

	public int getBufferBlock() {
		return bufferBlock;
	}

	public void setBufferBlock(int bufferBlock) {
		EmailConfig.bufferBlock = bufferBlock;
	}

	public int getServerTimeout() {
		return serverTimeout;
	}

	public void setServerTimeout(int serverTimeout) {
		EmailConfig.serverTimeout = serverTimeout;
	}

	public String getMailsendtype() {
		return mailsendtype;
	}

	public void setMailsendtype(String mailsendtype) {
		EmailConfig.mailsendtype = mailsendtype;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		EmailConfig.sender = sender;
	}

	public String getAuthpwd() {
		return authpwd;
	}

	public void setAuthpwd(String authpwd) {
		EmailConfig.authpwd = authpwd;
	}

	public String getAuthtype() {
		return authtype;
	}

	public void setAuthtype(String authtype) {
		EmailConfig.authtype = authtype;
	}

	public String getAuthuser() {
		return authuser;
	}

	public void setAuthuser(String authuser) {
		EmailConfig.authuser = authuser;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		EmailConfig.domain = domain;
	}

	public String getNeedauth() {
		return needauth;
	}

	public void setNeedauth(String needauth) {
		EmailConfig.needauth = needauth;
	}

	public String getSmtp() {
		return smtp;
	}

	public void setSmtp(String smtp) {
		EmailConfig.smtp = smtp;
	}

}
