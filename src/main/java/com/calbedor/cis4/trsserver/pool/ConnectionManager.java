/*
 * Keeps a process-wide pool of TRSConnection objects in a static Hashtable, each wrapped in a
 * ConnectionBean that records busy or idle state, login and start time. dbConnect lends an idle
 * entry that matches the config, or opens a new connection and registers it already busy.
 * dbDisConnect either marks the entry idle again or closes and drops it. run is a monitor loop:
 * every refreshInterval ms it retires invalid and timed-out entries, empties the pool when it is
 * over maxConnection, and logs a status line. Because the map is static, the monitor thread's
 * instance and any injected instance see the same entries.
 */
package com.calbedor.cis4.trsserver.pool;

import com.calbedor.cis4.trsserver.bean.TRSServerConfig;
import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSException;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class ConnectionManager extends ConnectionInject {
	private Logger log = Logger.getLogger(this.getClass());
	/**
	 * Shared by every instance; keys come from getKey and values are ConnectionBean objects.
	 */
	private static Hashtable connections = new Hashtable();

	public void run() {
		while (true) {
			try {
				// An interrupt, as ConnectionPool.destroy sends, ends the monitor.
				Thread.sleep(refreshInterval);
			} catch (InterruptedException e) {
				log.info("Thread.sleep!" + e);
				return;
			} catch (Exception e) {
				// Other failures from sleep, such as the IllegalArgumentException a negative
				// refreshInterval causes, are only logged, and the cycle goes straight on to the
				// checks.
				log.error("Thread.sleep!" + e);
			}
			log.debug("");
			log.debug("开始..." + connectShow());

			try {
				// checkStatus runs before checkMaxCount, so only entries that survive the timeout
				// sweep count toward the limit; an exception here is logged and the loop keeps
				// running.
				checkStatus();
				checkMaxCount();
				printParams();
			} catch (Exception e) {
				log.error("连接池检查错误！" + e + connectShow());
			}
			log.debug("...结束!" + connectShow());
			log.debug("");
		}
	}

	/**
	 * 打开一个连接
	 * 
	 * @throws TRSException
	 */
	public TRSConnection dbConnect(TRSServerConfig trsserverConfig)
			throws TRSException {
		log.debug("准备获取连接..." + connectShow());

		// A null result means no idle, valid entry matched host, port and login.
		TRSConnection trsConnection = getTRSConnectionFromPool(trsserverConfig);
		if (trsConnection == null) {
			trsConnection = createNewTRSConnection(trsserverConfig);

			// The new connection is registered as busy, so a concurrent pool scan cannot lend it,
			// and its login is stored for later matching.
			String conKey = getKey(trsConnection);
			ConnectionBean connectionBean = new ConnectionBean(trsConnection);
			connectionBean.setLogin(getLogin(trsserverConfig));
			connectionBean.busy();
			synchronized (this) {
				connections.put(conKey, connectionBean);
			}
		}

		log.debug("...获取连接完毕！" + connectShow());
		// 字符集设置
		TRSConnection.setCharset(trsserverConfig.getTrsserverCharsetInt(),
				false);
		return trsConnection;
	}

	/**
	 * 关闭一个连接
	 */
	public int dbDisConnect(TRSConnection trsConn) {
		// Returns 1 when the key is in the pool, 0 when it is not, and -1 on an exception; a null
		// trsConn makes getKey throw, so the result is -1.
		try {
			String conKey = getKey(trsConn);
			log.debug("准备释放一个连接..." + conKey + connectShow());
			if (connections.containsKey(conKey)) {
				ConnectionBean connectionbean = (ConnectionBean) connections
						.get(conKey);

				// A positive maxConnection keeps the connection for reuse; zero or a negative
				// value turns pooling off, so each release closes it.
				if (maxConnection > 0) {
					connectionbean.idle();
					log.debug("...释放一个连接！" + conKey + connectShow());
				} else {
					connectionbean.close();
					synchronized (this) {
						connections.remove(conKey);
					}
					log
							.debug("...释放一个连接完毕，并且直接关闭该连接！" + conKey
									+ connectShow());
				}

				log.debug("...释放连接完毕！" + conKey + connectShow());
				return 1;
			} else {
				log.error("...没找到对应的连接！" + conKey + connectShow());
				return 0;
			}
		} catch (Exception e) {
			log.error("释放TRSServer连接错误！" + e);
			return -1;
		}
	}

	/**
	 * 强制关闭并释放所有连接
	 */
	public int dbDisAllConnect() {
		log.debug("准备强制中断所有连接..." + connectShow());
		// Returns the number of entries removed; busyCount is only logged. With 3 entries of which
		// 1 is busy, that one is aborted, all 3 are closed, and the result is 3.
		int allCount = 0, busyCount = 0;
		try {
			Enumeration enumeration = connections.keys();
			while (enumeration.hasMoreElements()) {
				String conKey = (String) enumeration.nextElement();

				ConnectionBean connectionBean = (ConnectionBean) connections
						.get(conKey);
				if (connectionBean == null) {
					log.error("强制退出所有忙连接错误！NULL " + conKey);
					continue;
				}

				if (connectionBean.isBusyConnection()) {
					log.error("...强制中断一个连接：" + conKey + connectShow());
					connectionBean.abort();
					busyCount++;
				}

				// 关闭并删除连接
				connectionBean.close();
				synchronized (this) {
					connections.remove(conKey);
				}
				allCount++;
			}
		} catch (Exception e) {
			log.error("强制中断连接错误！" + e);
		}
		log.debug("...关闭所有连接完毕!" + allCount + " " + busyCount
				+ connectShow());
		return allCount;
	}

	// 打印一些参数
	private void printParams() {
		String tmp = "";
		// JVM memory is added in MB (1048576 bytes each) only once the pool holds at least
		// outputLogCount entries.
		if (connections.size() >= outputLogCount) {
			tmp = "JVM: totalMemory is " + Runtime.getRuntime().totalMemory()
					/ 1048576 + "M, maxMemory is "
					+ Runtime.getRuntime().maxMemory() / 1048576
					+ "M, freeMemory is "
					+ Runtime.getRuntime().freeMemory() / 1048576 + "M";
			tmp += " ";
		}
		// Settings print in the order maxConnection.refreshInterval.validTime.searchTime; for
		// example, 10, 60000, 300000 and 30000 print as (10.60000.300000.30000).
		tmp += "(" + maxConnection + "." + refreshInterval + "." + validTime
				+ "." + searchTime + ") " + connectShow();
		log.info(tmp);
	}

	// 检查连接最大个数
	private void checkMaxCount() {
		// With maxConnection 10 and 11 entries, every entry is aborted if busy and closed, not
		// just the surplus one.
		if (maxConnection > 0 && connections.size() > maxConnection) {
			log.error("连接池已满..." + connectShow());
			int allCount = dbDisAllConnect();
			log.error("...连接池清除完毕:" + allCount + connectShow());
		}
	}

	// 获得键值，用于插入，关键字
	private String getKey(TRSConnection trsConn) {
		// The key is the text after the first '@' of toString; with no '@', indexOf gives -1 and
		// the whole string becomes the key.
		String trsKey = trsConn.toString();
		return trsKey.substring(trsKey.indexOf("@") + 1);
	}

	// 登录的用户和密码，借出的连接须与之相同
	private String getLogin(TRSServerConfig trsserverConfig) {
		// Stored on each bean as "user/password" and compared when lending, so a connection is
		// only reused for the same credentials.
		return trsserverConfig.getUsername() + "/" + trsserverConfig.getPassword();
	}

	// 从连接池中获得连接
	private TRSConnection getTRSConnectionFromPool(
			TRSServerConfig trsserverConfig) {
		log.debug("准备从池中获取一个连接..." + connectShow());

		// Returns the first idle, valid entry with matching host, port and login, marked busy.
		// Returns null when none matches or on error, so the caller opens a new one. The scan
		// holds the map's lock, so an idle entry is lent once and not retired meanwhile.
		Enumeration enumeration = connections.keys();
		synchronized (connections) {
			try {
				while (enumeration.hasMoreElements()) {
					String conKey = (String) enumeration.nextElement();

					ConnectionBean connectionBean = (ConnectionBean) connections
							.get(conKey);
					if (connectionBean == null) {
						log.error("从池获取连接错误！NULL " + conKey + connectShow());
						continue;
					}

					if (!connectionBean.isValid()) {
						log.error("从池获取连接无效！" + conKey + connectShow());
						continue;
					}

					if (connectionBean.isBusyConnection()) {
						continue;
					}

					// Host and port are compared with equals against the config values.
					TRSConnection trsConnection = connectionBean.getTrsConnection();
					// 验证HOST,PORT
					if (!trsConnection.getServerHost().equals(
							trsserverConfig.getServerhost())
							|| !trsConnection.getServerPort().equals(
									trsserverConfig.getServerport())
							|| !getLogin(trsserverConfig).equals(connectionBean.getLogin())) {
						continue;
					}

					connectionBean.busy();
					log.debug("...从池中获取本机一个连接完毕！" + conKey + connectShow());
					return trsConnection;
				}
			} catch (Exception e) {
				log.error("从池中获取连接错误！" + e + connectShow());
				return null;
			}
		}
		return null;
	}

	// 创建新的连接，
	private TRSConnection createNewTRSConnection(
			TRSServerConfig trsserverConfig) throws TRSException {
		log.debug("准备创建一个新连接..." + connectShow());
		try {
			TRSConnection trsConnection = new TRSConnection();
			trsConnection.connect(trsserverConfig.getServerhost(),
					trsserverConfig.getServerport(), trsserverConfig
							.getUsername(), trsserverConfig.getPassword());
			// 设置字符集
			TRSConnection.setCharset(trsserverConfig.getTrsserverCharsetInt(),
					true);
			log.info("...创建一个新连接完毕！" + connectShow());
			return trsConnection;
		} catch (TRSException trse) {
			log.error(trse.getErrorString() + " " + trse.toString());
			// Rethrown with the original error code and a failure message that includes the cause.
			throw new TRSException(trse.getErrorCode(), "连接数据库失败！" + trse);
		}
	}

	// 检查状态
	private void checkStatus() {
		log.debug("准备检查连接..." + connectShow());

		int closeCount = 0;
		Enumeration enumeration = connections.keys();
		while (enumeration.hasMoreElements()) {
			String conKey = (String) enumeration.nextElement();

			ConnectionBean connectionBean = (ConnectionBean) connections
					.get(conKey);
			if (connectionBean == null) {
				log.error("检查连接错误！NULL " + conKey);
				continue;
			}

			// 连接状态，并尝试关闭
			boolean isClose = false;
			String closeWhy = null;

			// Invalid entries are closed. Busy ones older than searchTime are aborted, then
			// closed. Idle ones older than validTime are closed.
			// Decided and taken out of the map under its lock, so a connection lent meanwhile is
			// not closed.
			synchronized (connections) {
				if (!connectionBean.isValid()) {
					closeWhy = "连接无效";
					isClose = true;
				} else {
					// 超时连接强制关闭
					long ltimer = System.currentTimeMillis()
							- connectionBean.getStartTime();
					// ltimer is the ms since the bean's start time; with searchTime 30000, a busy
					// entry started 45000 ms ago is aborted and closed.
					if (connectionBean.isBusyConnection()) {
						if (ltimer > searchTime) {
							closeWhy = "检索时间超时 " + ltimer + "ms";
							isClose = true;
							connectionBean.abort();
						}
					} else {
						if (ltimer > validTime) {
							closeWhy = "空闲时间超时 " + ltimer + "ms";
							isClose = true;
						}
					}
				}
				if (isClose) {
					connections.remove(conKey);
				}
			}

			// 关闭并删除连接
			if (isClose) {
				String tmpShow = "...强制关闭连接!原因:" + closeWhy + " " + conKey
						+ connectShow();
				// An idle timeout is routine and logged at info; an invalid entry or a search
				// timeout is logged as an error.
				if (closeWhy.indexOf("空闲") >= 0) {
					log.info(tmpShow);
				} else {
					log.error(tmpShow);
				}

				// close runs after the map's lock is released, so lenders are not kept waiting on
				// it.
				connectionBean.close();

				synchronized (this) {
					connections.remove(conKey);
				}
				closeCount++;

				tmpShow = "...关闭连接完毕！" + conKey + connectShow();
				if (closeWhy.indexOf("空闲") >= 0) {
					log.info(tmpShow);
				} else {
					log.error(tmpShow);
				}
			}
		}
		log.debug("...连接池减少个数：" + closeCount + connectShow());
	}

	// 显示连接数
	private String connectShow() {
		int busyCount = 0, idleCount = 0, allCount = 0;
		// The total is taken before the walk, so it can differ from busy plus idle if the map
		// changes during the walk.
		allCount = connections.size();
		Enumeration enumeration = connections.keys();
		while (enumeration.hasMoreElements()) {
			String conKey = (String) enumeration.nextElement();
			ConnectionBean connectionBean = (ConnectionBean) connections
					.get(conKey);
			if (connectionBean == null) {
				log.error("检查空闲连接错误！NULL " + conKey);
				continue;
			}

			if (connectionBean.isBusyConnection()) {
				busyCount++;
			} else {
				idleCount++;
			}
		}
		return " (忙:" + busyCount + " 闲:" + idleCount + " 合计:" + allCount
				+ ") ";
	}
}
