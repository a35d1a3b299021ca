/*
 * Limits login attempts for each pair of user id and IP. It keeps one ErrorLoginBean per pair in a
 * static list guarded by the class lock. check counts a call as an attempt and returns false once
 * the limit is reached within the time window. clean drops the pair's record.
 */
package com.calbedor.cis4.util;

import java.util.ArrayList;
import java.util.List;

public class ErrorLoginLogic 
{

	/**
	 * With the default of 5, check returns true for the first five calls in a window and false
	 * from the sixth.
	 */
	private static int maxErrorCount=5;
	/**
	 * 3*60*1000 = 180000 ms, so the window is three minutes.
	 */
	private static long maxErrorLastTime=3*60*1000;
	
	private static List loginBean = new ArrayList();
	
	
	public static synchronized boolean check(String userid ,String loginip)
	{
		
		for(int i=loginBean.size() -1; i>=0;i--)
		{
		
			ErrorLoginBean bean=(ErrorLoginBean)loginBean.get(i);
			if (bean.getUserid().equals(userid) && bean.getLoginip().equals(loginip))
			{
			
				long diffTime = System.currentTimeMillis() - bean.getLasttime(); 
				
				// An expired record is removed without being replaced, so the next call creates a
				// new record with a count of 1.
				if (diffTime >=maxErrorLastTime)
				{
					
					loginBean.remove(i);
					return true;
					
				}
				else
				{
					// A refused call leaves lasttime unchanged, so the block lifts 180000 ms after
					// the last counted attempt.
					if (bean.getErrcount()>=maxErrorCount)
					{
						
						
						return false;	

					}
					else
					{
						bean.setErrcount(bean.getErrcount()+1);
						bean.setLasttime(System.currentTimeMillis());
						return true;
					}
					
					
				}
				
			}
		}
		
		ErrorLoginBean bean= new ErrorLoginBean();
		bean.setUserid(userid);
		bean.setErrcount(1);
		bean.setLasttime(System.currentTimeMillis());
		bean.setLoginip(loginip);
		
		loginBean.add(bean);	
		return true;
	}
	
	
	public static synchronized void clean(String userid,String loginip)
	{
		for(int i=loginBean.size() -1; i>=0;i--)
		{
			ErrorLoginBean bean=(ErrorLoginBean)loginBean.get(i);
			if (bean.getUserid().equals(userid) && bean.getLoginip().equals(loginip))
			{
				loginBean.remove(i);
				return;
			}
		}
	}
	
	public static void setMaxErrorCount(int maxErrorCount) {
		ErrorLoginLogic.maxErrorCount = maxErrorCount;
	}
	
	public static void setMaxErrorLastTime(long maxErrorLastTime) {
		ErrorLoginLogic.maxErrorLastTime = maxErrorLastTime;
	}
	
}
