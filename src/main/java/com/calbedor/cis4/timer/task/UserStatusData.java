/*
 * Exposes one static map by reference, so every caller reads and changes the same instance for the
 * life of the process.
 */
package com.calbedor.cis4.timer.task;

import java.util.HashMap;

/**
 * 在线用户数据，SESSIONID对应User，整个进程共用一个
 */
public class UserStatusData {
	private static final HashMap platformUsers = new HashMap();

	public static HashMap getPlatformUsers() {
		return platformUsers;
	}
}
