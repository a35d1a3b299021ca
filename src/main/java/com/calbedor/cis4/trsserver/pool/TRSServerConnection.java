/*
 * Thin front for a ConnectionPool set through setConnectionPool, which must be set before any
 * call. Every method forwards unchanged. The no-argument dbConnect passes null, which the pool
 * replaces with the manager's default config.
 */
package com.calbedor.cis4.trsserver.pool;

import com.calbedor.cis4.trsserver.bean.TRSServerConfig;
import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSException;

public class TRSServerConnection {
	private ConnectionPool connectionPool;

	/**
	 * @param connectionPool
	 *            要设置的 connectionPool
	 */
	public void setConnectionPool(ConnectionPool connectionPool) {
		this.connectionPool = connectionPool;
	}

	/**
	 * @return Returns the connectionPool.
	 */
	public ConnectionPool getConnectionPool() {
		return connectionPool;
	}

	public TRSConnection dbConnect(TRSServerConfig trsserverConfig)
			throws TRSException {
		return connectionPool.dbConnect(trsserverConfig);
	}

	public TRSConnection dbConnect() throws TRSException {
		return connectionPool.dbConnect(null);
	}

	/**
	 * Passes back the pool's result: 1 when the connection was released, 0 when it was not pooled,
	 * -1 on error.
	 */
	public int dbDisConnect(TRSConnection conn) {
		return connectionPool.dbDisConnect(conn);
	}

	public int dbDisAllConnect() {
		return connectionPool.dbDisAllConnect();
	}
}
