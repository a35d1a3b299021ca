/*
 * Stand-in for the full-text search server's Java client (com.calbedor.client), which no registry
 * serves and whose server cannot be had here. Written from the callers in trsserver/ alone: the
 * "server" is held in this process (one per host and port), set up from trsserver.properties.
 */
package com.calbedor.client;

/** What a load did: the records loaded. */
public class RecordReport {
	public int loadNum;
}
