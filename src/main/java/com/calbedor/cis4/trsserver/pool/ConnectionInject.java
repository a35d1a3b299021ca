/*
 * Base for a TRS connection pool runnable that keeps pool limits and timings in static fields and
 * the server settings in an instance field. Because the setters write the static fields, a change
 * made through any instance applies to every instance at once.
 */
package com.calbedor.cis4.trsserver.pool;

import com.calbedor.cis4.trsserver.bean.TRSServerConfig;

/**
 * TRS连接池辅助
 */
public abstract class ConnectionInject implements Runnable {

    /**
     * 最大连接数，默认：200
     */
    protected static int maxConnection = 200;

    /**
     * 扫描池间隔，默认：60000毫秒
     */
    protected static int refreshInterval = 60000;

    /**
     * 连接保持时间，默认：600000毫秒
     */
    protected static long validTime = 600000;

    /**
     * 检索耗时，默认：60000毫秒
     */
    protected static long searchTime = 60000;

    /**
     * 连接日志控制台输出行数
     */
    protected static int outputLogCount = 10;

    /**
     * TRS连接服务器信息
     */
    protected TRSServerConfig trsserverConfig;

    public long getSearchTime() {
        return searchTime;
    }

    /**
     * Writes the shared static value, not a per-instance copy.
     */
    public void setSearchTime(long searchTime) {
        ConnectionInject.searchTime = searchTime;
    }


    /**
     * Unlike the tuning values, the server config is held per instance.
     */
    public void setTrsserverConfig(TRSServerConfig trsserverConfig) {
        this.trsserverConfig = trsserverConfig;
    }

    public void setMaxConnection(int maxConnection) {
        ConnectionInject.maxConnection = maxConnection;
    }

    public void setRefreshInterval(int refreshInterval) {
        // Milliseconds; the default of 60000 is one minute between pool scans.
        ConnectionInject.refreshInterval = refreshInterval;
    }

    public void setValidTime(long validTime) {
        // Milliseconds; the default of 600000 is ten minutes.
        ConnectionInject.validTime = validTime;
    }

    public void setOutputLogCount(int outputLogCount) {
        ConnectionInject.outputLogCount = outputLogCount;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public TRSServerConfig getTrsserverConfig() {
        return trsserverConfig;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public long getValidTime() {
        return validTime;
    }

    public int getOutputLogCount() {
        return outputLogCount;
    }

}
