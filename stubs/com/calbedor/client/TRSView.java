/*
 * Stand-in for the full-text search server's Java client (com.calbedor.client), which no registry
 * serves and whose server cannot be had here. Written from the callers in trsserver/ alone: the
 * "server" is held in this process (one per host and port), set up from trsserver.properties.
 */
package com.calbedor.client;

import java.util.ArrayList;
import java.util.List;

public class TRSView {
	final Server server;

	final Server.View view;

	TRSView(Server server, Server.View view) {
		this.server = server;
		this.view = view;
	}

	public String getName() {
		return view.name;
	}

	public String getOwner() {
		return view.owner;
	}

	public String getComment() {
		return view.comment;
	}

	public String getObjectTypeName() {
		return "TRSVIEW";
	}

	/** OWNER, DATABASES (owner.name, comma separated), or a key of list() */
	public String getProperty(String key) {
		return Server.property(list(), key);
	}

	public String[] list() {
		StringBuffer dbs = new StringBuffer();
		for (int i = 0; i < view.tables.size(); i++) {
			Server.Table t = (Server.Table) view.tables.get(i);
			dbs.append(i > 0 ? "," : "").append(t.owner).append('.').append(t.name);
		}
		return new String[] { "NAME=" + view.name, "OWNER=" + view.owner, "COMMENT=" + view.comment,
				"DATABASES=" + dbs, "CREATEDATE=" + view.createdate, "COLUMNNUM=" + getColumns("*").length,
				"DATABASENUM=" + view.tables.size() };
	}

	/** The columns of its first database. */
	public TRSViewColumn[] getColumns(String pattern) {
		List list = new ArrayList();
		if (!view.tables.isEmpty()) {
			TRSDataBaseColumn[] cols = new TRSDataBase(server, (Server.Table) view.tables.get(0)).getColumns(pattern);
			for (int i = 0; i < cols.length; i++) list.add(new TRSViewColumn(cols[i]));
		}
		return (TRSViewColumn[]) list.toArray(new TRSViewColumn[0]);
	}

	/** Loads into the view's first database. */
	public RecordReport loadRecords(String filename, String controlFile, boolean flag) throws TRSException {
		if (view.tables.isEmpty()) throw new TRSException(-6, "view " + view.name + " has no database");
		return server.load((Server.Table) view.tables.get(0), filename);
	}
}
