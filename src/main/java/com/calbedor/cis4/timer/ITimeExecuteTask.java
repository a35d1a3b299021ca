/*
 * Single-method contract for a unit of scheduled work that may throw ExceptionUtil.
 */
package com.calbedor.cis4.timer;

import com.calbedor.cis4.util.ExceptionUtil;

public interface ITimeExecuteTask {

	public void internalExecute() throws ExceptionUtil;
}
