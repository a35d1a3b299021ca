/*
 * Declares a search service over one server configuration. A long run of setters takes in its
 * settings: a configuration number or object, comma-style field lists as single strings, and
 * execute, buffer and read options as ints, booleans and strings. Query and record methods then
 * act on the server: search by HqlData, count by condition, load, update or delete a record by id,
 * group and classify by a where string, and force a disconnect. Only search, count, load, update
 * and delete declare ExceptionUtil as a checked failure. Group, classResult and forceDisConnect
 * declare none, so failures there cannot surface as ExceptionUtil.
 */
package com.calbedor.cis4.trsserver;

import com.calbedor.cis4.bean.HqlData;
import com.calbedor.cis4.trsserver.bean.TRSServerConfig;
import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.client.RecordReport;

import java.util.List;

public interface ITRSServerSearchDAO {
    
    public void setTrsserverConfigNo(String trsserverConfigNo);

    public void setTrsserverConfig(TRSServerConfig trsserverConfig);

    public TRSServerConfig getTrsserverConfig();

    public void setKeyField(String keyField);

    public void setBriefFields(String briefFields);

    public void setDetailFields(String detailFields);

    public void setTableFields(String tableFields);

    public void setImageFields(String imageFields);

    public void setUrlbodyFields(String urlbodyFields);

    public void setTitleField(String titleField);

    public void setUrltitleErrors(String urltitleErrors);

    public void setExecuteSelect_strDefautCols(String executeSelect_strDefautCols);

    public void setExecuteSelect_iOption(int executeSelect_iOption);

    public void setExecuteSelect_iHitPointType(
            int executeSelect_iHitPointType);

    public void setExecuteSelect_bContinue(boolean executeSelect_bContinue);

    public void setSetBufferSize_iBufferSize(int setBufferSize_iBufferSize);

    public void setSetBufferSize_iReadSize(int setBufferSize_iReadSize);

    public void setSetReadOptions_iHitType(int setReadOptions_iHitType);

    public void setSetReadOptions_strMultiSep(
            String setReadOptions_strMultiSep);

    /**
     * Returns a raw List, so the element type is left to implementations.
     */
    public List search(HqlData hqld) throws ExceptionUtil;

    public int count(String strCondition) throws ExceptionUtil ;
    
    public RecordReport load(String recordId) throws ExceptionUtil;
    
    public boolean update(String recordId, String fieldData) throws ExceptionUtil;

    public boolean delete(String recordId) throws ExceptionUtil;

    public List group(String qWhereString);
    
    public List classResult(String qWhereString, String strClasses);
    
    public int forceDisConnect();

}
