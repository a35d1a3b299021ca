/*
 * Holds one TRS connection together with a busy flag and the time of its last state change, for
 * use by a pool. busy() and idle() each restart startTime, so the times logged by close, abort and
 * isValid measure how long the connection has been in its current state. Each of those three
 * returns false when no connection is held or the call throws.
 */
package com.calbedor.cis4.trsserver.pool;

import com.calbedor.client.TRSConnection;

import org.apache.log4j.Logger;

/**
 * TRS连接
 */
public class ConnectionBean {

	private Logger log = Logger.getLogger(this.getClass());

	private TRSConnection trsConnection;
	
	/**
	 * Milliseconds since the epoch, set by busy(), idle() or setStartTime; it stays 0 until one of
	 * them runs.
	 */
	private long startTime;

	private boolean busyConnection;

	/** The user and password the connection logged in with. */
	private String login;

	public ConnectionBean(TRSConnection trsConnection) {
		this.trsConnection = trsConnection;
	}
	public TRSConnection getTrsConnection() {
		return trsConnection;
	}

	public void setTrsConnection(TRSConnection trsConnection) {
		this.trsConnection = trsConnection;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isBusyConnection() {
		return busyConnection;
	}

	public void setBusyConnection(boolean busyConnection) {
		this.busyConnection = busyConnection;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void busy() {
		this.startTime = System.currentTimeMillis();
		this.busyConnection = true;
	}

	public void idle() {
		this.startTime = System.currentTimeMillis();
		this.busyConnection = false;
	}

	/**
	 * Returns the connection's own close result; a false result is logged at error level.
	 */
	public boolean close() {
		
		String show = "连接close";
		
		log.debug("准备" + show);
		
		if(trsConnection==null){
			log.error(show +" NULL!");
			return false;
		}
		
		String trsconKey = getKey();
		
		try {
			boolean closestat = trsConnection.close();
			long timer = System.currentTimeMillis() - this.startTime;
			String newshow = show + "完毕！"+trsconKey+" "+ closestat + " 连接时间:"+timer+"ms";
			if (closestat)
				log.info(newshow);
			else
				log.error(newshow);
			return closestat;
		} catch (Exception e) {
			log.error(show + "异常!"+trsconKey+" " + e);
			return false;
		}
	}
	/**
	 * Success is also logged at error level; returns true unless abort throws.
	 */
	public boolean abort() {
		
		String show = "连接abort";
		
		log.debug("准备" + show);
		
		if(trsConnection==null){
			log.error(show +" NULL!");
			return false;
		}
		
		String trsconKey = getKey();
		

		try {
			trsConnection.abort();
			long timer = System.currentTimeMillis() - this.startTime;
			log.error(show + "完毕!"+trsconKey+" 连接时间:"+timer+"ms");
		} catch (Exception e) {
			log.error(show + "异常!"+trsconKey+" " + e);
			return false;
		}
		return true;
	}
	public boolean isValid() {
		
		String show = "连接isValid";
		
		log.debug("准备" + show);
		
		if(trsConnection==null){
			log.error(show +" NULL!");
			return false;
		}
		
		String trsconKey = getKey();
		try {
			boolean isvalid = trsConnection.isValid();
			long timer = System.currentTimeMillis() - this.startTime;
			String newshow = show + "完毕!"+trsconKey+" "+isvalid+" 连接时间:"+timer+"ms";
			if(isvalid)
				log.debug(newshow);
			else
				log.error(newshow);
			return isvalid;
		} catch (Exception e) {
			log.error(show + "异常!"+trsconKey+" " + e);
		}
		return false;
	}
	
	/**
	 * Keeps the text after the first "@" of the connection's toString, so "TRSConnection@1a2b"
	 * gives "1a2b"; with no "@", indexOf returns -1 and the whole string is kept.
	 */
	private String getKey(){
		String trsconKey = this.trsConnection.toString();
		return trsconKey.substring(trsconKey.indexOf("@") + 1);
	}

}
