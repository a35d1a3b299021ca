/*
 * Dynamic-proxy handler around an IRobotSocket that routes each call by method name. Setters pass
 * straight through, and setCommand first resets the target's data with initData. Getters other
 * than getRobotParams first run checkExecute, then call through only when the return code is 0.
 * Otherwise the target's error string is returned for getReturnLog, or thrown as ExceptionUtil for
 * every other getter. Names matching neither branch are logged and yield null.
 */
package com.calbedor.cis4.socket.impl;

import com.calbedor.cis4.socket.IRobotSocket;
import com.calbedor.cis4.socket.config.RobotValue;
import com.calbedor.cis4.util.ExceptionUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * 类功能描述	：socket操作实现类
 *          对返回结果进行判断
 *           
 */
public class SocketHandler implements InvocationHandler {
	private final Logger log = Logger.getLogger(getClass());
	
	private Object object;
	public SocketHandler(Object object){
		super();
		this.object = object;
	}
	
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// 执行方法
		IRobotSocket socketImpl = (IRobotSocket)object;
		String methodName = method.getName();

		// indexOf matches "set" anywhere in the name, not only as a prefix, and this test runs
		// first, so a name containing both "set" and "get" takes the setter branch.
		if(methodName.indexOf("set")>=0){	// 设置数据
			if(methodName.indexOf("setCommand")>=0){
				socketImpl.initData();
			}
			return method.invoke(object, args);
		}else if(methodName.indexOf("get")>=0){
			if(methodName.indexOf("getRobotParams") >=0 ) return method.invoke(object, args);	
			
			//0.判断是否已执行
			socketImpl.checkExecute();
			
			//1.获得返回码
			long returnCode = socketImpl.getReturnCode();
			if(returnCode==0){
				//2.调用服务
				try{
					// Method.invoke wraps what the target throws, so getCause holds the real
					// exception. An ExceptionUtil cause keeps its error number; anything else maps
					// to ROBOT_RETURNERROR_UNKNOWN.
					return method.invoke(object, args);
				}catch(Exception e){
					log.error(ExceptionUtil.getErrorCodeLine(e));
					
					int errNo = RobotValue.ROBOT_RETURNERROR_UNKNOWN;
					if(e.getCause() instanceof ExceptionUtil){
						errNo = ((ExceptionUtil)e.getCause()).getErrNo();
					}					
					// 获得全部信息
					this.throwsExceptionUtil(args, methodName, e.getCause().getMessage(), errNo);
				}
			}else{// 获得返回单个误错信息
				String returnLog = socketImpl.getString();		
				// Index 0 requires the name to start with getReturnLog. Every other getter gets
				// the error rethrown with ROBOT_RETURNERROR_NOMETHOD.
				if(methodName.indexOf("getReturnLog")==0) return returnLog;						
				// 获得全部信息
				this.throwsExceptionUtil(args, methodName, returnLog, RobotValue.ROBOT_RETURNERROR_NOMETHOD);
			}
		}
		// Reached only when the name contains neither "set" nor "get", since throwsExceptionUtil
		// always throws.
		log.error("没有可执行的方法！"+methodName);		
		return null;
	}
	
	/**
	 * 捕获异常信息转换为ExceptionUtil抛出
	 * @param args
	 * @param methodName
	 * @param returnLog
	 * @param errNo
	 * @throws ExceptionUtil
	 */
	private void throwsExceptionUtil(Object[] args, String methodName, String returnLog, int errNo) throws ExceptionUtil{
		// Arguments are joined with tabs only for the log line; the thrown exception carries just
		// the error number and message.
		String argString = "";
		if(args!=null){
			for(int i=0;i<args.length;i++){
				argString += args[i] + "\t";
			}
		}
		log.error("方法名："+methodName+"\t参数列表："+argString+"\t异常："+returnLog);
		throw new ExceptionUtil(errNo,returnLog);
	}
}
