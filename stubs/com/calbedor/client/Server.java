/*
 * Stand-in for the full-text search server's Java client (com.calbedor.client), which no registry
 * serves and whose server cannot be had here. Written from the callers in trsserver/ alone: the
 * "server" is held in this process (one per host and port), set up from trsserver.properties.
 */
package com.calbedor.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** The server held in this process: users, databases, views, records and kept results. */
class Server {
	private static final Map SERVERS = new HashMap();

	final Map users = new LinkedHashMap();

	final List tables = new ArrayList();

	final List views = new ArrayList();

	final Properties config = new Properties();

	final Map results = new HashMap();

	private int nextResult = 1;

	static class Table {
		String owner, name, comment, language, createdate;

		int type;

		final List columns = new ArrayList();

		final List records = new ArrayList();

		TRSDataBaseColumn column(String field) {
			for (int i = 0; i < columns.size(); i++) {
				TRSDataBaseColumn c = (TRSDataBaseColumn) columns.get(i);
				if (c.name.equalsIgnoreCase(field)) return c;
			}
			return null;
		}
	}

	static class View {
		String owner, name, comment, createdate;

		int type;

		final List tables = new ArrayList();
	}

	static class Record {
		Table table;

		/** upper-cased field name to value */
		final Map values = new HashMap();

		/** upper-cased BIT field name to a List of {name, bytes} */
		final Map files = new HashMap();

		String get(String field) {
			return (String) values.get(field.toUpperCase());
		}

		List files(String field) {
			List list = (List) files.get(field.toUpperCase());
			return list == null ? new ArrayList() : list;
		}
	}

	static synchronized Server get(String host, String port) throws TRSException {
		String key = host + ":" + port;
		Server server = (Server) SERVERS.get(key);
		if (server == null) {
			server = new Server();
			server.configure();
			SERVERS.put(key, server);
		}
		return server;
	}

