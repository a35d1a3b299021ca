/*
 * Scheduled task that prunes the platform user map of sessions that have been idle past their
 * limit. execute() is synchronized on the task instance. checkUserStat walks the map, collects the
 * expired session ids, and removes them only after iteration ends.
 */
package com.calbedor.cis4.timer.task;

import com.calbedor.cis4.bean.SysUser;
import com.calbedor.cis4.bean.User;
import com.calbedor.cis4.timer.suite.BasicExecuteTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 检测平台用户的状态
 * 
 * 
 */

public class UserStatusCheckTask extends BasicExecuteTask{

	private Logger log = Logger.getLogger(getClass());
	
	/**
	 * 对平台的所有用户进行判断其是否已经下线
	 */
	public synchronized void execute() {
		// 平台
		checkUserStat("平台",UserStatusData.getPlatformUsers());
	}

	/**
	 * 根据用户登录超时时间设置，检测已存入Map内的用户的状态，如果这些用户已经下线，则把该用户从Map内删除
	 * 
	 * @param showName
	 *            显示用户类型，平台还是非平台
	 * @param userMap
	 *            要检测的用户Map
	 */
	public void checkUserStat(String showName,HashMap userMap) {
		int origSize = userMap.size();
		if(origSize > 0){

			log.info(showName + "目前连接SESSION数：" + origSize);
		
			// Removal waits for this list because removing from a HashMap while its entry iterator
			// is open makes the iterator fail.
			List removeList = new ArrayList();
		    
		    Iterator iter = userMap.entrySet().iterator();
			
		    while (iter.hasNext()) {
		    	//定义SESSIONID
				String sessionid = "";
		    	//定义用户名
				String userid = "";
				
				try{
			    	Map.Entry entry = (Map.Entry) iter.next();
			    	//得到SESSIONID
			    	sessionid = (String)entry.getKey();
			    	//得到user对象
					User user = (User)entry.getValue();
					//得到SysUser
					SysUser sysUser = user.getSysuser();
					//得到用户名
					userid = sysUser.getUserid();
					log.info("  检查用户:" + userid +"的空闲时间");
					
					//得到SESSION最大生存时间，单位为秒
					long lMaxTime = user.getMaxinactiveinterval();
					//SESSION最后访问时间
					long lLastTime = user.getLastaccessedtime();

					//已空闲时间，单位为秒
					int idletime = (int) ((System.currentTimeMillis() - lLastTime) / 1000);
					
					log.info("    SESSIONID:" + sessionid + " " +
								"SESSION最大生存期为：" + lMaxTime +"秒   "+
								"目前已空闲：" + idletime +"秒");
					
					//判断当前SESSION是否已经失效
					if (idletime < lMaxTime && lMaxTime > -1){//session还未失效，不做任何处理
						continue;
					}
					log.info("    用户:" + userid + "已经失效！");
					removeList.add(sessionid);
				}
				catch(IllegalStateException e){
					log.info("    用户:" + userid + "已经失效！！");
					removeList.add(sessionid);
				}
		    }
		    //从map中移除己失效SESSION
		    for(int i=0;i<removeList.size();i++){
		    	userMap.remove(removeList.get(i));
		    }
		    
		    log.info(showName+"检测用户状态完成！清除无效SESSION数："+removeList.size());
		}
	}

}
