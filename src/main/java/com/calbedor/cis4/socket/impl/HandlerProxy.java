/*
 * Hands out a new SocketProxy, typed as IRobotSocket, on each call.
 */
package com.calbedor.cis4.socket.impl;

import com.calbedor.cis4.socket.IRobotSocket;

/**
 * 取得经SocketHandler处理的IRobotSocket实现
 */
public class HandlerProxy {

	public IRobotSocket getHandlerImpl() {
		return new SocketProxy();
	}
}
