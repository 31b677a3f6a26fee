/*
 * Stand-in replacement for the afinal library (net.tsz.afinal): a small ORM over SQLite. One table per bean
 * class, named by its simple name; a column per field; the field "_id" or "id" is the primary key.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Tables are built on a bean class's first use, and each instance remembers which tables it has
 * checked. Unlike afinal, this stub also adds columns that an existing table lacks, using ALTER
 * TABLE. The table name comes only from the class's simple name and the key only from a field
 * named _id or id, so afinal's annotations for the table, the key and transient fields are not
 * read here.
 */
public class FinalDb {
	private static final String TAG = "Debug SQL";

	private static final HashMap<String, FinalDb> daoMap = new HashMap<String, FinalDb>();
	private static final HashMap<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

	private final Context appContext;
	private final DaoConfig config;
	private final SQLiteDatabase db;
	private final HashSet<String> checkedTables = new HashSet<String>();

	private FinalDb(DaoConfig config) {
		this.config = config;
		this.appContext = config.context.getApplicationContext();
		this.db = new SqliteDbHelper(appContext, config.dbName, config.dbVersion, config.dbUpdateListener)
				.getWritableDatabase();
	}

	/** 同一个数据库名只打开一次 (换了 Application 时重新打开) */
	private static synchronized FinalDb getInstance(DaoConfig daoConfig) {
		FinalDb dao = daoMap.get(daoConfig.dbName);
		if (dao == null || dao.appContext != daoConfig.context.getApplicationContext()) {
			dao = new FinalDb(daoConfig);
			daoMap.put(daoConfig.dbName, dao);
		}
		return dao;
	}

	/** 默认数据库 afinal.db */
	public static FinalDb create(Context context) {
		DaoConfig config = new DaoConfig();
		config.setContext(context);
		return getInstance(config);
	}

	public static FinalDb create(DaoConfig daoConfig) {
		return getInstance(daoConfig);
	}

	/** 保存; int 型主键为空或 0 时自增长, 并把新 id 写回实体 */
	public void save(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		ContentValues values = toValues(table, entity);
		Field id = table.id;
		boolean autoId = false;
		if (id != null) {
			Object idValue = get(id, entity);
			autoId = isIntId(id) && (idValue == null || ((Integer) idValue) == 0);
			if (!autoId && idValue != null) {
				putValue(values, id.getName(), idValue);
			}
		}
		debugSql("INSERT INTO " + table.name + " " + values);
		long rowId = db.insert(table.name, null, values);
		// afinal's own save leaves the entity's id unset; its separate saveBindId is the call that
		// writes the new row id back. Here save itself writes the id back, but only for an
		// auto-increment int key and only when the insert succeeded.
		if (autoId && rowId != -1) {
			set(id, entity, (int) rowId);
		}
	}

	/** 按主键更新非空字段 */
	public void update(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		Object idValue = table.id == null ? null : get(table.id, entity);
		if (idValue == null) {
			throw new IllegalStateException("this entity[" + entity.getClass() + "]'s id value is null");
		}
		ContentValues values = toValues(table, entity);
		debugSql("UPDATE " + table.name + " SET " + values + " WHERE " + table.id.getName() + "=" + idValue);
		db.update(table.name, values, "\"" + table.id.getName() + "\"=?", new String[] { String.valueOf(idValue) });
	}

	public <T> List<T> findAll(Class<T> clazz) {
		TableInfo table = checkTable(clazz);
		return findAllBySql(clazz, "SELECT * FROM " + table.name);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		TableInfo table = checkTable(clazz);
		return findAllBySql(clazz, "SELECT * FROM " + table.name + " WHERE " + strWhere);
	}

	public void deleteAll(Class<?> clazz) {
		TableInfo table = checkTable(clazz);
		exec("DELETE FROM " + table.name);
	}

	/** 删除所有数据表 */
	public void dropDb() {
		dropTables(db);
		checkedTables.clear();
	}

	public void begin() {
		db.beginTransaction();
	}

	public void success() {
		db.setTransactionSuccessful();
	}

	public void end() {
		db.endTransaction();
	}

