/*
 * Builds diagnostic strings about the running JVM and host: a vendor check, environment and
 * classpath summaries from ConstUtil values, memory figures from Runtime, captured command output,
 * and disk space for a path. All methods are static and independent, and the private constructor
 * prevents instances.
 */
package com.calbedor.cis4.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * <p/>
 * Title: 执行环境信息工具类<br> Description:
 * </p>
 */
public class JRTInfoUtil {
	private JRTInfoUtil() {
	}

	public static boolean isIBMJDK() {
		// Upper-casing makes the substring test case-insensitive.
		if (ConstUtil.JAVA_VENDOR.toUpperCase().indexOf("IBM") >= 0) {
			return true;
		}
		return false;
	}

	public static String getJavaEnvInfo() {
		try {
			Runtime runtime = Runtime.getRuntime();
			StringBuffer sb = new StringBuffer(2048);
			sb.append("[JavaEnv]:").append(ConstUtil.JAVA_VERSION).append(',').append(ConstUtil.JAVA_VENDOR).append(';');
			// Integer division truncates to whole MB, e.g. 1610612736 bytes gives 1536MB.
			sb.append("[Memory]:").append(runtime.maxMemory() / (1024 * 1024)).append("MB").append(';');
			sb.append("[UserDir]:").append(ConstUtil.EXECUTE_PATH).append(';');
			sb.append("[OS]:").append(ConstUtil.OS_NAME).append(',').append(ConstUtil.OS_VERSION).append(',').append(ConstUtil.OS_ARCH);
			return sb.toString();
		} catch (Throwable t) {
			// Any Throwable becomes a message string, so callers always get text back.
			return "getEnv fail! err=" + t;
		}
	}

	public static String getClasspaths() {
		StringBuffer buffer = new StringBuffer(2048);
		buffer.append("[JavaHome]:").append(ConstUtil.JAVA_HOME).append(';');
		buffer.append("[UserDir]:").append(ConstUtil.EXECUTE_PATH).append(';');
		buffer.append("[ClassPath]:").append(ConstUtil.JAVA_CLASS_PATH).append(';');
		return buffer.toString();
	}

	/**
	 * Description: 获取当前虚拟机的内存信息, 以M为单位表示
	 */
	public static String getVMMemeoryInfo() {
		Runtime runtime = Runtime.getRuntime();
		StringBuffer buffer = new StringBuffer(2048);
		buffer.append("[Memory]: free=");
		buffer.append(runtime.freeMemory() / (1024 * 1024)).append("MB, total=");
		buffer.append(runtime.totalMemory() / (1024 * 1024)).append("MB, max=");
		buffer.append(runtime.maxMemory() / (1024 * 1024)).append("MB");
		return buffer.toString();
	}

	/**
	 * Description: 通过命令行获取操作系统信息，以字符串方式表示
	 */
	public static String getCommandInfo(String command) {
		StringBuffer ret = new StringBuffer();
		Process process = null;
		try {
			// Runtime.exec(String) splits the command on whitespace, so quoted arguments are not
			// honoured. Only standard output is read.
			process = Runtime.getRuntime().exec(command);
			// 用输入输出流来截取结果
			if (process != null) {
				BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String temp = in.readLine();
				while (temp != null) {
					// Each line is preceded by CRLF, so non-empty output starts with a line break;
					// on failure the text gathered so far is returned.
					ret.append("\r\n" + temp);
					temp = in.readLine();
				}
				in.close();
			}
		} catch (Exception e) {
			System.out.println(ExceptionUtil.getErrorCodeLine(e));
		} finally {
			if (process != null) {
				// Destroyed in finally so the child process is ended whether reading succeeded or
				// not.
				process.destroy();
			}
		}
		return ret.toString();
	}

	/**
	 * Description: 查询磁盘空闲空间
	 */
	public static String getDiskSpaceInfo(String diskno) {
		String content = "";
		File filee = new File(diskno);
		if (filee.exists()) {
			// Sizes are truncated to whole MB; for a path that does not exist the method returns
			// an empty string.
			String freespace = filee.getFreeSpace() / 1024 / 1024 + "MB";
			String usablespace = filee.getUsableSpace() / 1024 / 1024 + "MB";
			String totalspace = filee.getTotalSpace() / 1024 / 1024 + "MB";
			content = "diskno=" + diskno + " " + "freespace=" + freespace + " " + "usablespace=" + usablespace
					+ " " + "totalspace=" + totalspace;
		}
		return content;
	}

	public static void main(String[] arsg) {
		System.out.println(JRTInfoUtil.getCommandInfo("netstat -abn"));
		System.out.println(JRTInfoUtil.getCommandInfo("tasklist"));
	}
}
