/*
 * Replaces the outside library xUtils 2 (com.lidroid.xutils), which no registry serves:
 * a query on one bean class, read by DbUtils.findAll/findFirst/count.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder where) {
		this.where = where;
		return this;
	}

	public Selector where(String column, String op, Object value) {
		return where(WhereBuilder.b(column, op, value));
	}

	/** After a where: both must hold. */
	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	/** A column, or an expression such as "RANDOM()". */
	public Selector orderBy(String column) {
		return orderBy(column, false);
	}

	public Selector orderBy(String column, boolean desc) {
		String term = desc ? column + " DESC" : column;
		orderBy = orderBy == null ? term : orderBy + ", " + term;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public WhereBuilder getWhere() {
		return where;
	}

	public String getOrderBy() {
		return orderBy;
	}
}
