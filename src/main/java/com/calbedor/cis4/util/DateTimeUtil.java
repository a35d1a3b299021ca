/*
 * Converts between date strings, Date objects and epoch milliseconds. It also rewrites
 * dash-separated dates inside a query string into the dotted form.
 */
package com.calbedor.cis4.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期时间工具类
 */
public class DateTimeUtil {
	/**
	 * The lookarounds stop a match inside a longer run of digits, so 12008-1-5 is left unchanged.
	 */
	private static final Pattern DASH_DATE = Pattern.compile("(?<!\\d)(\\d{4})-(\\d{1,2})-(\\d{1,2})(?!\\d)");

	/**
	 * @param ymdhms 如 2008-1-5 10:23:12，月、日可为一位
	 * @return Date 不能解析时为null
	 */
	public static Date getDateFromYMDHMS(String ymdhms) {
		if (ymdhms == null) return null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		// Strict parsing rejects out-of-range fields such as 2008-2-30 instead of rolling them
		// over into March.
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(ymdhms.trim(), pos);
		// parse stops at the first character it cannot read and returns what it has so far.
		// Comparing the index with the trimmed length therefore rejects trailing text such as
		// 2008-1-5 10:23:12x.
		if (pos.getIndex() != ymdhms.trim().length()) return null;
		return date;
	}

	/**
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getYMDHMSFromDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static long getLongFromDate(Date date) {
		return date.getTime();
	}

	/**
	 * 把检索式中的日期 yyyy-M-d（前后不连数字）改为TRSServer的 yyyy.MM.dd
	 */
	public static String addTrsDateTime(String where) {
		if (where == null) return null;
		Matcher m = DASH_DATE.matcher(where);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Example: 2008-1-5 becomes 2008.01.05, while parts that already have two digits are
			// kept as they are.
			String month = m.group(2).length() == 1 ? "0" + m.group(2) : m.group(2);
			String day = m.group(3).length() == 1 ? "0" + m.group(3) : m.group(3);
			m.appendReplacement(sb, m.group(1) + "." + month + "." + day);
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
