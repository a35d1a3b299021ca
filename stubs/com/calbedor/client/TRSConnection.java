/*
 * Stand-in for the full-text search server's Java client (com.calbedor.client), which no registry
 * serves and whose server cannot be had here. Written from the callers in trsserver/ alone: the
 * "server" is held in this process (one per host and port), set up from trsserver.properties.
 */
package com.calbedor.client;

import java.util.ArrayList;
import java.util.List;

public class TRSConnection {
	private static int serial;

	private static String charset = "UTF-8";

	private final int id;

	Server server;

	private String host, port, user;

	private boolean open;

	/** the result of the last search on this connection */
	String lastResult;

	public TRSConnection() {
		synchronized (TRSConnection.class) {
			id = ++serial;
		}
	}

	/** 96 GB18030, 97 BIG5, anything else UTF-8 */
	public static void setCharset(int code, boolean client) {
		charset = code == 96 ? "GB18030" : code == 97 ? "BIG5" : "UTF-8";
	}

	public static void setCharset(String name, boolean client) {
		charset = name;
	}

	public static String getCharset(boolean client) {
		return charset;
	}

	public boolean connect(String host, String port, String user, String password) throws TRSException {
		Server s = Server.get(host, port);
		String known = (String) s.users.get(user);
		if (known == null || !known.equals(password)) throw new TRSException(-3, "login refused for " + user);
		this.server = s;
		this.host = host;
		this.port = port;
		this.user = user;
		open = true;
		return true;
	}

	/** Goes back to a kept result: the licence code of an earlier search. */
	public void reconnect(String host, String port, String licenceCode) throws TRSException {
		Server s = Server.get(host, port);
		String id = licenceCode.substring(licenceCode.lastIndexOf('.') + 1);
		if (!licenceCode.startsWith("LIC") || !s.results.containsKey(id)) throw new TRSException(-4, "unknown licence " + licenceCode);
		server = s;
		this.host = host;
		this.port = port;
		open = true;
		lastResult = id;
	}

	/** Names the result of the last search, so that reconnect and "@id" reach it again. */
	public String getLicenceCode() {
		return lastResult == null ? null : "LIC" + id + "." + lastResult;
	}

	public boolean close() {
		boolean was = open;
		open = false;
		return was;
	}

	public void abort() {
		open = false;
	}

	public boolean isValid() {
		return open;
	}

	public String getServerHost() {
		return host;
	}

	public String getServerPort() {
		return port;
	}

	public String toString() {
		return "TRSConnection@" + id + ":" + user + "@" + host + ":" + port;
	}

	void check() throws TRSException {
		if (!open) throw new TRSException(-9, "connection closed");
	}

	public void setAutoExtend(String a, String b, String c, int size) throws TRSException {
		check();
	}

	public void getConfig() throws TRSException {
		check();
	}

	public int getIntConfig(String key) throws TRSException {
		check();
		return Integer.parseInt(server.config.getProperty(key, "0"));
	}

	public TRSDataBase[] getDataBases(String names) throws TRSException {
		return getDataBases(names, 0xFFFF);
	}

	/** the databases matching names whose type is in the mask (256 search, 512 store) */
	public TRSDataBase[] getDataBases(String names, int type) throws TRSException {
		check();
		List tables = server.findTables(names);
		List list = new ArrayList();
		for (int i = 0; i < tables.size(); i++) {
			Server.Table t = (Server.Table) tables.get(i);
			if ((t.type & type) != 0) list.add(new TRSDataBase(server, t));
		}
		return (TRSDataBase[]) list.toArray(new TRSDataBase[0]);
	}

	public TRSView[] getViews(String names) throws TRSException {
		return getViews(names, 0xFFFF);
	}

	public TRSView[] getViews(String names, int type) throws TRSException {
		check();
		List views = server.findViews(names);
		List list = new ArrayList();
		for (int i = 0; i < views.size(); i++) {
			Server.View v = (Server.View) views.get(i);
			if ((v.type & type) != 0) list.add(new TRSView(server, v));
		}
		return (TRSView[]) list.toArray(new TRSView[0]);
	}

	public TRSUser[] getUsers(String pattern, int type) throws TRSException {
		check();
		List list = new ArrayList();
		Object[] names = server.users.keySet().toArray();
		for (int i = 0; i < names.length; i++) {
			if (Server.nameMatches(pattern, "", (String) names[i])) list.add(new TRSUser((String) names[i]));
		}
		return (TRSUser[]) list.toArray(new TRSUser[0]);
	}

	/** value is field=newvalue (several separated by ';'), set on every record the where finds. */
	public void executeUpdate(String database, String owner, String value, String where) throws TRSException {
		check();
		List records = select(database, where, null);
		if (records.isEmpty()) throw new TRSException(19007, "no record to update");
		String[] sets = value.split(";");
		synchronized (server) {
			for (int i = 0; i < records.size(); i++) {
				for (int j = 0; j < sets.length; j++) {
					int eq = sets[j].indexOf('=');
					if (eq > 0) Server.setValue((Server.Record) records.get(i), sets[j].substring(0, eq).trim(), sets[j].substring(eq + 1));
				}
			}
		}
	}

	public void executeDelete(String database, String user, String where, boolean flag) throws TRSException {
		check();
		List records = select(database, where, null);
		synchronized (server) {
			for (int i = 0; i < records.size(); i++) {
				Server.Record r = (Server.Record) records.get(i);
				r.table.records.remove(r);
			}
		}
	}

	/** Index words matching the where's terms (% and ? as wildcards), with frequency and hits. */
	public TRSResultSet executeSelectWord(String database, String owner, String where) throws TRSException {
		check();
		Where w = new Where(where, null);
		List records = server.records(database);
		java.util.Map words = new java.util.TreeMap();
		for (int i = 0; i < records.size(); i++) {
			Server.Record r = (Server.Record) records.get(i);
			java.util.Set seen = new java.util.HashSet();
			java.util.Iterator values = r.values.values().iterator();
			while (values.hasNext()) {
				String[] parts = ((String) values.next()).split("[^\\p{L}\\p{N}]+");
				for (int j = 0; j < parts.length; j++) {
					String word = parts[j].toLowerCase();
					if (word.length() == 0 || !wordMatches(w, word)) continue;
					int[] counts = (int[]) words.get(word);
					if (counts == null) words.put(word, counts = new int[2]);
					counts[0]++;
					if (seen.add(word)) counts[1]++;
				}
			}
		}
		TRSResultSet rs = new TRSResultSet();
		rs.setConnection(this);
		rs.words = new ArrayList(words.entrySet());
		return rs;
	}

	private static boolean wordMatches(Where w, String word) {
		for (int i = 0; i < w.terms.size(); i++) {
			String term = ((String) w.terms.get(i)).toLowerCase();
			if (word.matches(Where.wildcardRegex(term))) return true;
		}
		return false;
	}

	List select(String database, String where, String defaultCols) throws TRSException {
		Where w = new Where(where, defaultCols);
		List records = server.records(database);
		List found = new ArrayList();
		for (int i = 0; i < records.size(); i++) {
			if (w.matches((Server.Record) records.get(i))) found.add(records.get(i));
		}
		return found;
	}
}
