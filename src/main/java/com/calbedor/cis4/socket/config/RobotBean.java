/*
 * Holds the state of one robot exchange: the config to use, the bytes and status code sent, the
 * bytes and status code returned, a read position into the data, and a flag for not waiting on a
 * reply package. It only stores and returns these values and never checks or changes them.
 */
package com.calbedor.cis4.socket.config;

public class RobotBean {
	//实例参数
	private RobotConfig robotConfig;//机器人配置文件
	private int sendCode;//发送状态码
	private byte[] sendBytes;//发送信息
	private int returnCode;//返回状态码
	private byte[] returnBytes; //返回信息
	private int curBytePosition;//记录数据位置
	private boolean noWaitReceiveDataPackage;//是否不等待接收数据包[默认false]	
	//无参数构造函数
	public RobotBean() {
		super();
	}
	//有参数构造函数
	public RobotBean(RobotConfig _robotConfig) {
		super();
		this.robotConfig = _robotConfig;
	}
	public boolean isNoWaitReceiveDataPackage() {
		return noWaitReceiveDataPackage;
	}
	public void setNoWaitReceiveDataPackage(boolean noWaitReceiveDataPackage) {
		this.noWaitReceiveDataPackage = noWaitReceiveDataPackage;
	}
	public int getCurBytePosition() {
		return curBytePosition;
	}
	public void setCurBytePosition(int _curBytePosition) {
		this.curBytePosition = _curBytePosition;
	}
	public RobotConfig getRobotConfig() {
		return robotConfig;
	}
	public void setRobotConfig(RobotConfig _robotConfig) {
		this.robotConfig = _robotConfig;
	}
	public int getSendCode() {
		return sendCode;
	}
	public void setSendCode(int _sendCode) {
		this.sendCode = _sendCode;
	}
	public byte[] getSendBytes() {
		return sendBytes;
	}
	/**
	 * The array reference is kept as given, so later changes the caller makes to that array show
	 * through getSendBytes.
	 */
	public void setSendBytes(byte[] _sendBytes) {
		this.sendBytes = _sendBytes;
	}
	public int getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(int _returnCode) {
		this.returnCode = _returnCode;
	}
	public byte[] getReturnBytes() {
		return returnBytes;
	}
	public void setReturnBytes(byte[] _returnBytes) {
		this.returnBytes = _returnBytes;
	}
}
