/*
 * Stand-in for the full-text search server's Java client (com.calbedor.client), which no registry
 * serves and whose server cannot be had here. Written from the callers in trsserver/ alone: the
 * "server" is held in this process (one per host and port), set up from trsserver.properties.
 */
package com.calbedor.client;

public class TRSDataBase {
	final Server server;

	final Server.Table table;

	TRSDataBase(Server server, Server.Table table) {
		this.server = server;
		this.table = table;
	}

	public String getName() {
		return table.name;
	}

	public String getOwner() {
		return table.owner;
	}

	public String getComment() {
		return table.comment;
	}

	/** TRSSZ (search), TRSSTORE (store) or TRSVIEW, by the database type 256, 512 or 1024 */
	public String getObjectTypeName() {
		return table.type == 512 ? "TRSSTORE" : table.type == 1024 ? "TRSVIEW" : "TRSSZ";
	}

	/** OWNER, LANGUAGE, NAME, COMMENT, or a key of list() */
	public String getProperty(String key) {
		return Server.property(list(), key);
	}

	public String[] list() {
		return new String[] { "NAME=" + table.name, "OWNER=" + table.owner, "LANGUAGE=" + table.language,
				"COMMENT=" + table.comment, "CREATEDATE=" + table.createdate, "COLUMNNUM=" + table.columns.size(),
				"RECORDNUM=" + table.records.size() };
	}

	public TRSDataBaseColumn[] getColumns(String pattern) {
		java.util.List list = new java.util.ArrayList();
		for (int i = 0; i < table.columns.size(); i++) {
			TRSDataBaseColumn c = (TRSDataBaseColumn) table.columns.get(i);
			if (Server.nameMatches(pattern, "", c.name)) list.add(c);
		}
		return (TRSDataBaseColumn[]) list.toArray(new TRSDataBaseColumn[0]);
	}

	/** Loads a file in the <REC> format; the control file is not used. */
	public RecordReport loadRecords(String filename, String controlFile, boolean flag) throws TRSException {
		return server.load(table, filename);
	}
}
