package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代替 xUtils 2 的 DbUtils（无仓库提供）：每个实体类一张 SQLite 表（库文件 xUtils.db），
 * 表名为类的全名（点换成下划线），列为类的字段（字符串、数字、布尔），主键为 id 字段：
 * 整数 id 自动增长，除非标了 @NoAutoIncrement；表在第一次用到时建立。值都以参数写入。
 */
public class DbUtils {

	private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context) {
		File path = context.getApplicationContext().getDatabasePath("xUtils.db");
		DbUtils dbUtils = instances.get(path.getPath());
		if (dbUtils == null || !dbUtils.db.isOpen()) {
			path.getParentFile().mkdirs();
			dbUtils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(path, null));
			instances.put(path.getPath(), dbUtils);
		}
		return dbUtils;
	}

	public synchronized void save(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			Field id = ensureTable(type);
			boolean autoId = isAutoIncrement(id);
			long rowId = db.insertOrThrow(table(type), null, values(entity, autoId ? id : null));
			if (autoId) {
				setId(entity, id, rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * 自动增长的 id 还没有值（0 或 null）时新增一行，否则按 id 新增或替换那一行
	 */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			Field id = ensureTable(type);
			if (isAutoIncrement(id)) {
				Object value = id.get(entity);
				if (value == null || ((Number) value).longValue() == 0) {
					save(entity);
					return;
				}
			}
			db.insertWithOnConflict(table(type), null, values(entity, null), SQLiteDatabase.CONFLICT_REPLACE);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized <T> T findFirst(Class<T> type) throws DbException {
		List<T> list = query(type, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized <T> List<T> findAll(Class<T> type) throws DbException {
		return query(type, null);
	}

	public synchronized void deleteAll(Class<?> type) throws DbException {
		try {
			ensureTable(type);
			db.delete(table(type), null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> type, String limit) throws DbException {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			ensureTable(type);
			cursor = db.query(table(type), null, null, null, null, null, null, limit);
			while (cursor.moveToNext()) {
				java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				T entity = constructor.newInstance();
				for (Field field : columns(type)) {
					int index = cursor.getColumnIndex(field.getName());
					// 基本类型的列为 NULL 时保留字段的默认值
					if (index >= 0 && !(cursor.isNull(index) && field.getType().isPrimitive())) {
						field.set(entity, read(cursor, index, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 建表（已有则不动），返回 id 字段（没有时为 null）
	 */
	private Field ensureTable(Class<?> type) {
		Field id = null;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(type) + "\" (");
		List<Field> fields = columns(type);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			sql.append(i > 0 ? ", \"" : "\"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
			if (id == null && isId(field)) {
				id = field;
				sql.append(isAutoIncrement(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		db.execSQL(sql.append(")").toString());
		return id;
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_').replace('$', '_');
	}

	private static boolean isId(Field field) {
		return field.getName().equals("id") || field.getName().equals("_id");
	}

	private static boolean isAutoIncrement(Field id) {
		if (id == null || id.isAnnotationPresent(NoAutoIncrement.class)) {
			return false;
		}
		Class<?> t = id.getType();
		return t == int.class || t == long.class || t == Integer.class || t == Long.class;
	}

	/** 可存的字段：非静态、非 transient，类型为字符串、数字或布尔 */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| sqlType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == byte.class || t == Byte.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static ContentValues values(Object entity, Field skip) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			if (field.equals(skip)) {
				continue;
			}
			Object value = field.get(entity);
			String name = field.getName();
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				values.put(name, (Boolean) value ? 1 : 0);
			} else if (value instanceof Double || value instanceof Float) {
				values.put(name, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(name, ((Number) value).longValue());
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	private static Object read(Cursor cursor, int index, Class<?> t) {
		if (cursor.isNull(index)) {
			return null;
		}
		if (t == String.class) {
			return cursor.getString(index);
		}
		if (t == int.class || t == Integer.class) {
			return cursor.getInt(index);
		}
		if (t == long.class || t == Long.class) {
			return cursor.getLong(index);
		}
		if (t == short.class || t == Short.class) {
			return cursor.getShort(index);
		}
		if (t == byte.class || t == Byte.class) {
			return (byte) cursor.getInt(index);
		}
		if (t == boolean.class || t == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (t == float.class || t == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getDouble(index);
	}

	private static void setId(Object entity, Field id, long rowId) throws IllegalAccessException {
		Class<?> t = id.getType();
		id.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
	}
}
