package com.calbedor.cis4.trsserver.pool;

import com.calbedor.cis4.trsserver.bean.TRSServerConfig;
import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSException;

/**
 * Facade over ConnectionManager. setConnectionManager must be called before any other method.
 */
public class ConnectionPool {
	private ConnectionManager connectionManager;

	private Thread childThread;

	/**
	 * @param connectionManager
	 *            要设置的 connectionManager
	 */
	public void setConnectionManager(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	public ConnectionPool() {
		// The monitor thread runs its own ConnectionManager instance, which shares the static map
		// with the injected one. It is a daemon, and destroy stops it.
		childThread = new Thread(new ConnectionManager(),
				"TRSServer connection manager");
		childThread.setDaemon(true);
		childThread.start();
	}

	public TRSConnection dbConnect(TRSServerConfig trsserverConfig)
			throws TRSException {
		// A null config falls back to the manager's own configuration.
		if (trsserverConfig == null) {
			trsserverConfig = connectionManager.getTrsserverConfig();
		}

		TRSConnection conn = connectionManager.dbConnect(trsserverConfig);
		if (conn == null) {
			throw new TRSException(-1, "连接TRSServer失败，请联系系统管理员！HOST:"
					+ trsserverConfig.getServerhost() + " PORT:" + trsserverConfig.getServerport()
					+ " USER:" + trsserverConfig.getUsername() + " INSTANCE:"
					+ trsserverConfig.getInstance());
		}
		return conn;
	}

	public int dbDisConnect(TRSConnection conn) {
		return connectionManager.dbDisConnect(conn);
	}

	public int dbDisAllConnect() {
		return connectionManager.dbDisAllConnect();
	}

	/**
	 * Stops the monitor thread, as a container's destroy-method.
	 */
	public void destroy() {
		childThread.interrupt();
	}
}
