/*
 * Holds the settings for one server. These are host, port, credentials, instance names, owner and
 * view flag for metadata calls, a charset name, and search limits. The charset is stored as given
 * but read back in normalized form. getTrsserverCharset and getTrsserverCharsetInt apply the same
 * substring tests, so the name and the numeric code always agree. toString and toStrings produce
 * summaries for logging, and clone copies every field.
 */
package com.calbedor.cis4.trsserver.bean;

import java.io.Serializable;

public class TRSServerConfig implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    protected String serverport;
    protected String serverhost;
    protected String username;
    protected String password;
    protected String instance;
    protected String instance_info;
    protected String instance_databases;
    protected String instance_info_databases;

    protected String owner;
    protected boolean isview;
    protected String trsserverCharset;

    /**
     * Default search time limit of 10 seconds, used until setMaxSearchTime changes it.
     */
    protected int maxSearchTime = 10; // seconds
    /**
     * Default sort limit of 10000 records.
     */
    protected int maxSortRecord = 10000; // records

    public TRSServerConfig() {
        super();
    }    
    
    /**
     * The name is trimmed and upper-cased. A null name is treated as UTF-8.
     */
    public int getTrsserverCharsetInt() {
        String trsserverChartset = "UTF-8";
        if (trsserverCharset != null) {
            trsserverChartset = trsserverCharset.trim().toUpperCase();
        }
        int charset;
        // Substring tests run in this order: "gb18030" gives 1, "big5" gives 2, and anything else,
        // including "GBK" or "UTF-8", gives 3.
        if (trsserverChartset.indexOf("GB18030") >= 0) {
            charset = 1;
        } else if (trsserverChartset.indexOf("BIG") >= 0) {
            charset = 2;
        } else {
            charset = 3;
        }
        return charset;        
    }

    public String getTrsserverCharset() {
        // Uses the same tests as getTrsserverCharsetInt: 1 matches "GB18030", 2 matches "BIG5" and
        // 3 matches "UTF-8".
        String trsserverChartset = "UTF-8";
        if (trsserverCharset != null) {
            trsserverChartset = trsserverCharset.trim().toUpperCase();
        }
        String charsetStr;
        if (trsserverChartset.indexOf("GB18030") >= 0) {
            charsetStr = "GB18030";
        } else if (trsserverChartset.indexOf("BIG") >= 0) {
            charsetStr = "BIG5";
        } else {
            charsetStr = "UTF-8";
        }
        return charsetStr;        
    }

	public boolean isIsview() {
		return isview;
	}

	public void setIsview(boolean isview) {
		this.isview = isview;
	}
    
    public void setTrsserverCharset(String trsserverCharset) {
        // Null or empty is stored as "UTF-8". A whitespace-only name is stored as given, but the
        // getters' trim still maps it to UTF-8.
        if ((trsserverCharset == null) || (trsserverCharset.equals(""))) {
            trsserverCharset = "UTF-8";
        }
        this.trsserverCharset = trsserverCharset;
    }

    public String getInstance_info() {
        return instance_info;
    }

    public void setInstance_info(String instanceInfo) {
        this.instance_info = instanceInfo;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getInstance_databases() {
        return instance_databases;
    }

    public void setInstance_databases(String instance_databases) {
        this.instance_databases = instance_databases;
    }

    public String getInstance_info_databases() {
        return instance_info_databases;
    }

    public void setInstance_info_databases(String instance_info_databases) {
        this.instance_info_databases = instance_info_databases;
    }
    
    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerhost() {
        return serverhost;
    }

    public void setServerhost(String host) {
        this.serverhost = host;
    }

    public String getServerport() {
        return serverport;
    }

    public void setServerport(String serverport) {
        this.serverport = serverport;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getMaxSearchTime() {
        return maxSearchTime;
    }

    public void setMaxSearchTime(int maxSearchTime) {
        this.maxSearchTime = maxSearchTime;
    }

    public int getMaxSortRecord() {
        return maxSortRecord;
    }

    public void setMaxSortRecord(int maxSortRecord) {
        this.maxSortRecord = maxSortRecord;
    }

    public String toString() {
        // Includes host, port, instance and the normalized charset, but no credentials.
        String injectparams = "host:" + serverhost + " " 
            + "port:" + serverport + " " 
            + "instance:" + instance + " " 
            + "charset:" + getTrsserverCharset();
        return injectparams;
    }
    
    public String toStrings() {
        String injectparams = "host:" + serverhost + " " 
            + "port:" + serverport + " " 
            + "instance:" + instance + " " 
            + "charset:" + getTrsserverCharset();
        // Adds user name, view flag, owner and both limits to the toString text, but never the
        // password.
        String dbparams = " username:" + username + " " 
	        + "isview:" + isview + " " 
	        + "owner:" + owner + " " 
	        + "maxSearchTime:" + maxSearchTime + "(s)" + " " 
	        + "maxSortRecord:" + maxSortRecord;
        return injectparams + dbparams;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        Object ob = null;

        // This is a shallow field copy. Every field is a String or a primitive, so the copy shares
        // only immutable strings. Because the class implements Cloneable, super.clone does not
        // throw here.
        ob = super.clone();
        
        return ob;
    }

}
