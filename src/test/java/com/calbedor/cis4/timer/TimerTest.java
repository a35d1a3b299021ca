/*
 * Checks that the scheduled suite runs its leading task and then its listed tasks in order,
 * halting at the first that throws. Also checks that the user sweep drops sessions from the shared
 * platform user map once they are idle past their limit.
 */
package com.calbedor.cis4.timer;

import com.calbedor.cis4.bean.SysUser;
import com.calbedor.cis4.bean.User;
import com.calbedor.cis4.timer.suite.BasicExecuteTask;
import com.calbedor.cis4.timer.suite.TimeExecuteSuite;
import com.calbedor.cis4.timer.task.UserStatusCheckTask;
import com.calbedor.cis4.timer.task.UserStatusData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import junit.framework.TestCase;

/**
 * W6 the scheduled suite and the user sweep.
 */
public class TimerTest extends TestCase {
	private List ran = new ArrayList();

	private BasicExecuteTask task(final String name, final boolean fail) {
		return new BasicExecuteTask() {
			public void execute() {
				ran.add(name);
				if (fail) throw new IllegalStateException(name);
			}
		};
	}

	public void testSuiteOrderAndStop() throws Exception {
		TimeExecuteSuite suite = new TimeExecuteSuite();
		suite.setLogjvmmemory(true);
		suite.setTimeExecuteTask(task("first", false));
		// b throws, so c never runs, and execute returns without passing the exception on.
		suite.setTasks(Arrays.asList(new Object[] { task("a", false), task("b", true), task("c", false) }));
		suite.execute();
		assertEquals(Arrays.asList(new String[] { "first", "a", "b" }), ran);
	}

	private static User user(String id, long idleMillis, long maxSeconds) {
		User user = new User();
		SysUser sysUser = new SysUser();
		sysUser.setUserid(id);
		user.setSysuser(sysUser);
		user.setLastaccessedtime(System.currentTimeMillis() - idleMillis);
		user.setMaxinactiveinterval(maxSeconds);
		return user;
	}

	public void testSweepRemovesExpiredUsers() throws Exception {
		// The map is static and shared, so it is cleared first. s2 is idle 1801 s against an 1800
		// s limit, and s4, with a limit of -1, is removed as well.
		HashMap users = UserStatusData.getPlatformUsers();
		users.clear();
		users.put("s1", user("live", 1000, 1800));
		users.put("s2", user("idle", 1801 * 1000L, 1800));
		// idle for 30 days: more milliseconds than an int holds
		users.put("s3", user("gone", 30L * 24 * 3600 * 1000, 1800));
		users.put("s4", user("never", 0, -1));
		new UserStatusCheckTask().internalExecute();
		assertEquals(Arrays.asList(new String[] { "s1" }), new ArrayList(users.keySet()));
	}
}
