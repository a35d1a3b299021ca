/*
 * Serializable holder for one cached licence entry. It stores the full where text, a shortened
 * display copy, a lookup key, the licence code and the time it was created. The fields are
 * protected and set with no validation. When LicenceBeanCache fills this holder, the key is an MD5
 * of the joined query parts.
 */
package com.calbedor.cis4.trsserver.bean;

import java.io.Serializable;
import java.util.Date;

public class LicenceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * When LicenceBeanCache fills this field, it holds at most the first 100 characters of where,
	 * followed by "...".
	 */
	protected String whereCut;
    protected String where;
    protected String key;
    protected String licenceCode;
    protected Date createTime;
    
    public LicenceBean() {
        super();
    }

    public String getWhereCut() {
        return whereCut;
    }

    public void setWhereCut(String whereCut) {
        this.whereCut = whereCut;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLicenceCode() {
        return licenceCode;
    }

    public void setLicenceCode(String licenceCode) {
        this.licenceCode = licenceCode;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    

}
