/*
 * Holds the settings for a TRSServer search data-access object: a config bean, a connection,
 * comma-separated field lists for the brief, detail, table, image, URL-body and title views, and
 * default arguments for executeSelect, setBufferSize and setReadOptions calls. The class has no
 * logic of its own. Every field is protected, so subclass code reads them directly, and each
 * public setter replaces one default. The config is the only field with a getter; the connection
 * and the field lists are reachable only through the protected fields.
 */
package com.calbedor.cis4.trsserver.util;

import com.calbedor.cis4.trsserver.bean.TRSServerConfig;
import com.calbedor.cis4.trsserver.pool.TRSServerConnection;

/**
 * <PRE>
 * 搜索为TRSServer引擎的数据接入控制器
 * </PRE>
 */
public class TRSServerSearchDAOInject {

	/**
	 * TRSServer配置类
	 *  config
	 */
	protected TRSServerConfig trsserverConfig;
	  /**
	   * Stores the shared config bean as given; nothing is checked or copied.
	   */
	  public void setTrsserverConfig(TRSServerConfig trsserverConfig) {
			this.trsserverConfig = trsserverConfig;
		}
	  public TRSServerConfig getTrsserverConfig() {
		return trsserverConfig;
	}
	/**
	 * Key字段
	 * 	ir_sid
	 */
	protected String keyField = "ir_sid";
	
	/**
	 * 简单字段
	 *  ir_hkey:文档流水号,ir_urlname:文档URL,ir_urltime:抓取时间,
	 *  ir_sitename:所属网站,ir_srcname:引用来源,ir_urltitle:文档标题
	 *  ir_imageflag:含图,ir_tableflag:含表,ir_channel:栏目,ir_catalog,ir_mimetype:文档类型
	 */
	protected String briefFields = "ir_hkey,ir_urlname,ir_urltitle,ir_urltime,ir_sitename,ir_srcname,ir_channel,ir_catalog,ir_imageflag,ir_tableflag,ir_mimetype";

	/**
	 * 详细字段大字段返回 
	 * 		ir_keywords,ir_abstract,ir_content
	 */
	protected String detailFields = "ir_keywords,ir_abstract,ir_content";

	/**
	 * 表格字段
	 * 		ir_urltable,ir_tableflag
	 */
	protected String tableFields = "ir_tableflag,ir_urltable";

	/**
	 * 图片字段
	 * 		ir_urlimage,ir_imageflag
	 */
	protected String imageFields = "ir_imageflag,ir_urlimage";

	/**
	 * Urlbody字段
	 * 		ir_urlbody
	 */
	protected String urlbodyFields = "ir_urlbody";

	/**
	 * 相关文档显示标题
	 * 		ir_urltitle,ir_urltopic
	 */
	protected String titleField = "ir_urltitle,ir_urltopic";

	/**
	 * 装入不允许的非法TRS字段
	 * 		$title,上页,下页
	 */
	protected String urltitleErrors = "$title,上页,下页";

	/**
	 * executeSelect方法缺省使用的缺省字段
	 */
	protected String executeSelect_strDefautCols = "";

	/**
	 * executeSelect方法缺省使用的选项
	 * 		4096
	 */
	protected int executeSelect_iOption = 4096;

	/**
	 * executeSelect方法缺省使用的命中点类型
	 * 		115
	 */
	protected int executeSelect_iHitPointType = 115;

	/**
	 * executeSelect方法是否接上次结果继续查询
	 * 		false
	 */
	protected boolean executeSelect_bContinue = false;
	
	/**
	 * setBufferSize方法缺省使用的缓冲区大小的KB值
	 * 		128
	 */
	protected int setBufferSize_iBufferSize = 128;

	/**
	 * setBufferSize方法缺省使用的读文档缓冲区大小
	 * 		50
	 */
	protected int setBufferSize_iReadSize = 50;
	
	/**
	 * setReadOptions方法缺省使用的读取文档类型
	 * 		0
	 */
	protected int setReadOptions_iHitType = 0;
	

	/**
	 * setReadOptions方法缺省使用的多值字段分隔符
	 * 	""
	 */
	protected String setReadOptions_strMultiSep = "";
	
	/**
	 * Has no getter and stays null until setTrsserverConnection is called. Code that uses it must
	 * run after injection.
	 */
	protected TRSServerConnection trsserverConnection;
	  
	  public void setTrsserverConnection(TRSServerConnection trsserverConnection) {
			this.trsserverConnection = trsserverConnection;
		}
	
	/**
	 * These setters store values unchanged, with no null, empty or range check. A zero or negative
	 * buffer or read size reaches the caller of setBufferSize as given.
	 */
	public void setKeyField(String keyField) {
		this.keyField = keyField;
	}

	public void setBriefFields(String briefFields) {
		this.briefFields = briefFields;
	}

	public void setDetailFields(String detailFields) {
		this.detailFields = detailFields;
	}

	public void setTableFields(String tableFields) {
		this.tableFields = tableFields;
	}

	public void setImageFields(String imageFields) {
		this.imageFields = imageFields;
	}


	public void setUrlbodyFields(String urlbodyFields) {
		this.urlbodyFields = urlbodyFields;
	}

	public void setTitleField(String titleField) {
		this.titleField = titleField;
	}

	public void setUrltitleErrors(String urltitleErrors) {
		this.urltitleErrors = urltitleErrors;
	}

	/**
	 * Size in KB (default 128), while setBufferSize_iReadSize is a count used for reading
	 * documents (default 50). The two are set independently.
	 */
	public void setSetBufferSize_iBufferSize(int setBufferSize_iBufferSize) {
		this.setBufferSize_iBufferSize = setBufferSize_iBufferSize;
	}

	public void setSetBufferSize_iReadSize(int setBufferSize_iReadSize) {
		this.setBufferSize_iReadSize = setBufferSize_iReadSize;
	}

	public void setSetReadOptions_iHitType(int setReadOptions_iHitType) {
		this.setReadOptions_iHitType = setReadOptions_iHitType;
	}

	public void setSetReadOptions_strMultiSep(String setReadOptions_strMultiSep) {
		this.setReadOptions_strMultiSep = setReadOptions_strMultiSep;
	}

	public void setExecuteSelect_strDefautCols(String executeSelect_strDefautCols) {
		this.executeSelect_strDefautCols = executeSelect_strDefautCols;
	}

	public void setExecuteSelect_iOption(int executeSelect_iOption) {
		this.executeSelect_iOption = executeSelect_iOption;
	}

	public void setExecuteSelect_iHitPointType(int executeSelect_iHitPointType) {
		this.executeSelect_iHitPointType = executeSelect_iHitPointType;
	}

	public void setExecuteSelect_bContinue(boolean executeSelect_bContinue) {
		this.executeSelect_bContinue = executeSelect_bContinue;
	}
}
