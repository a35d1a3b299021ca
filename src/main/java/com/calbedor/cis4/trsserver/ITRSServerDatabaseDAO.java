/*
 * Declares metadata operations against a server: testing a connection, reading instance
 * parameters, and listing user names, table names, view names and column information. Each
 * operation comes in two forms. One takes a TRSServerConfig. The other takes host, port, user name
 * and password strings plus any extra selectors such as database type, owner or view flag. Either
 * form serves, whether the caller holds a stored configuration or raw values.
 */
package com.calbedor.cis4.trsserver;

import com.calbedor.cis4.trsserver.bean.FieldData;
import com.calbedor.cis4.trsserver.bean.TRSServerConfig;

import java.util.List;

public interface ITRSServerDatabaseDAO {

    public void setTrsserverConfig(TRSServerConfig trsserverConfig);
    
    public boolean testLink(TRSServerConfig trsserverConfig);
    
    public boolean testLink(String serverhost,
    		String serverport, String username, String password);

    public TRSServerConfig getInstanceParams(TRSServerConfig trsserverConfig);
    
    public TRSServerConfig getInstanceParams(String serverhost,
    		String serverport, String username, String password,
    		String instance_info);

    /**
     * The List returned is raw, so the signature alone does not fix its element type.
     */
    public List getUserNames(TRSServerConfig trsserverConfig);
    
    public List getUserNames(String serverhost,
    		String serverport, String username, String password);

    public List getTableNames(TRSServerConfig trsserverConfig);
    
    public List getTableNames(String serverhost,
    		String serverport, String username, String password,
    		int dbtype, String owner);

    public List getViewNames(TRSServerConfig trsserverConfig);
    
    public List getViewNames(String serverhost,
    		String serverport, String username, String password,
    		int dbtype, String owner);

    public FieldData[] getColumnInfos(TRSServerConfig trsserverConfig);
    
    public FieldData[] getColumnInfos(String serverhost,
    		String serverport, String username, String password,
    		String owner, boolean isview);

}
