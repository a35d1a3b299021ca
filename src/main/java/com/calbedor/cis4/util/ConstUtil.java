/*
 * Copies JVM system properties into constants once, when the class is initialized, so later
 * changes to those properties are not seen here. A property the JVM does not define leaves its
 * constant null.
 */
package com.calbedor.cis4.util;

/**
 * 系统常量，取自JVM的系统属性
 */
public class ConstUtil {
	public static final String DIR_SEPERATOR = System.getProperty("file.separator");	// 目录分隔符

	/**
	 * EXECUTE_PATH and WORK_DIR both read user.dir, so the two always hold the same value.
	 */
	public static final String EXECUTE_PATH = System.getProperty("user.dir");	// 程序运行目录

	public static final String JAVA_CLASS_PATH = System.getProperty("java.class.path");

	public static final String JAVA_HOME = System.getProperty("java.home");

	public static final String JAVA_VENDOR = System.getProperty("java.vendor");

	public static final String JAVA_VERSION = System.getProperty("java.version");

	public static final String OS_NAME = System.getProperty("os.name");

	public static final String OS_VERSION = System.getProperty("os.version");

	public static final String OS_ARCH = System.getProperty("os.arch");

	public static final String LINE_FEED = System.getProperty("line.separator");	// 换行符

	public static final String LOCAL_ENCODING = System.getProperty("file.encoding");	// 本地编码

	public static final String WORK_DIR = System.getProperty("user.dir");	// 当前工作目录
}
