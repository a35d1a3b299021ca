/*
 * Declares the calls one robot request goes through. A config is set, then a command id and typed
 * values are added, and typed getters then read the reply back in order. The test shows the call
 * order: setRobotConfig, then setCommand and the setters, then getters such as getDWord or
 * getCustom. Every getter may throw ExceptionUtil.
 */
package com.calbedor.cis4.socket;

import com.calbedor.cis4.socket.config.RobotBean;
import com.calbedor.cis4.socket.config.RobotConfig;
import com.calbedor.cis4.util.ExceptionUtil;

public interface IRobotSocket {
	
	public  void setRobotConfig(RobotConfig _robotConfig);
	public  void setCommand(int commandid);
	public  RobotBean getRobotParams();
	public void initData();
	public  void setSendBytes(byte[] data);
	public void setReceiveBytes(byte[] receive);
	public void setNoWaitReceiveDataPackage(boolean _noWaitReceiveDataPackage);
	
	public  void setString(String text);
	public  void setContent(String text);
	public  void setStream(String text);
	
	public  void setByte(int data);
	public  void setWord(int data);
	public  void setDWord(long data);
	public  void setXWord(long data);
	public  void setLWord(long data);
	
	
	public  void checkExecute() throws ExceptionUtil;
	public  byte[] getReceiveBytes() throws ExceptionUtil;
	public  int getReturnCode() throws ExceptionUtil;
	
	public  String getString() throws ExceptionUtil;
	public  String getContent() throws ExceptionUtil;
	public  String getStream() throws ExceptionUtil;
	public  String[] getStrings() throws ExceptionUtil;
	public  String[] getStreams() throws ExceptionUtil;
	public  byte[] getStringb() throws ExceptionUtil;
	public  byte[] getContentb() throws ExceptionUtil;
	public  byte[] getStreamb() throws ExceptionUtil;
	
	public  int getByte() throws ExceptionUtil;
	public  int[] getBytes() throws ExceptionUtil;
	public  int getWord() throws ExceptionUtil;
	public  int[] getWords() throws ExceptionUtil;
	public  long getDWord() throws ExceptionUtil;
	public  long[] getDWords() throws ExceptionUtil;
	public  long getXWord() throws ExceptionUtil;
	public  long[] getXWords() throws ExceptionUtil;
	public  long getLWord() throws ExceptionUtil;
	public  long[] getLWords() throws ExceptionUtil;

	/**
	 * Each entry of datasTypes is a type name spelled as a RobotValue CRAWLER_RTK constant, and
	 * each value comes back as a string; in the test, 44 type names yield exactly 44 entries.
	 */
	public  String[] getCustom(String[] datasTypes) throws ExceptionUtil;
	/**
	 * In testGetString8, a startLength of 4 with three types yields four entries, and the first
	 * one is the leading dword value "2".
	 */
	public  String[] getCustom(int startLength, String[] datasTypes) throws ExceptionUtil;
	
	
	public  String getReturnLog()  throws ExceptionUtil;
}
