/*
 * Extends the DataInfo paging options with the computed state of one rendered list page: total
 * records and pages, the current page's record range and count, neighbouring page numbers, the
 * window of page links, and flags for which navigation controls to show. PageData.getRequestParams
 * fills in the request-derived fields, and PageData.calculationPageParams derives the rest from
 * allRecords, so allRecords must be set between those two calls. The class also carries the page's
 * item list, sort settings, a search condition and free-form extra text.
 */
package com.calbedor.cis4.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * 分页信息
 * 
 */
public class PageInfo extends DataInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Number of page links on each side of the current page: 3 gives up to 7 links. At 0 or below
	 * no links are added.
	 */
	protected int pageCodeLength = 3;
	//	总记录数
	protected int allRecords = 0;
	//	一页的实体列表
	protected List listItems;
	//	前一页码
	protected int prePageCode = 1;
	//	后一页码
	protected int nextPageCode = 1;
	//	总页数
	protected int allPageCodes = 1;
	//	开始记录数
	protected int startRecord = 1;
	//	结束记录数
	protected int endRecord = 1;
	//	当前页的记录数
	protected int curRecords = 1;
	//分页中要显示的页码表
	protected List pageCode;
	// 是否有首页
	protected boolean haveHomePageCode = false;
	// 是否有前一页
	protected boolean havePrePageCode = false;
	// 是否有中间页码
	protected boolean haveMiddlePageCode = false;
	// 是否有后一页
	protected boolean haveNextPageCode = false;
	// 是否有尾页
	protected boolean haveEndPageCode = false;
	// 是否有快速转页
	protected boolean haveGoPage = false;
	// 是否显示页码和记录信息
	protected boolean showRecord = false;
	/**
	 * calculationPageParams sets this to true together with showRecord; both default to false.
	 */
	protected boolean showPageCode = false;
	// 是否有参数
	protected boolean haveAddressParam = false;
	//请求地址信息
	protected String linkAddress = "";
	// 排序属性
	protected String orderby = "";
	//  排序方法
	protected String orderdesc = "";
	//查询条件
	protected String searchCondition = "";
	// 其他附加信息
	protected String other = "";

	// 页面中要显示的属性
	public Vector webShowFields = new Vector();
	
	public String getSearchCondition() {
		return searchCondition;
	}

	/**
	 * getRequestParams stores the URL-encoded query string here, with paging and sort parameters
	 * removed.
	 */
	public void setSearchCondition(String searchCondition) {
		this.searchCondition = searchCondition;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	/**
	 * Defaults to 1, but calculationPageParams sets 0 when there are no records.
	 */
	public int getAllPageCodes() {
		return allPageCodes;
	}

	public void setAllPageCodes(int totalPage) {
		this.allPageCodes = totalPage;
	}

	public int getEndRecord() {
		return endRecord;
	}

	public void setEndRecord(int endRecord) {
		this.endRecord = endRecord;
	}

	public int getNextPageCode() {
		return nextPageCode;
	}

	public void setNextPageCode(int nextPageCode) {
		this.nextPageCode = nextPageCode;
	}

	public int getPrePageCode() {
		return prePageCode;
	}

	public void setPrePageCode(int prePageCode) {
		this.prePageCode = prePageCode;
	}

	public int getStartRecord() {
		return startRecord;
	}

	public void setStartRecord(int startRecord) {
		this.startRecord = startRecord;
	}

	/**
	 * Page numbers as strings, such as "2" through "8"; null until calculationPageParams assigns a
	 * new list.
	 */
	public List getPageCode() {
		return pageCode;
	}

	public void setPageCode(List pageCode) {
		this.pageCode = pageCode;
	}

	public List getListItems() {
		return listItems;
	}

	/**
	 * Stores the given list reference; calculationPageParams does not read or change it.
	 */
	public void setListItems(List pageItems) {
		this.listItems = pageItems;
	}

	public boolean isHaveEndPageCode() {
		return haveEndPageCode;
	}

	public void setHaveEndPageCode(boolean haveEndPageCode) {
		this.haveEndPageCode = haveEndPageCode;
	}

	public boolean isHaveHomePageCode() {
		return haveHomePageCode;
	}

	public void setHaveHomePageCode(boolean haveHomePageCode) {
		this.haveHomePageCode = haveHomePageCode;
	}

	public boolean isHaveNextPageCode() {
		return haveNextPageCode;
	}

	public void setHaveNextPageCode(boolean haveNextPageCode) {
		this.haveNextPageCode = haveNextPageCode;
	}

	public boolean isHavePrePageCode() {
		return havePrePageCode;
	}

	public void setHavePrePageCode(boolean havePrePageCode) {
		this.havePrePageCode = havePrePageCode;
	}

	public int getAllRecords() {
		return allRecords;
	}

	/**
	 * Drives the page count, record range and flags that calculationPageParams derives; it must be
	 * set before that call.
	 */
	public void setAllRecords(int totalRecord) {
		this.allRecords = totalRecord;
	}

	public int getPageCodeLength() {
		return pageCodeLength;
	}

	public void setPageCodeLength(int pageCodeLength) {
		this.pageCodeLength = pageCodeLength;
	}

	public int getCurRecords() {
		return curRecords;
	}

	/**
	 * Records on the current page, such as 5 on the last page of 45 records at 10 per page, or 0
	 * when there are none.
	 */
	public void setCurRecords(int perRecords) {
		this.curRecords = perRecords;
	}

	public String getLinkAddress() {
		return linkAddress;
	}

	/**
	 * getRequestParams stores the last URI path segment here, such as "list.do".
	 */
	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public String getOrderdesc() {
		return orderdesc;
	}

	public void setOrderdesc(String orderdes) {
		this.orderdesc = orderdes;
	}
	public boolean isHaveMiddlePageCode() {
		return haveMiddlePageCode;
	}

	public void setHaveMiddlePageCode(boolean haveMiddlePageCode) {
		this.haveMiddlePageCode = haveMiddlePageCode;
	}

	public boolean isHaveGoPage() {
		return haveGoPage;
	}

	public void setHaveGoPage(boolean haveGoPage) {
		this.haveGoPage = haveGoPage;
	}

	public boolean isShowPageCode() {
		return showPageCode;
	}

	public void setShowPageCode(boolean showPageCode) {
		this.showPageCode = showPageCode;
	}

	public boolean isShowRecord() {
		return showRecord;
	}

	public void setShowRecord(boolean showRecord) {
		this.showRecord = showRecord;
	}

	public boolean isHaveAddressParam() {
		return haveAddressParam;
	}

	public void setHaveAddressParam(boolean haveAddressParam) {
		this.haveAddressParam = haveAddressParam;
	}

	public Vector getWebShowFields() {
		return webShowFields;
	}

	/**
	 * The field is also public, so it can be read or replaced without this setter; it starts as an
	 * empty Vector.
	 */
	public void setWebShowFields(Vector webShowFields) {
		this.webShowFields = webShowFields;
	}
	
}
