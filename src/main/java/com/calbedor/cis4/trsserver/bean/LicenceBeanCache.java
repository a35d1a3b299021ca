/*
 * Stores licence codes against query text so a repeated query can reuse its code. addLicenceCode
 * builds a key from instance, where, order and stat, hashes it with MD5 and appends a new entry.
 * getLicenceCode rebuilds the same key and scans for it. Every add, get and list fetch first calls
 * checkLicenceCode, which drops expired entries and trims the list to the newest ones. The static
 * setters change the limits and the exclusion list for all later calls.
 */
package com.calbedor.cis4.trsserver.bean;

import com.calbedor.cis4.util.DateTimeUtil;
import com.calbedor.cis4.util.MD5Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static, process-wide cache mapping (instance, where, order, stat) to a licence code. Entries
 * expire after cacheTimer ms, and at most licenceCount of the newest are kept. The methods that
 * touch the list hold the class lock.
 */
public class LicenceBeanCache {
	
    /**
     * Defaults to false, so addLicenceCode stores nothing until setOpenStat(true) is called, and
     * getLicenceCode then returns null.
     */
    protected static boolean openStat = false;    
    /**
     * Created lazily by the first accepted add. Null means nothing is stored, and
     * cleanLicenceBeans sets it back to null.
     */
    protected static List licenceBeans = null;
    // cache timer 10s
    protected static long cacheTimer = 10000L;
    // cache count 10 records
    protected static int licenceCount = 10;
    // 逗号分隔的查询字段列表
    protected static String noRecordhWhere = "sid,urlid,purlid,hkey,pkey";
    
    /**
     * getLicenceBeans 获取联接码
     * @return List 联接码
     */
    public static synchronized List getLicenceBeans() {
        // Prunes before returning, and returns the list the cache itself uses rather than a copy.
        checkLicenceCode();
        return licenceBeans;
    }
    
    /**
     * cleanLicenceBeans 清空联接码
     */
    public static synchronized void cleanLicenceBeans() {
        licenceBeans = null;
    }
    
    /**
     * cleanLicenceBean 清空联接码
     */
    public static synchronized void cleanLicenceBean(String licenceCode) {
    	if (licenceCode == null) {
    		return;
    	}
    	if (licenceBeans == null) {
    		return;
    	}
    	int num = licenceBeans.size();
    	LicenceBean licenceBean;
        // Walks backward so that removing index i does not shift entries still to be visited.
        // Every entry with this code is removed, not just the first.
        for (int i = num - 1; i >= 0; i--) {
            licenceBean = (LicenceBean) licenceBeans.get(i);
            if (licenceCode.equals(licenceBean.getLicenceCode())) {
            	licenceBeans.remove(i);
            }
        }
    }
    
    /**
     * addLicenceCode 增加联接码
     * @param where java.lang.String
     * @param licenceCode java.lang.String
     */
    public static void addLicenceCode(
            String instance, 
            String where, 
            String licenceCode) {
        // The order and stat passed here are null, and getWhereKey turns them into empty strings.
        // The key therefore equals the one built by the five-argument form with empty order and
        // stat.
        addLicenceCode(instance, where, null, null, licenceCode);
    }
    
    /**
     * addLicenceCode 增加联接码
     * @param where java.lang.String
     * @param licenceCode java.lang.String
     */
    public static synchronized void addLicenceCode(
            String instance,
            String where, 
            String order, 
            String stat, 
            String licenceCode) {
    	
    	if (!openStat) {
    		return;
    	}
    	
    	// Precondition: where must be non-null, because both this substring scan and the
    	// truncation below dereference it.
    	if (noRecordhWhere != null) {
	    	String[] parts = noRecordhWhere.split(",");
	    	for (int i = 0; i < parts.length; i++) {
	    		if (where.indexOf(parts[i]) >= 0) return;
	    	}
    	}
    	
        if (licenceBeans == null) {
            licenceBeans = new ArrayList();
        }
        
        // Prunes before inserting. Because the new entry is appended afterwards, the list can hold
        // licenceCount + 1 entries until the next prune drops the oldest.
        checkLicenceCode();
        
        String allwhere = getWhereKey(instance, where, order, stat);

        where.length();
        // Display copy: a 150-character where becomes its first 100 characters plus "...", 103 in
        // all. A where of 100 characters or fewer is kept whole.
        String whereCut = where;
        if (whereCut.length() > 100) {
            whereCut = whereCut.substring(0, 100) + "...";
        }

        MD5Util mdUtil = new MD5Util();
        // The key depends only on the joined text. Argument sets whose concatenation is equal
        // share one entry, for example instance "a" with where "bc" and instance "ab" with where
        // "c".
        String key = mdUtil.getMD5ofStr(allwhere);
        LicenceBean licenceBean;

        // Removes at most one earlier entry with the same key. Re-adding a query therefore
        // replaces its code, moves it to the newest (end) position and resets its age.
        for (int i = licenceBeans.size() - 1; i >= 0; i--) {
        	licenceBean = (LicenceBean) licenceBeans.get(i);

            if (key.equals(licenceBean.getKey())) {
                licenceBeans.remove(i);
                break;
            }
        }

        licenceBean = new LicenceBean();
        licenceBean.setWhere(where);
        licenceBean.setWhereCut(whereCut);
        licenceBean.setKey(key);
        licenceBean.setLicenceCode(licenceCode);
        licenceBean.setCreateTime(new Date());

        // Appended at the end, which the prune treats as the newest position.
        licenceBeans.add(licenceBean);

    }

