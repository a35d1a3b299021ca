/*
 * Stand-in for the full-text search server's Java client (com.calbedor.client), which no registry
 * serves and whose server cannot be had here. Written from the callers in trsserver/ alone: the
 * "server" is held in this process (one per host and port), set up from trsserver.properties.
 */
package com.calbedor.client;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TRSResultSet {
	private TRSConnection connection;

	private List records = new ArrayList();

	private int[] relevance = new int[0];

	private int current;

	private List classes = new ArrayList();

	/** index words of executeSelectWord: Map.Entry of word to {frequency, hits} */
	List words;

	public void setConnection(TRSConnection connection) {
		this.connection = connection;
	}

	/**
	 * Finds the records of database (a name, comma list, view or "@id") that the where matches.
	 * sort: "" keeps load order, LIFO reverses it, +FIELD / -FIELD order by a field (several
	 * separated by ';'), RELEVANCE orders by relevance.
	 */
	public void executeSelect(String database, String where, String sort, String stat, String defaultCols, int option,
			int hitPointType, boolean continued) throws TRSException {
		connection.check();
		final Where w = new Where(where, defaultCols);
		List all = connection.server.records(database);
		List found = new ArrayList();
		for (int i = 0; i < all.size(); i++) {
			if (w.matches((Server.Record) all.get(i))) found.add(all.get(i));
		}
		sort(found, sort == null ? "" : sort.trim(), w);
		records = found;
		relevance = new int[found.size()];
		for (int i = 0; i < found.size(); i++) relevance[i] = w.relevance((Server.Record) found.get(i));
		current = 0;
		connection.lastResult = connection.server.keep(found);
	}

	private static void sort(List found, String sort, final Where w) {
		if (sort.length() == 0) return;
		if (sort.equalsIgnoreCase("LIFO")) {
			Collections.reverse(found);
			return;
		}
		final String[] keys = sort.split(";");
		Collections.sort(found, new Comparator() {
			public int compare(Object o1, Object o2) {
				Server.Record a = (Server.Record) o1, b = (Server.Record) o2;
				for (int i = 0; i < keys.length; i++) {
					String key = keys[i].trim();
					if (key.length() == 0) continue;
					boolean desc = key.startsWith("-");
					if (key.startsWith("-") || key.startsWith("+")) key = key.substring(1);
					int c;
					if (key.equalsIgnoreCase("RELEVANCE")) {
						c = w.relevance(a) - w.relevance(b);
						desc = !keys[i].trim().startsWith("+");
					} else {
						c = compareValues(a, b, key);
					}
					if (c != 0) return desc ? -c : c;
				}
				return 0;
			}
		});
	}

	private static int compareValues(Server.Record a, Server.Record b, String field) {
		String x = a.get(field), y = b.get(field);
		if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
		TRSDataBaseColumn c = a.table.column(field);
		if (c != null && c.type.equals("NUMBER")) {
			try {
				return Double.compare(Double.parseDouble(x.trim()), Double.parseDouble(y.trim()));
			} catch (NumberFormatException e) {
				return x.compareTo(y);
			}
		}
		return x.compareTo(y);
	}

	public void setBufferSize(int bufferSize, int readSize) {
	}

	public long getRecordCount() {
		return words != null ? words.size() : records.size();
	}

	/** the sum of every record's relevance */
	public long getTotalHitPoint() {
		long sum = 0;
		for (int i = 0; i < relevance.length; i++) sum += relevance[i];
		return sum;
	}

	/** origin 0 is the first record */
	public boolean moveTo(int origin, long position) throws TRSException {
		if (position < 0 || position >= getRecordCount()) return false;
		current = (int) position;
		return true;
	}

	public boolean moveNext() {
		if (current + 1 >= getRecordCount()) return false;
		current++;
		return true;
	}

	private Server.Record record() throws TRSException {
		if (current >= records.size()) throw new TRSException(-10, "no current record");
		return (Server.Record) records.get(current);
	}

	/** 64 DATE, 65 NUMBER, 66 CHAR, 67 PHRASE, 68 DOCUMENT, 69 BIT */
	public int getColumnType(String field) throws TRSException {
		TRSDataBaseColumn c = record().table.column(field);
		if (c == null) throw new TRSException(-11, "no field " + field);
		return c.getTypeCode();
	}

	/** A DATE as yyyy.MM.dd HH:mm:ss. */
	public String getString(String field) throws TRSException {
		Server.Record r = record();
		if (r.table.column(field) == null) throw new TRSException(-11, "no field " + field);
		String v = r.get(field);
		if (v == null) return "";
		if (r.table.column(field).type.equals("DATE") && v.length() > 0) {
			String[] dt = v.split(" ");
			String[] d = dt[0].split("\\.");
			StringBuffer sb = new StringBuffer(d[0]);
			for (int i = 1; i < 3; i++) sb.append('.').append(i < d.length ? (d[i].length() == 1 ? "0" + d[i] : d[i]) : "01");
			sb.append(' ').append(dt.length > 1 ? dt[1] : "00:00:00");
			return sb.toString();
		}
		return v;
	}

	public int getInt(String field) throws TRSException {
		String v = getString(field).trim();
		try {
			return v.length() == 0 ? 0 : (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			throw new TRSException(-12, field + " is not a number: " + v);
		}
	}

	public double getRelevance() {
		return current < relevance.length ? relevance[current] : 0;
	}

	public int getBinaryObjectCount(String field) throws TRSException {
		return record().files(field).size();
	}

	public String getFile(String field, int no) throws TRSException {
		return (String) file(field, no)[0];
	}

	public byte[] getBytes(String field, int no) throws TRSException {
		return (byte[]) file(field, no)[1];
	}

	public InputStream getBinaryStream(String field, int no) throws TRSException {
		return new ByteArrayInputStream(getBytes(field, no));
	}

	private Object[] file(String field, int no) throws TRSException {
		List files = record().files(field);
		if (no < 0 || no >= files.size()) throw new TRSException(-13, field + " has no file " + no);
		return (Object[]) files.get(no);
	}

	/**
	 * Classes the result by a field's values: each value with its records in the result and in
	 * the databases searched. LIFO lists the values by hits, most first. Returns the class count.
	 */
	public int classResult(String field, String a, int b, String sort, boolean c, int d) throws TRSException {
		Map hits = new java.util.LinkedHashMap();
		for (int i = 0; i < records.size(); i++) {
			String v = ((Server.Record) records.get(i)).get(field);
			if (v == null) continue;
			ClassInfo info = (ClassInfo) hits.get(v);
			if (info == null) {
				info = new ClassInfo();
				info.strValue = v;
				hits.put(v, info);
			}
			info.iValidNum++;
		}
		List tables = new ArrayList();
		for (int i = 0; i < records.size(); i++) {
			Server.Table t = ((Server.Record) records.get(i)).table;
			if (!tables.contains(t)) tables.add(t);
		}
		for (int i = 0; i < tables.size(); i++) {
			List all = ((Server.Table) tables.get(i)).records;
			for (int j = 0; j < all.size(); j++) {
				ClassInfo info = (ClassInfo) hits.get(((Server.Record) all.get(j)).get(field));
				if (info != null) info.iRecordNum++;
			}
		}
		classes = new ArrayList(hits.values());
		if ("LIFO".equalsIgnoreCase(sort)) {
			Collections.sort(classes, new Comparator() {
				public int compare(Object o1, Object o2) {
					return ((ClassInfo) o2).iValidNum - ((ClassInfo) o1).iValidNum;
				}
			});
		}
		return classes.size();
	}

	public ClassInfo getClassInfo(int i) {
		return (ClassInfo) classes.get(i);
	}

	public String getIndexWord() {
		return (String) ((Map.Entry) words.get(current)).getKey();
	}

	public int getIndexWordFrequence() {
		return ((int[]) ((Map.Entry) words.get(current)).getValue())[0];
	}

	public int getIndexWordHitNum() {
		return ((int[]) ((Map.Entry) words.get(current)).getValue())[1];
	}

	public void close() {
		records = new ArrayList();
	}
}
