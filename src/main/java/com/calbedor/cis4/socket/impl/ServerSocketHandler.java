/*
 * Runs worker threads that serve accepted sockets taken from one static queue. processRequest
 * appends a socket and wakes the waiting workers. Each run loop waits while the queue is empty,
 * takes the head, and serves that connection until the peer closes it. Serving means reading each
 * packet, replying with a status packet, and then storing the packet through
 * ServerByteData.addByte.
 */
package com.calbedor.cis4.socket.impl;

import com.calbedor.cis4.socket.config.RobotString;
import com.calbedor.cis4.util.ExceptionUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 类功能描述	：服务端socket处理类
 *          1.等待处理socket连接请求
 *          2.有连接请求时处理														
 */
public class ServerSocketHandler implements Runnable {
	private final Logger log = Logger.getLogger(getClass());

	/**
	 * Holds the connection currently being served, so each handler instance must be driven by only
	 * one thread.
	 */
	protected Socket socket;

	protected static List socketPools = new LinkedList();
	public static int socketSleep = 10;

	public ServerSocketHandler() {
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		while (true) {
			synchronized (socketPools) {
				// Rechecked in a loop because notifyAll wakes every worker, but only the first to
				// reacquire the lock gets the socket; the others go back to waiting.
				while (socketPools.isEmpty()) {
					try {
						socketPools.wait(); // 等待请求连接池添加请求
					} catch (InterruptedException ie) {
						log.error(ExceptionUtil.getErrorCodeLine(ie));
					}
				}
				// Taken while still holding the lock, so no two workers ever receive the same
				// socket.
				socket = (Socket) socketPools.remove(0);
			}
			// Served outside the lock, so other workers can take and serve queued sockets
			// meanwhile.
			handleConnection(); // 处理请求
			
			try{
				// Pause in milliseconds after each finished connection, before this worker looks
				// at the queue again.
				Thread.sleep(socketSleep);
			}catch(InterruptedException e){
				log.error(ExceptionUtil.getErrorCodeLine(e));
			}
		}
	}

	/**
	 * 将请求存入请求连接池
	 * @param socket
	 */
	public static void processRequest(Socket socket) {
		synchronized (socketPools) { // 加锁
			// Inserting at index size appends to the tail, keeping first-come first-served order
			// with the removal at index 0.
			socketPools.add(socketPools.size(), socket);
			socketPools.notifyAll(); // 有请求连接池添加请求
		}
	}

	/**
	 * 处理连接
	 */
	public void handleConnection() {
		DataOutputStream out = null;//定义输出流对象
		DataInputStream in = null;//定义输入流对象
		try {
			// 获得输出流对象
			out = new DataOutputStream(socket.getOutputStream());
			// 获得输入流对象
			in = new DataInputStream(socket.getInputStream());
			while (true) {
				// 从输入流中读取数据
				log.debug("开始接收数据："+socket.getInetAddress()+":"+socket.getPort());
				
				// 1.对头进行处理
				int data = in.read();	// 读取的是8位二进制数
				// A value of -1 means end of stream, i.e. the peer closed. The loop ends and the
				// finally block closes both streams.
				if(data==-1) {	// 没有数据
					log.debug("socket线程：("+Thread.currentThread().getId()+")结束！字节数："+ServerByteData.getByteTotalNum());
					break;
				}
				
				long startTime = System.currentTimeMillis();
				
				byte[] bytes = new byte[1];
				// This byte was already consumed to detect end of stream, so it is handed to
				// receiveStream together with the stream rather than lost.
				bytes[0] = (byte)data;	// 转换为字节类型

				RobotString robotString = SocketUtils.receiveStream(in,bytes);
				
				// 2.接收完数返回处理完毕
				byte[] requestData = SocketUtils.packageData(robotString.getStatus(),null);
				// The acknowledgement carrying the packet's status goes back to the client before
				// the packet is queued.
				SocketUtils.sendStream(out,requestData);
				// 3.添加字节流
				ServerByteData.addByte(robotString);
				
				long time = System.currentTimeMillis()-startTime;
				log.info("socket("+Thread.currentThread().getId()+") 字节："+ServerByteData.countBytes()+"/"+ServerByteData.getByteTotalNum()+" "+robotString.getContent().length+" 时间："+time+"(ms)");
			}
		} catch (IOException e) {
			System.out.println("socket reset."+e);
		}catch(ExceptionUtil e){
			log.error(ExceptionUtil.getErrorCodeLine(e));
	    }
		finally {
			try {
				//关闭连接			
				if (in != null)
					in.close();
				if (out != null)
					out.close();
	
			} catch (Exception ioe) {
				log.error(ExceptionUtil.getErrorCodeLine(ioe));
			}
		}
	}
}
