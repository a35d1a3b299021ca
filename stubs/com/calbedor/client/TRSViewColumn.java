/*
 * Stand-in for the full-text search server's Java client (com.calbedor.client), which no registry
 * serves and whose server cannot be had here. Written from the callers in trsserver/ alone: the
 * "server" is held in this process (one per host and port), set up from trsserver.properties.
 */
package com.calbedor.client;

public class TRSViewColumn {
	private final TRSDataBaseColumn column;

	TRSViewColumn(TRSDataBaseColumn column) {
		this.column = column;
	}

	public String getName() {
		return column.name;
	}

	/** KEY=VALUE entries: NAME and TYPE (the type code). */
	public String[] list() {
		return new String[] { "NAME=" + column.name, "TYPE=" + column.getTypeCode() };
	}
}