	private <T> List<T> findAllBySql(Class<T> clazz, String sql) {
		TableInfo table = tableInfo(clazz);
		debugSql(sql);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				T entity = newInstance(clazz);
				if (table.id != null) {
					readColumn(cursor, table.id, entity);
				}
				for (Field f : table.fields) {
					readColumn(cursor, f, entity);
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 第一次用到时建表, 并补上表里缺的列 */
	private TableInfo checkTable(Class<?> clazz) {
		TableInfo table = tableInfo(clazz);
		if (checkedTables.contains(table.name)) {
			return table;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.name + " (");
		if (table.id != null) {
			sql.append('"').append(table.id.getName()).append("\" ");
			if (isIntId(table.id)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(columnType(table.id.getType())).append(" PRIMARY KEY");
			}
		}
		for (Field f : table.fields) {
			if (sql.charAt(sql.length() - 1) != '(') {
				sql.append(", ");
			}
			sql.append('"').append(f.getName()).append("\" ").append(columnType(f.getType()));
		}
		sql.append(')');
		exec(sql.toString());

		HashSet<String> columns = new HashSet<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.name + ")", null);
		try {
			while (cursor.moveToNext()) {
				columns.add(cursor.getString(cursor.getColumnIndex("name")));
			}
		} finally {
			cursor.close();
		}
		for (Field f : table.fields) {
			if (!columns.contains(f.getName())) {
				exec("ALTER TABLE " + table.name + " ADD COLUMN \"" + f.getName() + "\" " + columnType(f.getType()));
			}
		}
		checkedTables.add(table.name);
		return table;
	}

	private void exec(String sql) {
		debugSql(sql);
		db.execSQL(sql);
	}

	private void debugSql(String sql) {
		if (config.debug) {
			Log.d(TAG, ">>>>>>  " + sql);
		}
	}

	private static void dropTables(SQLiteDatabase db) {
		List<String> names = new ArrayList<String>();
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
				+ " AND name != 'sqlite_sequence' AND name != 'android_metadata'", null);
		try {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		for (String name : names) {
			db.execSQL("DROP TABLE " + name);
		}
	}

	private static ContentValues toValues(TableInfo table, Object entity) {
		ContentValues values = new ContentValues();
		for (Field f : table.fields) {
			Object value = get(f, entity);
			if (value != null) {
				putValue(values, f.getName(), value);
			}
		}
		return values;
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Integer || value instanceof Long || value instanceof Short) {
			values.put(column, ((Number) value).longValue());
		} else if (value instanceof Double || value instanceof Float) {
			values.put(column, ((Number) value).doubleValue());
		} else {
			values.put(column, value.toString());
		}
	}

	private static void readColumn(Cursor cursor, Field f, Object entity) {
		int index = cursor.getColumnIndex(f.getName());
		if (index < 0 || cursor.isNull(index)) {
			return;
		}
		Class<?> type = f.getType();
		Object value;
		if (type == String.class) {
			value = cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			value = cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			value = cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			value = cursor.getShort(index);
		} else if (type == double.class || type == Double.class) {
			value = cursor.getDouble(index);
		} else if (type == float.class || type == Float.class) {
			value = cursor.getFloat(index);
		} else {
			value = cursor.getInt(index) != 0; // boolean
		}
		set(f, entity, value);
	}

	/** 列类型; 不支持的字段类型返回 null (不存) */
	private static String columnType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static boolean isIntId(Field id) {
		return id.getType() == int.class || id.getType() == Integer.class;
	}

	private static synchronized TableInfo tableInfo(Class<?> clazz) {
		TableInfo table = tableInfos.get(clazz);
		if (table == null) {
			table = new TableInfo();
			table.name = clazz.getSimpleName();
			Field id = null;
			Field underscoreId = null;
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || columnType(f.getType()) == null) {
						continue;
					}
					f.setAccessible(true);
					table.fields.add(f);
					if ("_id".equals(f.getName()) && underscoreId == null) {
						underscoreId = f;
					} else if ("id".equals(f.getName()) && id == null) {
						id = f;
					}
				}
			}
			// 同 afinal: 优先 _id, 其次 id
			table.id = underscoreId != null ? underscoreId : id;
			table.fields.remove(table.id);
			tableInfos.put(clazz, table);
		}
		return table;
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + clazz, e);
		}
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Field f, Object entity, Object value) {
		try {
			f.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static class TableInfo {
		String name;
		Field id;
		final List<Field> fields = new ArrayList<Field>();
	}

	private static class SqliteDbHelper extends SQLiteOpenHelper {
		private final DbUpdateListener mDbUpdateListener;

		SqliteDbHelper(Context context, String name, int version, DbUpdateListener dbUpdateListener) {
			super(context, name, null, version);
			this.mDbUpdateListener = dbUpdateListener;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 表在第一次用到时才建 (checkTable)
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (mDbUpdateListener != null) {
				mDbUpdateListener.onUpgrade(db, oldVersion, newVersion);
			} else {
				dropTables(db);
			}
		}
	}

	public static class DaoConfig {
		private Context context = null;
		private String dbName = "afinal.db";
		private int dbVersion = 1;
		private boolean debug = true;
		private DbUpdateListener dbUpdateListener;

		public void setContext(Context context) {
			this.context = context;
		}

		public void setDebug(boolean debug) {
			this.debug = debug;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDbUpdateListener(DbUpdateListener dbUpdateListener) {
			this.dbUpdateListener = dbUpdateListener;
		}
	}

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}
}
