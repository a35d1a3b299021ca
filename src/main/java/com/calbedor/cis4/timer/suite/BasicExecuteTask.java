/*
 * Base timer task whose internalExecute does nothing but call the subclass's execute, which
 * declares no checked exceptions.
 */
package com.calbedor.cis4.timer.suite;

import com.calbedor.cis4.timer.ITimeExecuteTask;
import com.calbedor.cis4.util.ExceptionUtil;

/**
 * 定时任务基类，子类在execute()中实现具体任务
 */
public abstract class BasicExecuteTask implements ITimeExecuteTask {

	public void internalExecute() throws ExceptionUtil {
		execute();
	}

	public abstract void execute();
}
