/*
 * Stand-in for the full-text search server's Java client (com.calbedor.client), which no registry
 * serves and whose server cannot be had here. Written from the callers in trsserver/ alone: the
 * "server" is held in this process (one per host and port), set up from trsserver.properties.
 */
package com.calbedor.client;

public class TRSDataBaseColumn {
	final String name;

	final String type;

	TRSDataBaseColumn(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	/** CHAR, NUMBER, DATE, PHRASE, DOCUMENT or BIT */
	public String getColTypeName() {
		return type;
	}

	/** 64 DATE, 65 NUMBER, 66 CHAR, 67 PHRASE, 68 DOCUMENT, 69 BIT */
	int getTypeCode() {
		return 64 + java.util.Arrays.asList(new String[] { "DATE", "NUMBER", "CHAR", "PHRASE", "DOCUMENT", "BIT" }).indexOf(type);
	}
}
