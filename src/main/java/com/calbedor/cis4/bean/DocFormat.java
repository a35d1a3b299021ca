/*
 * Describes a file format by icon file name, extension, MIME type and display name, starting as an
 * unknown-format icon and label with an empty extension and MIME type until the setters fill them
 * in.
 */
package com.calbedor.cis4.bean;

import java.io.Serializable;

public class DocFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String iconname = "unknow.gif";

	
	protected String extname = "";


	protected String mimetype = "";


	protected String showname = "未知格式文件";

	public String getIconname() {
		return iconname;
	}

	public void setIconname(String iconname) {
		this.iconname = iconname;
	}

	public String getExtname() {
		return extname;
	}

	public void setExtname(String extname) {
		this.extname = extname;
	}

	public String getMimetype() {
		return mimetype;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}
	
	
}
