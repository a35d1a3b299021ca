/*
 * Keeps received packets in a bounded in-memory FIFO list that all threads share. addByte appends
 * to the tail and, once the list holds maxByteNum entries, drops the head first. getByte takes
 * from the head, or returns null when the list is empty. The inherited ServerByteNum counters
 * record every add and every drop. writeFile stores one packet under executePath plus a relative
 * folder, in a subfolder named from a generated id.
 */
package com.calbedor.cis4.socket.impl;

import com.calbedor.cis4.socket.config.RobotString;
import com.calbedor.cis4.util.ConstUtil;
import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.cis4.util.FileUtil;
import com.calbedor.cis4.util.GenerateUtil;
import com.calbedor.cis4.util.XmlUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 类功能描述	：用于缓存字节流
 *          将采集结果存放内存中（超过最大缓存个数时丢弃最早的数据）
 */
public class ServerByteData extends ServerByteNum{
	private final static Logger log = Logger
			.getLogger(ServerByteData.class);
	
	public static String executePath;
	
	/**
	 * Capacity of the list. When full, each add evicts the oldest entry: with 1000 held, adding a
	 * 1001st removes index 0 first, so the size stays 1000.
	 */
	public static long maxByteNum = 1000;	// 最大缓存个数

	private static String fileExtName = ".byte";
	
	/**
	 * Raw list of RobotString. getByte and addByte synchronize on this same object, so taking and
	 * adding never interleave.
	 */
	private static List bytes = new LinkedList();
	
	public ServerByteData() {
		
	}
	
	public static int countBytes(){
		return bytes.size();
	}
	
	/**
	 * 从缓存中获得一个字节流对象
	 * @return
	 */
	public static RobotString getByte(){
		try{
			synchronized(bytes){
				// Removing index 0 yields the oldest packet, so callers consume in arrival order;
				// the method falls through to null when nothing is queued.
				if(bytes.size()>0) return (RobotString)bytes.remove(0); 
			}
		}catch(Exception e){
			log.error("获取字节缓存错误！ 文件总数："+getByteFileNum()+" 累计总数："+getByteTotalNum()+" "+e);
		}
		return null;
	}
	
	/**
	 * 将字节流加入缓存
	 * @param b
	 */
	public static void addByte(RobotString b){
		// Counted before the lock and before any capacity check, so the total includes packets
		// that are later evicted.
		setByteTotalNum(1);
		
		synchronized(bytes){
			if(bytes.size()<maxByteNum){
				bytes.add(b);
				// The early return means byteFileNum is incremented only on the eviction path
				// below, once per dropped packet.
				return;
			}
			bytes.remove(0);
			bytes.add(b);
		}
		setByteFileNum(1);
	}

	private static void writeFile(String relfolder,RobotString b){
		// 写文件
		String filename = "";
		try{
			String docid = GenerateUtil.generate16();
			int doclen = 6;
			
			String dir = docid;
			// Ids longer than six characters contribute only their first six to the subfolder
			// name, so ids sharing that prefix land in the same subfolder.
			if(docid.length()>doclen) dir = docid.substring(0,doclen);
			String folder = executePath+relfolder;
			if(!(new File(folder)).exists()){
				FileUtil.createFolder(folder);
			}
			String sep = ConstUtil.DIR_SEPERATOR;
			
			folder += sep+dir;
			
			if(!(new File(folder)).exists()){
				FileUtil.createFolder(folder);
			}
			// 目录/id前一部分/id.byte
			filename = folder+sep+docid+fileExtName;
			File file = new File(filename);
			// An existing file is never overwritten; the clash is only logged and the packet is
			// not stored.
			if(!file.exists()){
				try{
					XmlUtil.writeObject(filename,b);
				}catch(Exception e){
					log.error(filename+"\t"+e);
				}
			}else{
				log.error("错误不应该发生("+relfolder+")！"+filename);
			}
		}catch(Throwable e){
			log.error("写数据("+relfolder+")错误！"+filename+"\t"+ExceptionUtil.getErrorCodeLine(e));
		}
	}
}
