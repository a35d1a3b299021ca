/*
 * Process-wide counters shared by subclasses. The setters add their argument to the stored value
 * under the class lock rather than replace it, and the getters read without locking.
 */
package com.calbedor.cis4.socket.impl;

public class ServerByteNum {
	private static long byteTotalNum;	// 获取字节流的总的累计数
	private static long byteFileNum;	// 获取字节流的文件总数
	
	public ServerByteNum() {
		
	}
	
	public static long getByteTotalNum(){
		return byteTotalNum;
	}
	public synchronized static void setByteTotalNum(long byteTotalNum){
		ServerByteNum.byteTotalNum += byteTotalNum;
	}
	
	public static long getByteFileNum(){
		return byteFileNum;
	}
	public synchronized static void setByteFileNum(long byteFileNum){
		ServerByteNum.byteFileNum += byteFileNum;		
	}
}
