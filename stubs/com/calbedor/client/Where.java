/*
 * Stand-in for the full-text search server's Java client (com.calbedor.client), which no registry
 * serves and whose server cannot be had here. Written from the callers in trsserver/ alone: the
 * "server" is held in this process (one per host and port), set up from trsserver.properties.
 */
package com.calbedor.client;

import java.util.ArrayList;
import java.util.List;

/**
 * A search expression: field=term (% and ? wildcards on text), field>value and field<value on
 * DATE and NUMBER, and / or / not (also *, +, -), parentheses, quoted phrases, backslash escapes,
 * field names in any case, and terms with no field searched in the default columns.
 */
class Where {
	private final List tokens = new ArrayList();

	private int pos;

	private final Node root;

	/** The terms whose occurrences make up the relevance. */
	final List terms = new ArrayList();

	private final String[] defaultCols;

	interface Node {
		boolean eval(Server.Record r);
	}

	Where(String where, String defaultCols) throws TRSException {
		this.defaultCols = defaultCols == null || defaultCols.trim().length() == 0 ? null : defaultCols.split("[,;]");
		tokenize(where == null ? "" : where);
		if (tokens.isEmpty()) {
			root = null;
		} else {
			root = or();
			if (pos < tokens.size()) throw new TRSException(-2, "syntax error at " + tokens.get(pos));
		}
	}

	boolean matches(Server.Record r) {
		return root == null || root.eval(r);
	}

	/** Words are String[]{text}; operators and parentheses are plain Strings. */
	private void tokenize(String s) throws TRSException {
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if ("()*+-".indexOf(c) >= 0) {
				tokens.add(String.valueOf(c));
				i++;
			} else if (c == '=' || c == '>' || c == '<') {
				if (i + 1 < s.length() && s.charAt(i + 1) == '=' && c != '=') {
					tokens.add(c + "=");
					i += 2;
				} else {
					tokens.add(String.valueOf(c));
					i++;
				}
			} else if (c == '"' || c == '\'') {
				int end = s.indexOf(c, i + 1);
				if (end < 0) throw new TRSException(-2, "unclosed quote");
				tokens.add(new String[] { s.substring(i + 1, end) });
				i = end + 1;
			} else {
				StringBuffer word = new StringBuffer();
				while (i < s.length()) {
					c = s.charAt(i);
					if (c == '\\' && i + 1 < s.length()) {
						word.append(s.charAt(i + 1));
						i += 2;
						continue;
					}
					if (Character.isWhitespace(c) || "()*+=<>\"'".indexOf(c) >= 0 || (c == '-' && word.length() == 0)) break;
					word.append(c);
					i++;
				}
				String w = word.toString();
				String lower = w.toLowerCase();
				if (lower.equals("and")) tokens.add("*");
				else if (lower.equals("or")) tokens.add("+");
				else if (lower.equals("not")) tokens.add("-");
				else tokens.add(new String[] { w });
			}
		}
	}

	private Object peek() {
		return pos < tokens.size() ? tokens.get(pos) : null;
	}

	private Node or() throws TRSException {
		Node left = and();
		while ("+".equals(peek())) {
			pos++;
			final Node a = left, b = and();
			left = new Node() {
				public boolean eval(Server.Record r) {
					return a.eval(r) || b.eval(r);
				}
			};
		}
		return left;
	}

	private Node and() throws TRSException {
		Node left = unary();
		while ("*".equals(peek()) || "-".equals(peek())) {
			final boolean not = "-".equals(tokens.get(pos++));
			final Node a = left, b = unary();
			left = new Node() {
				public boolean eval(Server.Record r) {
					return a.eval(r) && (not ? !b.eval(r) : b.eval(r));
				}
			};
		}
		return left;
	}

	private Node unary() throws TRSException {
		Object t = peek();
		if ("-".equals(t)) {
			pos++;
			final Node a = unary();
			return new Node() {
				public boolean eval(Server.Record r) {
					return !a.eval(r);
				}
			};
		}
		if ("(".equals(t)) {
			pos++;
			Node n = or();
			if (!")".equals(peek())) throw new TRSException(-2, "missing )");
			pos++;
			return n;
		}
		if (!(t instanceof String[])) throw new TRSException(-2, "term expected at " + t);
		pos++;
		final String first = ((String[]) t)[0];
		Object op = peek();
		if (op instanceof String && "=<>=<=".indexOf((String) op) >= 0 && !"(".equals(op)) {
			pos++;
			Object v = peek();
			if (!(v instanceof String[])) throw new TRSException(-2, "value expected after " + first + op);
			pos++;
			final String field = first, oper = (String) op, value = ((String[]) v)[0];
			if (oper.equals("=")) terms.add(value);
			return new Node() {
				public boolean eval(Server.Record r) {
					return compare(r, field, oper, value);
				}
			};
		}
		terms.add(first);
		return new Node() {
			public boolean eval(Server.Record r) {
				String[] cols = defaultCols;
				if (cols == null) {
					cols = new String[r.table.columns.size()];
					for (int i = 0; i < cols.length; i++) cols[i] = ((TRSDataBaseColumn) r.table.columns.get(i)).name;
				}
				for (int i = 0; i < cols.length; i++) {
					TRSDataBaseColumn c = r.table.column(cols[i].trim());
					if (c != null && !c.type.equals("BIT") && compare(r, c.name, "=", first)) return true;
				}
				return false;
			}
		};
	}

	static boolean compare(Server.Record r, String field, String op, String value) {
		TRSDataBaseColumn c = r.table.column(field);
		String v = r.get(field);
		if (c == null || v == null) return false;
		if (op.equals("=") && !c.type.equals("NUMBER") && !c.type.equals("DATE")) {
			if (value.indexOf('%') >= 0 || value.indexOf('?') >= 0) {
				return v.toLowerCase().matches(wildcardRegex(value.toLowerCase()));
			}
			return v.toLowerCase().indexOf(value.toLowerCase()) >= 0;
		}
		int cmp;
		if (c.type.equals("NUMBER")) {
			try {
				cmp = Double.compare(Double.parseDouble(v.trim()), Double.parseDouble(value.trim()));
			} catch (NumberFormatException e) {
				return false;
			}
		} else if (c.type.equals("DATE")) {
			// a date compares on the part the value gives: 2008.01 matches all of January
			String d = value.trim().replace('-', '.');
			cmp = (v.length() > d.length() ? v.substring(0, d.length()) : v).compareTo(d);
		} else {
			cmp = v.compareTo(value);
		}
		if (op.equals("=")) return cmp == 0;
		if (op.equals(">")) return cmp > 0;
		if (op.equals("<")) return cmp < 0;
		if (op.equals(">=")) return cmp >= 0;
		return cmp <= 0;
	}

	static String wildcardRegex(String value) {
		StringBuffer sb = new StringBuffer("(?s)");
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch == '%') sb.append(".*");
			else if (ch == '?') sb.append('.');
			else sb.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
		}
		return sb.toString();
	}

	/** How often the where's terms occur in the record's text. */
	int relevance(Server.Record r) {
		int count = 0;
		for (int i = 0; i < terms.size(); i++) {
			String term = ((String) terms.get(i)).toLowerCase().replace("%", "").replace("?", "");
			if (term.length() == 0) continue;
			java.util.Iterator values = r.values.values().iterator();
			while (values.hasNext()) {
				String v = ((String) values.next()).toLowerCase();
				for (int at = v.indexOf(term); at >= 0; at = v.indexOf(term, at + term.length())) count++;
			}
		}
		return count;
	}
}
