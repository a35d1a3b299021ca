/*
 * Stand-in for the full-text search server's Java client (com.calbedor.client), which no registry
 * serves and whose server cannot be had here. Written from the callers in trsserver/ alone: the
 * "server" is held in this process (one per host and port), set up from trsserver.properties.
 */
package com.calbedor.client;

public class TRSException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public TRSException(int errorCode, String errorString) {
		super(errorString);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorString() {
		return getMessage();
	}
}
