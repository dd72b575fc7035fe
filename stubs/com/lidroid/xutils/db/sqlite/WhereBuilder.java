/*
 * Replaces the outside library xUtils 2 (com.lidroid.xutils), which no registry serves:
 * a WHERE clause whose values go to SQLite as parameters ("?"), never into the text.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	/** column op value, e.g. b("friendID", "=", id) or b("requestDate", "like", "%2016-05-01%") */
	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append(column);
		if (value == null) {
			// SQLite compares nothing with NULL through "=": a null value asks for IS [NOT] NULL.
			sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			sql.append(' ').append(op).append(" ?");
			// Booleans are kept as 1/0; the columns' affinity turns "1" or "103" back into numbers.
			args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
		}
		return this;
	}

	public String getSql() {
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
