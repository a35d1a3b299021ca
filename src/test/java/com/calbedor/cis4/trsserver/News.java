/*
 * Holds one news record as bean properties whose names match the database fields; the same class
 * receives search rows back through NewsLogic.
 */
package com.calbedor.cis4.trsserver;

import java.util.Date;

/** A caller's entity for the news database; its fields go into the load file as they are. */
public class News {
	private String ir_sid;
	private String ir_urltitle;
	private String ir_urlname;
	private Date ir_urltime;
	private String ir_channel;
	private String ir_content;
	private int ir_imageflag;
	private String ir_urlimage;
	private String ir_urlbody;

	public News() {
	}

	/**
	 * sid must parse as an int, or parseInt throws. The URL is built from sid. The deprecated Date
	 * constructor adds 1900 to 108 and reads month 0 as January, so sid 3 gives 3 January 2008.
	 */
	public News(String sid, String title, String channel, String content) {
		ir_sid = sid;
		ir_urltitle = title;
		ir_channel = channel;
		ir_content = content;
		ir_urlname = "http://127.0.0.1/" + sid + ".htm";
		ir_urltime = new Date(108, 0, Integer.parseInt(sid));
	}

	public String getIr_sid() { return ir_sid; }
	public void setIr_sid(String v) { ir_sid = v; }
	public String getIr_urltitle() { return ir_urltitle; }
	public void setIr_urltitle(String v) { ir_urltitle = v; }
	public String getIr_urlname() { return ir_urlname; }
	public void setIr_urlname(String v) { ir_urlname = v; }
	public Date getIr_urltime() { return ir_urltime; }
	public void setIr_urltime(Date v) { ir_urltime = v; }
	public String getIr_channel() { return ir_channel; }
	public void setIr_channel(String v) { ir_channel = v; }
	public String getIr_content() { return ir_content; }
	public void setIr_content(String v) { ir_content = v; }
	public int getIr_imageflag() { return ir_imageflag; }
	public void setIr_imageflag(int v) { ir_imageflag = v; }
	public String getIr_urlimage() { return ir_urlimage; }
	public void setIr_urlimage(String v) { ir_urlimage = v; }
	public String getIr_urlbody() { return ir_urlbody; }
	public void setIr_urlbody(String v) { ir_urlbody = v; }
}
