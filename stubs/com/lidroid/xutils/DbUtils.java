/*
 * Replaces the outside library xUtils 2 (com.lidroid.xutils), which no registry serves:
 * keeps the app's beans in SQLite through Android's own database classes.
 * One database file per directory and name passed to create(); a bean's table (@Table, else the
 * class name) is created on first use, with one column per String, int or boolean field of the
 * class and its superclasses (@Column, else the field name). A field "id" is the INTEGER PRIMARY
 * KEY: left 0, the database numbers the row. Values always go as parameters ("?").
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
	private static final Map<String, DbUtils> opened = new HashMap<String, DbUtils>();

	private final File dir, file;
	private SQLiteDatabase database;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(String dbDir, String dbName) {
		dir = new File(dbDir);
		file = new File(dir, dbName);
	}

	/** The same object for the same file; the file is opened on first use. */
	public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
		String path = new File(dbDir, dbName).getPath();
		DbUtils db = opened.get(path);
		if (db == null) {
			db = new DbUtils(dbDir, dbName);
			opened.put(path, db);
		}
		return db;
	}

	/** Closes the file and forgets its tables; a later call opens it again. */
	public synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
		tables.clear();
	}

	private synchronized SQLiteDatabase db() throws DbException {
		if (database == null) {
			try {
				// An empty name leaves only the directory, which does not open.
				dir.mkdirs();
				database = SQLiteDatabase.openOrCreateDatabase(file, null);
			} catch (RuntimeException e) {
				throw new DbException(e);
			}
		}
		return database;
	}

	public synchronized void createTableIfNotExist(Class<?> type) throws DbException {
		if (tables.contains(type)) {
			return;
		}
		StringBuilder sql = new StringBuilder();
		for (Field f : fields(type)) {
			sql.append(sql.length() == 0 ? "" : ", ").append('"').append(column(f)).append("\" ")
					.append(f.getType() == String.class ? "TEXT" : "INTEGER")
					.append(isId(f) ? " PRIMARY KEY AUTOINCREMENT" : "");
		}
		exec("CREATE TABLE IF NOT EXISTS \"" + table(type) + "\" (" + sql + ")", new ArrayList<Object>());
		tables.add(type);
	}

	/** Always inserts a row. */
	public void save(Object entity) throws DbException {
		insert(entity, "INSERT");
	}

	/** Inserts, or replaces the row that has the bean's id. */
	public void saveOrUpdate(Object entity) throws DbException {
		insert(entity, "INSERT OR REPLACE");
	}

	private void insert(Object entity, String verb) throws DbException {
		Class<?> type = entity.getClass();
		createTableIfNotExist(type);
		StringBuilder columns = new StringBuilder(), marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field f : fields(type)) {
			Object value = get(f, entity);
			if (isId(f) && ((Number) value).longValue() == 0) {
				continue;
			}
			columns.append(columns.length() == 0 ? "\"" : ", \"").append(column(f)).append('"');
			marks.append(marks.length() == 0 ? "?" : ", ?");
			args.add(value);
		}
		exec(verb + " INTO \"" + table(type) + "\" (" + columns + ") VALUES (" + marks + ")", args);
	}

	/** Writes the named columns (all but id when none are named) to the row with the bean's id. */
	public void update(Object entity, String... columns) throws DbException {
		update(entity, WhereBuilder.b("id", "=", get(idField(entity.getClass()), entity)), columns);
	}

	/** Writes the named columns (all but id when none are named) to the rows that match. */
	public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
		Class<?> type = entity.getClass();
		createTableIfNotExist(type);
		List<String> wanted = new ArrayList<String>(Arrays.asList(columns));
		StringBuilder set = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field f : fields(type)) {
			String column = column(f);
			if (columns.length == 0 ? isId(f) : !wanted.remove(column)) {
				continue;
			}
			set.append(set.length() == 0 ? "\"" : ", \"").append(column).append("\" = ?");
			args.add(get(f, entity));
		}
		if (!wanted.isEmpty()) {
			throw new DbException("no column " + wanted + " in " + table(type));
		}
		args.addAll(Arrays.asList(where.getArgs()));
		exec("UPDATE \"" + table(type) + "\" SET " + set + " WHERE " + where.getSql(), args);
	}

	/** Deletes the row with the bean's id. */
	public void delete(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		delete(type, WhereBuilder.b("id", "=", get(idField(type), entity)));
	}

	public void delete(Class<?> type, WhereBuilder where) throws DbException {
		createTableIfNotExist(type);
		exec("DELETE FROM \"" + table(type) + "\""
				+ (where == null ? "" : " WHERE " + where.getSql()),
				where == null ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(where.getArgs())));
	}

	public void deleteAll(Class<?> type) throws DbException {
		delete(type, null);
	}

	public void deleteAll(List<?> entities) throws DbException {
		for (Object entity : entities) {
			delete(entity);
		}
	}

	public <T> List<T> findAll(Class<T> type) throws DbException {
		return findAll(Selector.from(type));
	}

	/** Never null: no match gives an empty list. */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, "");
	}

	/** null when nothing matches. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public long count(Selector selector) throws DbException {
		Cursor cursor = select(selector, "COUNT(*)", "");
		try {
			cursor.moveToFirst();
			return cursor.getLong(0);
		} finally {
			cursor.close();
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		Class<?> type = selector.getEntityType();
		Cursor cursor = select(selector, "*", limit);
		try {
			Constructor<?> make = type.getDeclaredConstructor();
			make.setAccessible(true);
			List<Field> fields = fields(type);
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				Object entity = make.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(column(f));
					if (i < 0 || cursor.isNull(i)) {
						continue;
					}
					if (f.getType() == String.class) {
						f.set(entity, cursor.getString(i));
					} else if (f.getType() == int.class) {
						f.setInt(entity, cursor.getInt(i));
					} else {
						f.setBoolean(entity, cursor.getInt(i) != 0);
					}
				}
				list.add((T) entity);
			}
			return list;
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
	}

	private Cursor select(Selector selector, String what, String limit) throws DbException {
		Class<?> type = selector.getEntityType();
		createTableIfNotExist(type);
		WhereBuilder where = selector.getWhere();
		String sql = "SELECT " + what + " FROM \"" + table(type) + "\""
				+ (where == null ? "" : " WHERE " + where.getSql())
				+ (selector.getOrderBy() == null ? "" : " ORDER BY " + selector.getOrderBy()) + limit;
		try {
			return db().rawQuery(sql, where == null ? null : where.getArgs());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void exec(String sql, List<Object> args) throws DbException {
		try {
			db().execSQL(sql, args.toArray());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private static String table(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getSimpleName();
	}

	private static String column(Field f) {
		Column column = f.getAnnotation(Column.class);
		return column != null ? column.column() : f.getName();
	}

	private static boolean isId(Field f) {
		return f.getName().equals("id");
	}

	/** The String, int and boolean fields of the class and its superclasses, but static or transient ones. */
	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Class<?> t = f.getType();
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0
						&& (t == String.class || t == int.class || t == boolean.class)) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> type) throws DbException {
		for (Field f : fields(type)) {
			if (isId(f)) {
				return f;
			}
		}
		throw new DbException("no id in " + type.getName());
	}

	private static Object get(Field f, Object entity) throws DbException {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}
}
