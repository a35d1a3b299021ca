/*
 * Runs one scheduled pass. It can log JVM memory first, then calls internalExecute on the single
 * configured task and after that on each task in the list, in index order. All three settings are
 * set through setters before execute() is called.
 */
package com.calbedor.cis4.timer.suite;

import com.calbedor.cis4.timer.ITimeExecuteTask;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * 定时任务通用实现 
 * 
 * 主要参数为
 * <li>timeExecuteTask</li>定义定时任务的执行方式
 * <li>logjvmmemory</li>定义是否打印JVM运行时信息
 * <li>tasks</li>额外定义的需要执行的定时任务列表
 * 
 * <p>执行逻辑为判断是否需要打印JVM运行时信息，有则打印JVM内存信息
 * <li>如果指定了timeExecuteTask属性，则执行timeExecuteTask.internalExecute()
 * <li>如果指定了tasks属性，则顺序循环中执行所有的tasks列表，对每个task.internalExecute()
 */

public class TimeExecuteSuite {

	private Logger log = Logger.getLogger(getClass());
	
	private boolean logjvmmemory;
	
	private ITimeExecuteTask timeExecuteTask;
	
	private List tasks;
	
	/**
	 * 执行任务
	 * 
	 */
	public void execute()	{
		if (this.logjvmmemory) {
			// Byte counts are divided down to whole megabytes, e.g. 536870912 becomes 512M.
			log.info("TRSCIS: JVM totalMemory is " + Runtime.getRuntime().totalMemory()/1024/1024 
					+ "M, maxMemory is " + Runtime.getRuntime().maxMemory()/1024/1024 
					+ "M, freeMemory is " + Runtime.getRuntime().freeMemory()/1024/1024 + "M");
		}
		try{
			if(timeExecuteTask != null){
				timeExecuteTask.internalExecute();
			}
			if(tasks != null){
				for(int i = 0; i < tasks.size(); i ++){
					ITimeExecuteTask task  = (ITimeExecuteTask)tasks.get(i);
					task.internalExecute();
				}
			}
		}
		catch(Exception e){
			// One try covers every task, so an exception stops the rest of this pass. It is
			// printed and logged, not rethrown.
			e.printStackTrace();
			log.error("执行失败." + e);
		}			
	}	
	
	/**
	 * 设置是否输出Jvm内存信息
	 */
	public void setLogjvmmemory(boolean logjvmmemory)
	{
		this.logjvmmemory = logjvmmemory;
	}

	/**
	 * 额外定义的需要执行的定时任务列表
	 */
	public void setTasks(List tasks) {
		this.tasks = tasks;
	}

	/**
	 * 定义定时任务的执行方式
	 */
	public void setTimeExecuteTask(ITimeExecuteTask timeExecuteTask) {
		this.timeExecuteTask = timeExecuteTask;
	}


}
