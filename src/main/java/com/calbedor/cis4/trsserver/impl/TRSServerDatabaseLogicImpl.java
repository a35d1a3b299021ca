/*
 * Forwards each operation to the injected ITRSServerDatabaseDAO after pushing this object's
 * TRSServerConfig into that DAO. Each of the twelve public operations, in a string-argument form
 * and a config-argument form, calls setTrsserverConfig() before it delegates. The DAO's error logs
 * and getInstanceParams therefore work on this object's config. Both setters must be called before
 * use.
 */
package com.calbedor.cis4.trsserver.impl;

import com.calbedor.cis4.trsserver.ITRSServerDatabaseDAO;
import com.calbedor.cis4.trsserver.ITRSServerDatabaseLogic;
import com.calbedor.cis4.trsserver.bean.FieldData;
import com.calbedor.cis4.trsserver.bean.TRSServerConfig;
import com.calbedor.cis4.util.ExceptionUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 读取数据库信息的逻辑实现
 */
public class TRSServerDatabaseLogicImpl implements ITRSServerDatabaseLogic{
	
    /**
     * Does all the work; it must be set before any operation, because every operation calls it.
     */
    protected ITRSServerDatabaseDAO trsserverDatabaseDAO;
    
    public void setTrsserverDatabaseDAO(ITRSServerDatabaseDAO trsserverDatabaseDAO) {
        this.trsserverDatabaseDAO = trsserverDatabaseDAO;
    }
    
    //全局的trsserverconfig
    protected TRSServerConfig trsserverConfig;

    public void setTrsserverConfig(TRSServerConfig trsserverConfig) {
		this.trsserverConfig = trsserverConfig;
	}

    /**
     * Must stay public: the reflective lookup in setTrsserverConfig() uses getMethods(), which
     * returns only public methods.
     */
    public TRSServerConfig getTrsserverConfig() {
		return trsserverConfig;
	}

    public boolean testLink(String serverhost,String severport,String username,String password)
    {
    	// The config is pushed first so that the DAO logs and updates this object's config during
    	// the call.
    	setTrsserverConfig();
        return trsserverDatabaseDAO.testLink(serverhost,severport,username,password);
    }
    
    
    public TRSServerConfig getInstanceParams(String serverhost,String severport,String username,String password,String instance_name)
    {
    	setTrsserverConfig();
        return trsserverDatabaseDAO.getInstanceParams(serverhost,severport,username,password,instance_name);
    }
    
    public List getUserNames(String dbservername, String dbport, String dbusername, String dbpassword)
    {
    	setTrsserverConfig();
        return trsserverDatabaseDAO.getUserNames(dbservername,dbport,dbusername,dbpassword);
    }
    
    public List getTableNames(String dbservername, String dbport, String dbusername, String dbpassword,int dbcharset,String dbowner)
    {
    	setTrsserverConfig();
        return trsserverDatabaseDAO.getTableNames(dbservername,dbport,dbusername,dbpassword,dbcharset,dbowner);
    }
    
    public List getViewNames(String dbservername, String dbport, String dbusername, String dbpassword,int dbcharset,String dbowner)
    {
    	setTrsserverConfig();
        return trsserverDatabaseDAO.getViewNames(dbservername,dbport,dbusername,dbpassword,dbcharset,dbowner);
    }
    
	public FieldData[] getColumnInfos(String dbservername, String dbport, String dbusername,String dbpassword, String dbinstance,boolean view)
	{
		setTrsserverConfig();
		return trsserverDatabaseDAO.getColumnInfos(dbservername,dbport,dbusername,dbpassword,dbinstance,view);		
	}
    
    //-------------------------------------------------------//
    public FieldData[] getColumnInfos(TRSServerConfig trsserverConfig)
    {
    	// The parameter only goes to the DAO call; the config pushed into the DAO beforehand is
    	// still this object's field, which the parameter shadows here.
    	setTrsserverConfig();
        return trsserverDatabaseDAO.getColumnInfos(trsserverConfig);
    }
    
    public TRSServerConfig getInstanceParams(TRSServerConfig trsserverConfig)
    {
    	setTrsserverConfig();
        return trsserverDatabaseDAO.getInstanceParams(trsserverConfig);
    }

    public List getTableNames(TRSServerConfig trsserverConfig)
    {
    	setTrsserverConfig();
        return trsserverDatabaseDAO.getTableNames(trsserverConfig);
    }

    public List getUserNames(TRSServerConfig trsserverConfig)
    {
    	setTrsserverConfig();
        return trsserverDatabaseDAO.getUserNames(trsserverConfig);
    }
    
    public List getViewNames(TRSServerConfig trsserverConfig)
    {
    	setTrsserverConfig();
        return trsserverDatabaseDAO.getViewNames(trsserverConfig);
    }

    public boolean testLink(TRSServerConfig trsserverConfig)
    {
    	setTrsserverConfig();
        return trsserverDatabaseDAO.testLink(trsserverConfig);
    }
    
    /**----------------辅助函数，对ITRSServerDatabaseDAO进行设置 ---begin--**************/
    protected synchronized void setTrsserverConfig() throws ExceptionUtil {
    	// Looks up the public getTrsserverConfig on the runtime class through reflection and pushes
    	// its config to the DAO. A null config leaves the DAO with whatever config it already had.
    	// The method is synchronized on this instance.
    	Class className=this.getClass();
        //设置${trsserverDatabaseDAO}对象的trsserverConfig属性
    	TRSServerConfig trsserverConfig = null;        
        try {
        	// getMethods() on the runtime class returns a subclass override of getTrsserverConfig
        	// in place of the inherited one, so a subclass decides which config is pushed.
        	Method[] method=className.getMethods();
        	Object[] args=null;
        	
			for (int i=0;i<method.length;i++) {
				
				if (method[i].getName().equals("getTrsserverConfig"))
				{
					// A null args array makes invoke call the getter with no arguments.
					trsserverConfig = (TRSServerConfig)method[i].invoke(this,args );
					break;	
				}				
			}	
        } catch (Exception e) {
			// Reflection errors are only printed, so the config stays null and the DAO keeps its
			// previous config.
			System.out.println("setTrsserverConfig "+e);
        }
        
        //不为null才用来set trsserverDatabaseDAO;
        if ((trsserverConfig != null) && (trsserverDatabaseDAO != null)) {
            trsserverDatabaseDAO.setTrsserverConfig(trsserverConfig);
        }
    }
    /**----------------set辅助函数，set ITRSServerDatabaseDAO;  ---end--**************/
}