    /**
     * getLicenceCode 获取联接码
     * @param where java.lang.String
     * @return String 联接码
     */
    public static String getLicenceCode(
            String instance, String where) {
        return getLicenceCode(instance, where, null, null);
    }
    
    /**
     * getLicenceCode 获取联接码
     * @param where java.lang.String
     * @return String 联接码
     */
    public static synchronized String getLicenceCode(
            String instance, String where, String order, String stat) {
        // No list means nothing has been stored or the cache was cleared, so null is returned
        // without hashing.
        if (licenceBeans == null) {
            return null;
        }
        
        // Prunes first so that an expired entry is never returned.
        checkLicenceCode();
        
        String allwhere = getWhereKey(instance, where, order, stat);
        
        MD5Util mdUtil = new MD5Util();
        String whereKey = mdUtil.getMD5ofStr(allwhere);
        LicenceBean licenceBean;

        // Keys stay unique because addLicenceCode replaces any earlier entry with the same key, so
        // the first match is the only one.
        for (int i = 0; i < licenceBeans.size(); i++) {
        	licenceBean = (LicenceBean) licenceBeans.get(i);
            if (whereKey.equals(licenceBean.getKey())) {
                return licenceBean.getLicenceCode();
            }
        }

        return null;
    }

    /**
     * getWhereKey 拼接缓存键
     * @param where String
     * @param order String
     * @param stat String
     * @return String 
     */
    private static String getWhereKey(
            String instance, String where, 
            String order, String stat) {
        // Null parts become empty strings so they add nothing to the key. For example, ("i1",
        // "x=1", null, null) yields "i1x=1".
        if (instance == null) {
            instance = "";
        }
        if (where == null) {
            where = "";
        }
        if (order == null) {
            order = "";
        }
        if (stat == null) {
            stat = "";
        }
        
        String allwhere = instance + where + order + stat;
        
        return allwhere;
    }
        
    /**
     * checkLicenceCode 
     */
    public static synchronized void checkLicenceCode() {
        if (licenceBeans == null) {
            return;
        }
        // Walks from newest (end) to oldest. Entries older than cacheTimer are removed and do not
        // count. Of the rest, the first licenceCount seen are kept and any older ones removed.
        // With a limit of 10 and 12 fresh entries, indexes 1 and 0 go.
        int count = 0;
        long createTime, tdiff;
        LicenceBean licenceBean;
        // count
        int num = licenceBeans.size();
        for (int i = num - 1; i >= 0; i--) {
        	licenceBean = (LicenceBean) licenceBeans.get(i);

            // timer
            createTime = DateTimeUtil.getLongFromDate(licenceBean.getCreateTime());
            tdiff = System.currentTimeMillis() - createTime;
            // The comparison is strict, so an entry exactly cacheTimer ms old survives this pass.
            if (tdiff > cacheTimer) {
                licenceBeans.remove(i);
                continue;
            }
            
            if (count >= licenceCount) {
            	licenceBeans.remove(i);
            } else {
            	count++;
            }

        }
    }
    

	/**
	 * Takes effect for later adds. Null turns the exclusion filter off.
	 */
	public static void setNoRecordhWhere(String noRecordhWhere) {
		LicenceBeanCache.noRecordhWhere = noRecordhWhere;
	}


	/**
	 * In milliseconds. With 0, any entry created before the current millisecond is dropped at the
	 * next prune.
	 */
	public static void setCacheTimer(long cacheTimer) {
		LicenceBeanCache.cacheTimer = cacheTimer;
	}


	/**
	 * With 0, every prune removes all fresh entries, so a lookup made after an add always returns
	 * null.
	 */
	public static void setLicenceCount(int licenceCount) {
		LicenceBeanCache.licenceCount = licenceCount;
	}


	public static void setOpenStat(boolean openStat) {
		LicenceBeanCache.openStat = openStat;
	}

    
}
