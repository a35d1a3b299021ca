/*
 * Carries the connection settings for one robot: host and port, timeouts, buffer size, charset, a
 * machine code and a save-data mode taken from RobotValue. The no-argument constructor fills in
 * defaults, and the setters can change any of them. clone gives a field-by-field copy.
 */
package com.calbedor.cis4.socket.config;

import java.io.Serializable;

public class RobotConfig  implements Serializable, Cloneable{

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * robotid, sortid and machineCode get no default here, so they stay null or 0 until set.
	 */
	protected String robotid;
	protected int sortid;
	protected String servername;
	protected int robotvalue;
	protected String robothost = "127.0.0.1";
	protected int robotport ;//连接机器人端口
	protected int linkTimeout; //连接超时
	protected int readWriteTimeout; //读写超时
	protected int bufferBlock; //缓存大小
	protected String charset;
	protected String machineCode;//机器标识码
	protected int saveData ;//保存数据

	
	public RobotConfig(){
		super();
		
		this.robotvalue = 0;
		this.robotport = 8300;
		this.servername = this.robothost+":"+this.robotport;
		
		this.linkTimeout = 3;//连接超时
		this.readWriteTimeout = 10; //读写超时
		this.bufferBlock = 8192;
		this.charset = "GB18030";
		
		// SAVEDATA_NONE is 0, the lowest of the four RobotValue save modes.
		this.saveData = RobotValue.SAVEDATA_NONE;
	}
	
	public String getMachineCode() {
		return machineCode;
	}
	public void setMachineCode(String _machineCode) {
		this.machineCode = _machineCode;
	}
	public String getCharset() {
		return charset;
	}
	public void setCharset(String charset) {
		this.charset = charset;
	}
	public int getBufferBlock() {
		return bufferBlock;
	}
	public void setBufferBlock(int bufferBlock) {
		this.bufferBlock = bufferBlock;
	}
	public String getRobothost() {
		return robothost;
	}
	public void setRobothost(String robothost) {
		this.robothost = robothost;
	}
	public int getRobotport() {
		return robotport;
	}
	public void setRobotport(int robotport) {
		this.robotport = robotport;
	}
	
	public int getSaveData() {
		return saveData;
	}
	public void setSaveData(int saveData) {
		this.saveData = saveData;
	}
	public int getLinkTimeout() {
		return linkTimeout;
	}
	public void setLinkTimeout(int linkTimeout) {
		this.linkTimeout = linkTimeout;
	}
	public int getReadWriteTimeout() {
		return readWriteTimeout;
	}
	public void setReadWriteTimeout(int readWriteTimeout) {
		this.readWriteTimeout = readWriteTimeout;
	}
	public int getRobotvalue() {
		return robotvalue;
	}
	public void setRobotvalue(int robotvalue) {
		this.robotvalue = robotvalue;
	}
	public String getRobotid() {
		return robotid;
	}
	public void setRobotid(String robotid) {
		this.robotid = robotid;
	}
	public String getServername() {
		return servername;
	}
	public void setServername(String servername) {
		this.servername = servername;
	}
	public int getSortid() {
		return sortid;
	}
	public void setSortid(int sortid) {
		this.sortid = sortid;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies each field; every field is a primitive or an immutable String, so
		// the copy can be changed without touching the original.
		return super.clone();
	}

}
