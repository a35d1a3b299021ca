/*
 * Gives each thread its own RobotBean per instance. getRobotBean creates and stores a fresh bean
 * on the first call from a thread, so it never returns null, and setRobotBean replaces that
 * thread's bean.
 */
package com.calbedor.cis4.socket.impl;

import com.calbedor.cis4.socket.config.RobotBean;

public class SocketData {
	private ThreadLocal robotLocal = new ThreadLocal();
	/**
	 * 取得当前对象的ThreadLocal
	 */
	public RobotBean getRobotBean(){
		RobotBean robotBean = (RobotBean)robotLocal.get();
		if(robotBean == null){
			robotBean = new RobotBean();
			robotLocal.set(robotBean);
		}
		return robotBean;
	}
	
	/**
	 * 设置当前对象的ThreadLocal
	 * @param robotBean
	 */
	public void setRobotBean(RobotBean robotBean){
		robotLocal.set(robotBean);
	}
}
