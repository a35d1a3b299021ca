/*
 * Computes an MD5 digest of a string's UTF-8 bytes and renders it as lowercase hex.
 */
package com.calbedor.cis4.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Util {

	/**
	 * @param str 字符串（按UTF-8取字节）
	 * @return 32位小写十六进制MD5
	 */
	public String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// OR-ing with 0x100 forces three hex digits, so substring(1) always keeps exactly
				// two. For example, byte 0x0a gives 10a and then 0a.
				sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new ExceptionUtil("MD5计算错误！", e);
		}
	}
}
