/*
 * Holds application-wide settings and the servlet context in static fields, so any code can read
 * them through static getters without holding an instance. Most setters are instance methods that
 * still write those static fields, so whichever object a configuration step populates updates the
 * one shared copy. setTrsServerConfig, setSystemExecuteFolder and setServletContext are static
 * instead. The data-directory getters build paths from systemExecuteFolder, so that folder should
 * be set before they are called. Nothing is validated: each setter stores what it is given,
 * including null.
 */
package com.calbedor.cis4.bean;

import com.calbedor.cis4.trsserver.bean.TRSServerConfig;
import com.calbedor.cis4.util.ConstUtil;

import java.util.List;

import javax.servlet.ServletContext;

public class SysApplication {
	/**
	 * Null until setServletContext is called; getServletContext returns whatever was last stored.
	 */
	private static ServletContext servletContext;

	/**
	 * Starts empty, so path getters called before setSystemExecuteFolder give paths that begin
	 * with the separator, e.g. "/jsp/data/file" when DIR_SEPERATOR is "/".
	 */
	private static String systemExecuteFolder = "";

	private static TRSServerConfig trsServerConfig; // trsserver参数配置

	private static String userValidateFilters; // 用户登录时需剔除字符

	private static String userValidateDefaults; // 用户密码强度控制

	private static String applicationServer; // 服务器品牌

	/**
	 * Plain int with no range check; it stays 0 until the setter runs.
	 */
	private static int sessionMaxInactiveInterval; // 用户自动注销时间

	private static String canNotRefreshDos;

	private static int canNotRefreshDoInterval;

	/**
	 * Raw List, so no element type is enforced and readers must cast what they take out.
	 */
	private static List rightAddrMapping;

	/**
	 * Defaults to false until setRunInWindows is called; isRunInWindows is static, so callers read
	 * it without an instance.
	 */
	private static boolean runInWindows;

	private static String applicationType;

	private static List mimetypeLists; // 非信任上传类型



	private static String defaultSearchField;

	private static String defaultTimeField;

	private static String noSessionCheck;

	public static boolean isRunInWindows() {
		return runInWindows;
	}

	public void setRunInWindows(boolean runInWindows) {
		SysApplication.runInWindows = runInWindows;
	}


	public static List getMimetypeLists() {
		return mimetypeLists;
	}

	public void setMimetypeLists(List mimetypeLists) {
		SysApplication.mimetypeLists = mimetypeLists;
	}

	public static String getDefaultSearchField() {
		return defaultSearchField;
	}

	public void setDefaultSearchField(String defaultSearchField) {
		SysApplication.defaultSearchField = defaultSearchField;
	}

	public static String getDefaultTimeField() {
		return defaultTimeField;
	}

	public void setDefaultTimeField(String defaultTimeField) {
		SysApplication.defaultTimeField = defaultTimeField;
	}

	public static String getNoSessionCheck() {
		return noSessionCheck;
	}

	public void setNoSessionCheck(String noSessionCheck) {
		SysApplication.noSessionCheck = noSessionCheck;
	}


	public static List getRightAddrMapping() {
		return rightAddrMapping;
	}

	public void setRightAddrMapping(List rightAddrMapping) {
		SysApplication.rightAddrMapping = rightAddrMapping;
	}

	
	public static String getUserValidateFilters() {
		return userValidateFilters;
	}

	public void setUserValidateFilters(String userValidateFilters) {
		SysApplication.userValidateFilters = userValidateFilters;
	}

	public static String getUserValidateDefaults() {
		return userValidateDefaults;
	}

	public void setUserValidateDefaults(String userValidateDefaults) {
		SysApplication.userValidateDefaults = userValidateDefaults;
	}

	public static int getSessionMaxInactiveInterval() {
		return sessionMaxInactiveInterval;
	}

	public void setSessionMaxInactiveInterval(int sessionMaxInactiveInterval) {
		SysApplication.sessionMaxInactiveInterval = sessionMaxInactiveInterval;
	}

