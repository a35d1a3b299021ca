/*
 * Carries the pieces of a query, namely select, from, where, order by, group by, delete, update,
 * distinct, a stat clause and a parameter list, along with the paging options inherited from
 * DataInfo. The constructors seed the paging from defaults, from explicit numbers or from a
 * PageInfo. setSelect(Vector) joins column names with commas, while toString and getCondition join
 * the stored pieces with spaces. clone relies on Object.clone, so a copy shares its list and class
 * references with the original.
 */
package com.calbedor.cis4.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * hql语句组成bean
 */
@SuppressWarnings("unchecked")
public class HqlData extends DataInfo implements Cloneable, Serializable
{
	private static final long serialVersionUID = 1L;
	protected String delete;
	protected String select;
	protected String update;
	protected String from;
	protected String where;
	
	protected String distinct;
	/**
	 * The setter stores the given reference, and clones share this same list.
	 */
	protected List paramList;
	
	protected String orderBy;
	protected String groupBy;
	protected String stat;
	protected boolean sqlQuery;
	protected Class beanClass;
	
	/**
	 * Overrides DataInfo's default current page of 1 with 0; page size stays 20 and start number
	 * -1.
	 */
	public HqlData() {
		this.curPageCode = 0;
	}

	/**
	 * Both values are taken as given with no range check.
	 */
	public HqlData(int curPageCode, int perPageCount) {
		this.curPageCode = curPageCode;
		this.perPageCount = perPageCount;
	}

	/**
	 * Copies every DataInfo field from pageInfo so that paging and content options carry over;
	 * PageInfo-only fields such as allRecords, orderby and searchCondition are not copied. A null
	 * pageInfo throws NullPointerException.
	 */
	public HqlData(PageInfo pageInfo) {
		this.curPageCode = pageInfo.getCurPageCode();
		this.perPageCount = pageInfo.getPerPageCount();
		this.startNum = pageInfo.getStartNum();
		this.formatContent = pageInfo.isFormatContent();
		this.getUrlbody = pageInfo.isGetUrlbody();
		this.getAttachment = pageInfo.isGetAttachment();
		this.getTableInContent = pageInfo.isGetTableInContent();
		this.getPictureInContent = pageInfo.isGetPictureInContent();
		this.relevance = pageInfo.getRelevance();
		this.cacheContentToFile = pageInfo.isCacheContentToFile();
		this.showColor = pageInfo.getShowColor();
		this.picCount = pageInfo.getPicCount();
		this.picSize = pageInfo.getPicSize();
	}
	public Class getBeanClass() {
		return beanClass;
	}

	public void setBeanClass(Class beanClass) {
		this.beanClass = beanClass;
	}

	public String getDelete() {
		return delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

	public String getDistinct() {
		return distinct;
	}

	public void setDistinct(String distinct) {
		this.distinct = distinct;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public List getParamList() {
		return paramList;
	}

	public void setParamList(List paramList) {
		this.paramList = paramList;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}
	/**
	 * A null vector leaves select unchanged and an empty one sets it to "". For ["a","b"] the loop
	 * gives "a,b". Each element is cast to String, so any other type throws ClassCastException.
	 */
	public void setSelect(Vector vector) {
		if (vector == null)
			return;
		String _select = "";
		for (int i = 0; i < vector.size(); i++) {
			if (i == 0)
				_select = (String) vector.get(i);
			else
				_select += "," + (String) vector.get(i);
		}
		this.select = _select;
	}
	
	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}
	
	/**
	 * Appends select, from, where, stat and orderBy, each followed by a space and skipped when
	 * null, then page size, current page and start number. groupBy, delete, update and distinct
	 * are left out. With select "select a", from "from T" and the no-argument constructor, the
	 * result is "select a from T 20 0 -1 ".
	 */
	public String toString() {
		String ret = "";
		if (this.getSelect() != null)
			ret += this.getSelect()+" ";
		if (this.getFrom() != null)
			ret += this.getFrom()+" ";
		if (this.getWhere() != null)
			ret += this.getWhere()+" ";
		if (this.getStat() != null)
			ret += this.getStat()+" ";
		if (this.getOrderBy() != null)
			ret += this.getOrderBy()+" ";
		ret += this.getPerPageCount() + " ";
		ret += this.getCurPageCode() + " ";
		ret += this.getStartNum() + " ";
		return ret;
	}
	
	/**
	 * Returns from plus a space, then where with no trailing space; if both are null the result is
	 * "".
	 */
	public String getCondition() {
		String ret = "";
		if (this.getFrom() != null)
			ret += this.getFrom()+" ";
		if (this.getWhere() != null)
			ret += this.getWhere();
		return ret;
	}
	
	public boolean isSqlQuery() {
		return sqlQuery;
	}
	public void setSqlQuery(boolean sqlQuery) {
		this.sqlQuery = sqlQuery;
	}
	public void println() {
		System.out.println("HQLData.getSelect : "+this.getSelect());
		System.out.println("HQLData.getFrom : "+this.getFrom());
		System.out.println("HQLData.getWhere : "+this.getWhere());
		System.out.println("HQLData.getOrderBy : "+this.getOrderBy());
		System.out.println("HQLData.getGroupBy : "+this.getGroupBy());
		System.out.println("HQLData.getStat : "+this.getStat());
	}
	/**
	 * A shallow copy made by Object.clone: paramList and beanClass are shared with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
