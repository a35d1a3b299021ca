/*
 * Stand-in for the full-text search server's Java client (com.calbedor.client), which no registry
 * serves and whose server cannot be had here. Written from the callers in trsserver/ alone: the
 * "server" is held in this process (one per host and port), set up from trsserver.properties.
 */
package com.calbedor.client;

/** One class of TRSResultSet.classResult: a field value, its hits in the result, its records. */
public class ClassInfo {
	public String strValue;

	public int iValidNum;

	public int iRecordNum;
}