	public static String getApplicationServer() {
		return applicationServer;
	}

	public void setApplicationServer(String applicationServer) {
		SysApplication.applicationServer = applicationServer;
	}

	public static TRSServerConfig getTrsServerConfig() {
		return trsServerConfig;
	}

	public static void setTrsServerConfig(TRSServerConfig trsServerConfig) {
		SysApplication.trsServerConfig = trsServerConfig;
	}


	public static String getSystemExecuteFolder() {
		return SysApplication.systemExecuteFolder;
	}

	/**
	 * Joins the folder and the fixed segments "jsp", "data" and "file" by plain concatenation. For
	 * example, folder "/app" with DIR_SEPERATOR "/" gives "/app/jsp/data/file". A folder that
	 * already ends in the separator yields a doubled separator.
	 */
	public static String getSystemExecuteFolder_File() {
		return systemExecuteFolder + ConstUtil.DIR_SEPERATOR + "jsp" + ConstUtil.DIR_SEPERATOR + "data" + ConstUtil.DIR_SEPERATOR + "file";
	}

	/**
	 * Same layout as getSystemExecuteFolder_File, ending in "temp".
	 */
	public static String getSystemExecuteFolder_Temp() {
		return systemExecuteFolder + ConstUtil.DIR_SEPERATOR + "jsp" + ConstUtil.DIR_SEPERATOR + "data" + ConstUtil.DIR_SEPERATOR + "temp";
	}

	/**
	 * Same layout, ending in "image".
	 */
	public static String getSystemExecuteFolder_Image() {
		return systemExecuteFolder + ConstUtil.DIR_SEPERATOR + "jsp" + ConstUtil.DIR_SEPERATOR + "data" + ConstUtil.DIR_SEPERATOR + "image";
	}
	
	/**
	 * Same layout, ending in "htm".
	 */
	public static String getSystemExecuteFolder_Htm() {
		return systemExecuteFolder + ConstUtil.DIR_SEPERATOR + "jsp" + ConstUtil.DIR_SEPERATOR + "data" + ConstUtil.DIR_SEPERATOR + "htm";
	}
	
	/**
	 * Same layout, ending in "ckm".
	 */
	public static String getSystemExecuteFolder_Ckm() {
		return systemExecuteFolder + ConstUtil.DIR_SEPERATOR + "jsp" + ConstUtil.DIR_SEPERATOR + "data" + ConstUtil.DIR_SEPERATOR + "ckm";
	}
	
	/**
	 * Same layout, ending in "chart".
	 */
	public static String getSystemExecuteFolder_Chart() {
		return systemExecuteFolder + ConstUtil.DIR_SEPERATOR + "jsp" + ConstUtil.DIR_SEPERATOR + "data" + ConstUtil.DIR_SEPERATOR + "chart";
	}

	public static void setSystemExecuteFolder(String systemExecuteFolder) {
		SysApplication.systemExecuteFolder = systemExecuteFolder;
	}

	public static ServletContext getServletContext() {
		return servletContext;
	}

	public static void setServletContext(ServletContext servletContext) {
		SysApplication.servletContext = servletContext;
	}

	public static String getCanNotRefreshDos() {
		return canNotRefreshDos;
	}

	public void setCanNotRefreshDos(String canNotRefreshDos) {
		SysApplication.canNotRefreshDos = canNotRefreshDos;
	}

	public static int getCanNotRefreshDoInterval() {
		return canNotRefreshDoInterval;
	}

	public void setCanNotRefreshDoInterval(int canNotRefreshDoInterval) {
		SysApplication.canNotRefreshDoInterval = canNotRefreshDoInterval;
	}

	/**
	 * Unlike the other getters this is an instance method, so callers need an object even though
	 * it reads the shared static field.
	 */
	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		SysApplication.applicationType = applicationType;
	}
}
