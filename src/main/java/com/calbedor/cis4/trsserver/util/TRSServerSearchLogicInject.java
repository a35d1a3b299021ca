/*
 * A logic-layer holder that keeps its own config and a flag, and passes every search-field and
 * option setting on to an injected ITRSServerSearchDAO. None of those settings are stored here;
 * each setter calls the matching DAO setter at once. For this reason setTrsserverSearchDAO must be
 * called before any forwarding setter, or that setter throws a NullPointerException. The class
 * offers no getter for any forwarded value.
 */
package com.calbedor.cis4.trsserver.util;

import com.calbedor.cis4.trsserver.ITRSServerSearchDAO;
import com.calbedor.cis4.trsserver.bean.TRSServerConfig;

/**
 * <PRE>
 * 搜索为TRSServer引擎的逻辑接入控制器
 * </PRE>
 */
public class TRSServerSearchLogicInject {

	/**
	 * Defaults to true and is only stored here. Nothing in this class reads it.
	 */
	protected boolean deleLoadTrsFile = true;

	/**
	 * Must be set before the forwarding setters below run. It is also the only place where their
	 * values end up.
	 */
	protected ITRSServerSearchDAO trsserverSearchDAO;

	/**
	 * Independent of the DAO's own config field. Setting it here does not pass it to
	 * trsserverSearchDAO.
	 */
	protected TRSServerConfig trsserverConfig;

	public void setDeleLoadTrsFile(boolean deleLoadTrsFile) {
		this.deleLoadTrsFile = deleLoadTrsFile;
	}

	public void setTrsserverSearchDAO(ITRSServerSearchDAO trsserverSearchDAO) {
		this.trsserverSearchDAO = trsserverSearchDAO;
	}

	public void setTrsserverConfig(TRSServerConfig trsserverConfig) {
		this.trsserverConfig = trsserverConfig;
	}

	public TRSServerConfig getTrsserverConfig() {
		return trsserverConfig;
	}

	/**
	 * Each forwarding setter writes straight through to the DAO. If a later setter on the DAO
	 * itself runs, it overwrites the value set here, and the other way round.
	 */
	public void setKeyField(String keyField) {
		this.trsserverSearchDAO.setKeyField(keyField);
	}

	public void setBriefFields(String briefFields) {
		this.trsserverSearchDAO.setBriefFields(briefFields);
	}

	public void setDetailFields(String detailFields) {
		this.trsserverSearchDAO.setDetailFields(detailFields);
	}

	public void setTableFields(String tableFields) {
		this.trsserverSearchDAO.setTableFields(tableFields);
	}

	public void setImageFields(String imageFields) {
		this.trsserverSearchDAO.setImageFields(imageFields);
	}

	public void setUrlbodyFields(String urlbodyFields) {
		this.trsserverSearchDAO.setUrlbodyFields(urlbodyFields);
	}

	public void setTitleField(String titleField) {
		this.trsserverSearchDAO.setTitleField(titleField);
	}

	public void setUrltitleErrors(String urltitleErrors) {
		this.trsserverSearchDAO.setUrltitleErrors(urltitleErrors);
	}

	public void setExecuteSelect_strDefautCols(String executeSelect_strDefautCols) {
		this.trsserverSearchDAO.setExecuteSelect_strDefautCols(executeSelect_strDefautCols);
	}

	public void setExecuteSelect_iOption(int executeSelect_iOption) {
		this.trsserverSearchDAO.setExecuteSelect_iOption(executeSelect_iOption);
	}

	public void setExecuteSelect_iHitPointType(int executeSelect_iHitPointType) {
		this.trsserverSearchDAO.setExecuteSelect_iHitPointType(executeSelect_iHitPointType);
	}

	public void setExecuteSelect_bContinue(boolean executeSelect_bContinue) {
		this.trsserverSearchDAO.setExecuteSelect_bContinue(executeSelect_bContinue);
	}
	
	public void setSetBufferSize_iBufferSize(int setBufferSize_iBufferSize) {
		this.trsserverSearchDAO.setSetBufferSize_iBufferSize(setBufferSize_iBufferSize);
	}

	public void setSetBufferSize_iReadSize(int setBufferSize_iReadSize) {
		this.trsserverSearchDAO.setSetBufferSize_iReadSize(setBufferSize_iReadSize);
	}

	public void setSetReadOptions_iHitType(int setReadOptions_iHitType) {
		this.trsserverSearchDAO.setSetReadOptions_iHitType(setReadOptions_iHitType);
	}

	public void setSetReadOptions_strMultiSep(String setReadOptions_strMultiSep) {
		this.trsserverSearchDAO.setSetReadOptions_strMultiSep(setReadOptions_strMultiSep);
	}

}
