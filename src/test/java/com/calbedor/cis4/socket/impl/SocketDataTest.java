/*
 * Manual check over saved packet files. It lists everything under EXECUTE_PATH/datas, keeps names
 * containing the receive-data marker, and loads each into a proxied IRobotSocket. It then reads a
 * two-byte code from the raw content. For the three codes labelled in the comments it prints a
 * fixed sequence of string and stream fields. Any exception is printed per file, and the loop
 * moves on.
 */
package com.calbedor.cis4.socket.impl;

import com.calbedor.cis4.socket.IRobotSocket;
import com.calbedor.cis4.util.ConstUtil;
import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.cis4.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * 	类功能描述	：数据测试类														
 */
public class SocketDataTest {

	public static void main(String[] args) {
		
		// the packets that SocketUtils saves when saveData is true
		List files = FileUtil.listAllFiles(ConstUtil.EXECUTE_PATH + ConstUtil.DIR_SEPERATOR + "datas");
		for(int j=0;j<files.size();j++){
			try{
				String filename = (String)files.get(j);
				// Files whose path lacks the receive-data marker are skipped.
				if(filename.indexOf("接收数据")==-1) continue;
				
				byte[] content = FileUtil.readFileByte(new File(filename));
				if(content==null) continue;
				
				System.out.println("文件名:"+filename+" 长度："+content.length);
			
				IRobotSocket robotSocket = new HandlerProxy().getHandlerImpl();
				robotSocket.setReceiveBytes(content);
					
				// 跳过前14个字节
				for(int i=0;i<14;i++){
					// Each call passes through the SocketHandler proxy, so checkExecute and the
					// return-code check run before the target's getByte.
					robotSocket.getByte();
				}				
				// 获得returncode
				byte[] str = new byte[2];
				for(int i=0;i<2;i++){
					// Bytes are copied in reverse: str[0] gets content[9] and str[1] gets
					// content[8].
					str[i] = content[9-i];
				}

				int returnCode = new Long(SocketUtils.getLongFromBytes(str)).intValue();
				System.out.println("returnCode="+returnCode);
				if(returnCode==6001){	// 采集资讯
					String value = "";
					for(int i=1;i<=51;i++){
						// Of the 51 fields read in this order, only numbers 29, 30 and 39 are read
						// with getStream; the order must match the packet's field layout.
						if(i==29 || i==30 || i==39){
							value = robotSocket.getStream();
							System.out.println("urlcontent getStream("+Thread.currentThread().getId()+"):"+value);							
						}else{
							value = robotSocket.getString();
							System.out.println("urlcontent getString("+Thread.currentThread().getId()+"):"+value);
						}
					}	
				}else if(returnCode==6002){	// 采集图片
					String value = "";
					for(int i=1;i<=7;i++){
						// Only the seventh and last field is read as a stream.
						if(i==7){
							value = robotSocket.getStream();
							System.out.println("urlimage getStream("+Thread.currentThread().getId()+"):"+value);
						}else{
							value = robotSocket.getString();
							System.out.println("urlimage getString("+Thread.currentThread().getId()+"):"+value);
						}						
					}
				}else if(returnCode==6003){	// 采集表型
					String value = "";
					for(int i=1;i<=3;i++){
						if(i==3){
							value = robotSocket.getStream();
							System.out.println("urltable getStream("+Thread.currentThread().getId()+"):"+value);
						}else{
							value = robotSocket.getString();
							System.out.println("urltable getString("+Thread.currentThread().getId()+"):"+value);
						}						
					}
				}				
			}catch(Exception e){
				
				// Caught per file, so one unreadable file does not stop the rest.
				System.out.println(ExceptionUtil.getErrorCodeLine(e));
				
			}
		}
	}
}
