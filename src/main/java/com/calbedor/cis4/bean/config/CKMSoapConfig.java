/*
 * Holds connection and tuning values for the ckm server in static fields, together with a status
 * flag and a last-check time. isCkmstat combines the flag and the check time to decide whether the
 * server may be treated as usable. Instance setters write the shared fields, so every instance
 * sees the same values.
 */
package com.calbedor.cis4.bean.config;

public class CKMSoapConfig {
	private static String ckmserver = "http://localhost:8000";

	private static String ckmusername = "admin";

	private static String ckmpassword = "CKM_PASSWORD";

	private static String keywordnum = "3";

	private static String abstractpercent = "10";

	private static int ckmCheckTime = 60000; // 1分钟

	private static boolean ckmstat = false;

	/**
	 * Starts at 0, so until setCkmLastCheckTime records a time the difference is the full epoch
	 * millisecond count and isCkmstat returns true.
	 */
	private static long ckmLastCheckTime = 0;

	public static int getCkmCheckTime() {
		return ckmCheckTime;
	}

	public void setCkmCheckTime(int ckmCheckTime) {
		CKMSoapConfig.ckmCheckTime = ckmCheckTime;
	}

	/**
	 * True while ckmstat is set. Otherwise it is true only when strictly more than ckmCheckTime ms
	 * have passed since ckmLastCheckTime. With 60000, a last check 30000 ms ago gives false and
	 * one 61000 ms ago gives true; exactly 60000 still gives false.
	 */
	public boolean isCkmstat() {
		if (CKMSoapConfig.ckmstat) {
			return true;
		}
		long timeDiff = System.currentTimeMillis() - CKMSoapConfig.ckmLastCheckTime;
		// 超过ckmCheckTime 毫秒， 认为ckm服务器状态良好。
		if (timeDiff > CKMSoapConfig.ckmCheckTime) {
			return true;
		}

		return false;
	}

	public void setCkmstat(boolean ckmstat) {
		CKMSoapConfig.ckmstat = ckmstat;
	}

	public long getCkmLastCheckTime() {
		return ckmLastCheckTime;
	}

	public void setCkmLastCheckTime(long ckmLastCheckTime) {
		CKMSoapConfig.ckmLastCheckTime = ckmLastCheckTime;
	}

	public String getAbstractpercent() {
		return abstractpercent;
	}

	public void setAbstractpercent(String abstractpercent) {
		CKMSoapConfig.abstractpercent = abstractpercent;
	}

	public String getCkmpassword() {
		return ckmpassword;
	}

	public void setCkmpassword(String ckmpassword) {
		CKMSoapConfig.ckmpassword = ckmpassword;
	}

	public String getCkmserver() {
		return ckmserver;
	}

	public void setCkmserver(String ckmserver) {
		CKMSoapConfig.ckmserver = ckmserver;
	}

	public String getCkmusername() {
		return ckmusername;
	}

	public void setCkmusername(String ckmusername) {
		CKMSoapConfig.ckmusername = ckmusername;
	}

	public String getKeywordnum() {
		return keywordnum;
	}

	public void setKeywordnum(String keywordnum) {
		CKMSoapConfig.keywordnum = keywordnum;
	}
}
