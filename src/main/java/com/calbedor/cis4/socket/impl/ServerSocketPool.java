/*
 * Starts the receiving server. setUpHandlers launches maxConnections worker threads.
 * acceptConnections then blocks for good, accepting on listenPort and passing each socket to
 * ServerSocketHandler's shared queue. Handlers must be started first, because acceptConnections
 * never returns normally.
 */
package com.calbedor.cis4.socket.impl;

import com.calbedor.cis4.util.ExceptionUtil;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * 类功能描述	：服务端SocketPool类
 *          1.创建ServerSocket																
 */
public class ServerSocketPool {
	private final Logger log = Logger.getLogger(getClass());

	protected int listenPort = 8600;

	/**
	 * Number of worker threads, hence the most connections served at once; further accepted
	 * sockets wait in the queue.
	 */
	protected int maxConnections = 3; // 请求连接池中最大连接数

	/**
	 * Backlog given to ServerSocket: how many not-yet-accepted connections the operating system
	 * may hold.
	 */
	protected int queueLength = 5; // 最大队列大小

	protected ServerSocket serverSocket;

	public ServerSocketPool(int listenPort, int maxConnections, int queueLength) {
		this.listenPort = listenPort;
		this.maxConnections = maxConnections;
		this.queueLength = queueLength;
	}

	/**
	 * 初始化请求连接池
	 */
	public void setUpHandlers() {
		for (int i = 0; i < maxConnections; i++) {	//socket
			// Logs the id of the thread calling setUpHandlers, not the id of the worker being
			// started.
			log.info("Socket线程" + Thread.currentThread().getId() + " start...");
			ServerSocketHandler currentHandler = new ServerSocketHandler();
			new Thread(currentHandler, "SocketHandler" + i).start();
		}
	}

	public void acceptConnections() {
		try {
			ServerSocket server = new ServerSocket(listenPort, queueLength);
			while (true) {
				Socket socket = server.accept();
				log.debug("新连接："+socket.getInetAddress()+":"+socket.getPort());
				handleConnection(socket);
			}
		} catch (BindException be) {
			log.error(ExceptionUtil.getErrorCodeLine(be));
		} catch (IOException ioe) {
			log.error(ExceptionUtil.getErrorCodeLine(ioe));
		}
	}

	/**
	 * 将请求连接存入请求池
	 * @param socket
	 */
	protected void handleConnection(Socket socket){	
		ServerSocketHandler.processRequest(socket);
	}

	/*
	 * 功能：  服务（主类）
	 */
	public static void main(String[] args) {
		ServerSocketPool server = new ServerSocketPool(8600, 3, 5);
		server.setUpHandlers();
		server.acceptConnections();
	}
}
