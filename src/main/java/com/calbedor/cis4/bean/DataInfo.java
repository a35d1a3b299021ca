/*
 * Holds the paging and retrieval options shared by the query bean and the page bean: page size,
 * start offset, current page, whether to fetch body text and attachments, full-text formatting,
 * table, picture and caching flags, a display color, and picture count and size. The fields are
 * protected, so subclasses read and copy them directly, as HqlData does when built from a
 * PageInfo. Of the setters, only setPicSize touches a field other than its own.
 */
package com.calbedor.cis4.bean;

import java.io.Serializable;

import com.calbedor.cis4.util.ImageUtil;

/**
 *
 * 分页信息
 */
public class DataInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	//	每页显示多少记录
	protected int perPageCount = 20;
	// 开始记录记号
	protected int startNum = -1;	
	//	当前页码
	protected int curPageCode = 1;
	// 是否获取文章内容
	protected boolean getUrlbody = false;
	// 是否获取文章附件
	protected boolean getAttachment = false;
	// 相关度
	protected float relevance = 0.0F;
	protected boolean formatContent = true; // 全文检索是否格式化内容
	protected boolean getTableInContent = true; //全文检索是否获取内容中表格的数据
	protected boolean getPictureInContent = true; //全文检索是否获取内容中图片的数据
	protected boolean cacheContentToFile = true; //全文检索时是否将内容缓存到文件
	/**
	 * Null by default; HqlData copies it from a PageInfo unchanged.
	 */
	protected String showColor = null;
	/**
	 * Starts at 0 and may be raised by setPicSize; setPicCount overwrites it with no check.
	 */
	protected int picCount = 0;
	protected int picSize = 0;
	
	/**
	 * Setting a size also makes sure at least one picture is requested: if picCount still equals
	 * ImageUtil.PIC_COUNT_NONE, it becomes ImageUtil.PIC_COUNT_ONE before the size is stored,
	 * while any other count set earlier is kept. Calling setPicCount afterwards replaces that
	 * raised count.
	 */
	public void setPicSize(int size) {
		// 设置图片大小时至少取一张图片
		if(picCount == ImageUtil.PIC_COUNT_NONE)
			picCount = ImageUtil.PIC_COUNT_ONE;
		this.picSize = size;
	}

	public int getPicSize() {
		return picSize;
	}

	public int getPicCount() {
		return picCount;
	}

	/**
	 * Stored as given; calling this after setPicSize undoes the count that setPicSize may have
	 * raised.
	 */
	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}
	
	public boolean isFormatContent() {
		return formatContent;
	}

	public void setFormatContent(boolean formatContent) {
		this.formatContent = formatContent;
	}

	public int getPerPageCount() {
		return perPageCount;
	}

	/**
	 * Stored unchecked; PageData.calculationPageParams replaces a value below 1 with 10 before
	 * dividing by it.
	 */
	public void setPerPageCount(int pageSize) {
		this.perPageCount = pageSize;
	}

	public int getStartNum() {
		return startNum;
	}

	public void setStartNum(int startNum) {
		this.startNum = startNum;
	}

	public int getCurPageCode() {
		return curPageCode;
	}

	/**
	 * Stored unchecked; PageData.calculationPageParams clamps it to the range from 1 to the page
	 * count.
	 */
	public void setCurPageCode(int curPageCode) {
		this.curPageCode = curPageCode;
	}

	public boolean isGetUrlbody() {
		return getUrlbody;
	}

	public void setGetUrlbody(boolean getUrlbody) {
		this.getUrlbody = getUrlbody;
	}
	public boolean isGetAttachment() {
		return getAttachment;
	}

	public void setGetAttachment(boolean getAttachment) {
		this.getAttachment = getAttachment;
	}
	
	public boolean isGetTableInContent() {
		return getTableInContent;
	}

	public void setGetTableInContent(boolean getTableInContent) {
		this.getTableInContent = getTableInContent;
	}

	public boolean isGetPictureInContent() {
		return getPictureInContent;
	}

	public void setGetPictureInContent(boolean getPictureInContent) {
		this.getPictureInContent = getPictureInContent;
	}

	public float getRelevance() {
		return relevance;
	}

	public void setRelevance(float relevance) {
		this.relevance = relevance;
	}

	public boolean isCacheContentToFile() {
		return cacheContentToFile;
	}

	public void setCacheContentToFile(boolean cacheContentToFile) {
		this.cacheContentToFile = cacheContentToFile;
	}

	public String getShowColor() {
		return showColor;
	}

	public void setShowColor(String showColor) {
		this.showColor = showColor;
	}
	
}