	private void configure() throws TRSException {
		Properties p = new Properties();
		try {
			InputStream in = Server.class.getResourceAsStream("trsserver.properties");
			Reader reader = new InputStreamReader(in, "UTF-8");
			p.load(reader);
			reader.close();
		} catch (Exception e) {
			throw new TRSException(-1, "trsserver.properties: " + e);
		}
		String[] pairs = p.getProperty("users", "").split(",");
		for (int i = 0; i < pairs.length; i++) {
			String[] up = pairs[i].trim().split(":", 2);
			if (up.length == 2) users.put(up[0], up[1]);
		}
		String[] names = p.getProperty("databases", "").split(",");
		for (int i = 0; i < names.length; i++) {
			String prefix = "database." + names[i].trim() + ".";
			Table t = new Table();
			t.name = names[i].trim();
			t.owner = p.getProperty(prefix + "owner", "system");
			t.comment = p.getProperty(prefix + "comment", "");
			t.language = p.getProperty(prefix + "language", "99");
			t.type = Integer.parseInt(p.getProperty(prefix + "type", "256"));
			t.createdate = p.getProperty(prefix + "createdate", "");
			String[] cols = p.getProperty(prefix + "columns", "").split(",");
			for (int j = 0; j < cols.length; j++) {
				String[] nt = cols[j].trim().split(":");
				t.columns.add(new TRSDataBaseColumn(nt[0], nt.length > 1 ? nt[1].toUpperCase() : "CHAR"));
			}
			tables.add(t);
		}
		names = p.getProperty("views", "").split(",");
		for (int i = 0; i < names.length && names[i].trim().length() > 0; i++) {
			String prefix = "view." + names[i].trim() + ".";
			View v = new View();
			v.name = names[i].trim();
			v.owner = p.getProperty(prefix + "owner", "system");
			v.comment = p.getProperty(prefix + "comment", "");
			v.type = Integer.parseInt(p.getProperty(prefix + "type", "256"));
			v.createdate = p.getProperty(prefix + "createdate", "");
			String[] dbs = p.getProperty(prefix + "databases", "").split(",");
			for (int j = 0; j < dbs.length; j++) {
				v.tables.addAll(findTables(dbs[j].trim()));
			}
			views.add(v);
		}
		String[] keys = p.stringPropertyNames().toArray(new String[0]);
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].startsWith("config.")) config.setProperty(keys[i].substring(7), p.getProperty(keys[i]));
		}
	}

	/** the value of KEY in a list of KEY=VALUE entries */
	static String property(String[] entries, String key) {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].startsWith(key.toUpperCase() + "=")) return entries[i].substring(key.length() + 1);
		}
		return null;
	}

	/** "*", "*.*", "name", "owner.name", with * as wildcard in either part. */
	static boolean nameMatches(String pattern, String owner, String name) {
		pattern = pattern.trim();
		String ownerPart = "*", namePart = pattern;
		if (pattern.indexOf('.') >= 0) {
			ownerPart = pattern.substring(0, pattern.indexOf('.'));
			namePart = pattern.substring(pattern.indexOf('.') + 1);
		}
		return wildcard(ownerPart, owner) && wildcard(namePart, name);
	}

	private static boolean wildcard(String pattern, String value) {
		return value.toLowerCase().matches(pattern.toLowerCase().replace(".", "\\.").replace("*", ".*"));
	}

	/** The databases a comma list of names or patterns names, each once, in list order. */
	List findTables(String names) {
		List found = new ArrayList();
		String[] parts = names.split(",");
		for (int i = 0; i < parts.length; i++) {
			for (int j = 0; j < tables.size(); j++) {
				Table t = (Table) tables.get(j);
				if (nameMatches(parts[i], t.owner, t.name) && !found.contains(t)) found.add(t);
			}
		}
		return found;
	}

	List findViews(String names) {
		List found = new ArrayList();
		String[] parts = names.split(",");
		for (int i = 0; i < parts.length; i++) {
			for (int j = 0; j < views.size(); j++) {
				View v = (View) views.get(j);
				if (nameMatches(parts[i], v.owner, v.name) && !found.contains(v)) found.add(v);
			}
		}
		return found;
	}

	/** The records of a database name, comma list, view or kept result "@id". */
	synchronized List records(String database) throws TRSException {
		List list = new ArrayList();
		if (database.startsWith("@")) {
			List kept = (List) results.get(database.substring(1));
			if (kept == null) throw new TRSException(-5, "no result " + database);
			list.addAll(kept);
			return list;
		}
		List tablesFound = findTables(database);
		List viewsFound = findViews(database);
		for (int i = 0; i < viewsFound.size(); i++) {
			List vt = ((View) viewsFound.get(i)).tables;
			for (int j = 0; j < vt.size(); j++) {
				if (!tablesFound.contains(vt.get(j))) tablesFound.add(vt.get(j));
			}
		}
		if (tablesFound.isEmpty()) throw new TRSException(-6, "no database " + database);
		for (int i = 0; i < tablesFound.size(); i++) {
			list.addAll(((Table) tablesFound.get(i)).records);
		}
		return list;
	}

	synchronized String keep(List records) {
		String id = String.valueOf(nextResult++);
		results.put(id, new ArrayList(records));
		return id;
	}

	/**
	 * Loads records in the <REC> format: "<field>=value" lines, a record opening at each <REC>.
	 * Dashed dates become dotted; a BIT field's value names files (separated by ';') whose bytes
	 * the record then holds.
	 */
	synchronized RecordReport load(Table table, String filename) throws TRSException {
		RecordReport report = new RecordReport();
		String text;
		try {
			text = new String(Files.readAllBytes(new File(filename).toPath()), Charset.forName("UTF-8"));
		} catch (Exception e) {
			throw new TRSException(-7, "cannot read " + filename + ": " + e);
		}
		String[] recs = text.split("<REC>");
		for (int i = 1; i < recs.length; i++) {
			Record record = new Record();
			record.table = table;
			String[] lines = recs[i].split("\r?\n");
			String field = null;
			for (int j = 0; j < lines.length; j++) {
				String line = lines[j];
				if (line.startsWith("<") && line.indexOf(">=") > 0) {
					field = line.substring(1, line.indexOf(">="));
					setValue(record, field, line.substring(line.indexOf(">=") + 2));
				} else if (field != null && line.length() > 0) {
					setValue(record, field, record.get(field) + "\n" + line);
				}
			}
			table.records.add(record);
			report.loadNum++;
		}
		return report;
	}

	static void setValue(Record record, String field, String value) throws TRSException {
		TRSDataBaseColumn column = record.table.column(field);
		if (column == null) return;
		String name = column.name.toUpperCase();
		if (column.type.equals("DATE")) {
			value = value.trim().replace('-', '.');
		} else if (column.type.equals("BIT")) {
			List files = new ArrayList();
			String[] paths = value.split(";");
			for (int i = 0; i < paths.length; i++) {
				if (paths[i].trim().length() == 0) continue;
				File f = new File(paths[i].trim());
				try {
					files.add(new Object[] { f.getName(), Files.readAllBytes(f.toPath()) });
				} catch (Exception e) {
					throw new TRSException(-8, "cannot read " + f + ": " + e);
				}
			}
			record.files.put(name, files);
		}
		record.values.put(name, value);
	}
}
