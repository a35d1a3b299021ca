/*
 * Client side that sends one command to a collection tool over TCP and records the reply in the
 * calling thread's RobotBean. socketConnect prefixes the send code with the configured key,
 * packages it with the send bytes through SocketUtils, and stores the bean. callSocket then
 * connects with the configured timeouts and sends. Unless no-wait is set, it reads one reply whose
 * status and content become the bean's return code and return bytes. IO and ExceptionUtil failures
 * are rethrown as ExceptionUtil with the host and port added. The bean lives in SocketData's
 * per-thread slot, so both steps must run on the same thread.
 */
package com.calbedor.cis4.socket.impl;

import com.calbedor.cis4.socket.config.RobotBean;
import com.calbedor.cis4.socket.config.RobotString;
import com.calbedor.cis4.socket.config.RobotValue;
import com.calbedor.cis4.util.ConstUtil;
import com.calbedor.cis4.util.ExceptionUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;

import org.apache.log4j.Logger;

/**
 * 类功能描述	：socket连接工具
 */
public class SocketConnect extends SocketData{
	private final Logger log = Logger.getLogger(getClass());

	/**
	 * 1.根据发送数据源信息 2.获得连接 3.获得输入/输出流 4.发送数据信息 5.接收返回结果 6.关闭连接
	 * @throws ExceptionUtil
	 */
	protected void socketConnect() throws ExceptionUtil{
		RobotBean robotBean =  this.getRobotBean();
		// 处理字节流
		robotBean.setSendCode(robotBean.getRobotConfig().getRobotvalue() + robotBean.getSendCode()); // 命令前带上key
		robotBean.setSendBytes(SocketUtils.packageData(robotBean.getSendCode(), robotBean.getSendBytes()));
		// Stored back so callSocket, which re-reads the thread's bean, sees the packaged bytes.
		this.setRobotBean(robotBean);
		
		log.info("Socket信息 " + this.outInfoDetal(robotBean));

		// 调用Socket连接方法
		this.callSocket();
	}
	
	/**
	 * 给采集工具发送请求并获得反馈(调用服务器信息)
	 * @throws ExceptionUtil
	 */
	private void callSocket() throws ExceptionUtil {
		Socket socket = null;
		DataOutputStream out = null;//定义输出流对象
		DataInputStream in = null;//定义输入流对象
		RobotBean robotBean =  this.getRobotBean();

		try {
			// 建立连接对象
			if(ConstUtil.JAVA_VERSION.indexOf("1.5")>=0){
				//1.5
				socket = new Socket(Proxy.NO_PROXY);
			}else{
				//1.6
				socket = new Socket();
			}
			
			// 建立连接对象 1.超时时间响应
			SocketAddress socketAddress = new InetSocketAddress(robotBean.getRobotConfig().getRobothost(),robotBean.getRobotConfig().getRobotport());
			// Timeouts are configured in seconds and multiplied to milliseconds: a link timeout of
			// 5 waits at most 5000 ms to connect.
			socket.connect(socketAddress,robotBean.getRobotConfig().getLinkTimeout()*1000);
			// 2.数据传输读取超时时间
			socket.setSoTimeout(robotBean.getRobotConfig().getReadWriteTimeout()*1000);
			// 3.取消Nagle缓冲算法
			socket.setTcpNoDelay(true);
			
			// 获得输出流对象
			out = new DataOutputStream(socket.getOutputStream());
			// 获得输入流对象
			in = new DataInputStream(socket.getInputStream());
			// 给采集工具发送信息
			SocketUtils.sendStream(out, robotBean.getSendBytes());

			// With no-wait set, the return code and return bytes keep whatever values the bean
			// already had.
			if (!robotBean.isNoWaitReceiveDataPackage()) {
				// 接收数据
				RobotString robotString = SocketUtils.receiveStream(in);
				int returnCode = robotString.getStatus();	// 状态码
				byte[] receiveBytes = robotString.getContent();	// 状态值
				
				// 返回码非0时减去65536转为负数
				if(returnCode!=0) returnCode -= 0x10000;

				if (returnCode != 0)
					log.error("采集工具命令执行失败!" + returnCode);
				
				robotBean.setReturnCode(returnCode);
				robotBean.setReturnBytes(receiveBytes);
				this.setRobotBean(robotBean);
			}
		} catch (IOException e) {
			log.error(outInfoDetal(robotBean)+" IO错误("+RobotValue.ROBOT_RETURNERROR_IO+") " + e.getMessage());
			// IO failures become ExceptionUtil with ROBOT_RETURNERROR_IO, keeping the original
			// message as the root cause.
			throw new ExceptionUtil(RobotValue.ROBOT_RETURNERROR_IO, "连接错误!请检查采集工具地址和端口是否正确以及服务是否已启动!" + this.outAddress(robotBean), e.getMessage() + " IO错误!");
		} catch (ExceptionUtil e) {
			log.error(outInfoDetal(robotBean)+" 错误("+ e.getErrNo() + ") " + e.getRootCause());
			// Rewrapped with the same error number, adding the address to the message.
			throw new ExceptionUtil(e.getErrNo(), "数据错误!请检查采集工具地址和端口是否正确以及服务是否已启动!" + this.outAddress(robotBean), e.getRootCause());
		} finally {
			try {
				// 关闭连接
				if (in != null)
					in.close();
				if (out != null)
					out.close();

				if (socket != null)
					socket.close();

			} catch (Exception ioe) {
				log.error("采集工具连接关闭错误!" + this.outInfoDetal(robotBean) + ioe);
			}
		}
	}

	/**
	 * Builds a one-line description of the connection settings and the command for logs. When the
	 * return code is negative, it also appends text decoded from the return bytes. Decode failures
	 * are only logged, so building the text does not throw for that step.
	 */
	private String outInfoDetal(RobotBean robotBean) {
		if (robotBean.getRobotConfig() == null)	return "";
		
		String retString = "参数：" + robotBean.getRobotConfig().getRobothost() + " " + robotBean.getRobotConfig().getRobotport() + " "
				+ robotBean.getRobotConfig().getRobotvalue() + " " + robotBean.getRobotConfig().getCharset() 
				+ " "+ robotBean.getRobotConfig().getMachineCode();
		retString += " " + robotBean.getRobotConfig().getBufferBlock() + " " + robotBean.getRobotConfig().getReadWriteTimeout()
				+ " " + robotBean.getRobotConfig().getLinkTimeout() + " " + robotBean.getRobotConfig().getSaveData();
		retString += " 命令码:" + robotBean.getSendCode();

		if (robotBean.getReturnCode() < 0) {
			retString += "  返回码：" + robotBean.getReturnCode();
			try {
				byte[] bytes = SocketUtils.getRobotValue(0, robotBean.getReturnBytes(), 2).getContent();
				String errorString = SocketUtils.getString(bytes);
				retString += "  返回值：" + errorString;
			} catch (Exception e) {
				log.error("errInfo4:" + e);
			}
		}
		return "(" + retString + ") ";
	}

	private String outAddress(RobotBean robotBean) {
		if (robotBean.getRobotConfig() == null)	return "";
		
		return " (地址：" + robotBean.getRobotConfig().getRobothost() + " 端口：" + robotBean.getRobotConfig().getRobotport() + ") ";
	}
}
