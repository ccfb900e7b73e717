/* Small stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls only. */
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.exception.DbException;

/**
 * Stores beans in SQLite (xUtils.db in the app's databases dir): one table per class named after
 * the class name with '.' replaced by '_', one TEXT column per non-static, non-transient field
 * (inherited ones included; the beans' fields are all Strings). The key is the @Id field (column =
 * its column()). Tables are created on the first save.
 */
public class DbUtils {
	private static DbUtils instance;
	private final Context context;
	private final SQLiteDatabase database;

	private DbUtils(Context context) {
		this.context = context;
		this.database = context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
	}

	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app || !instance.database.isOpen()) {
			instance = new DbUtils(app);
		}
		return instance;
	}

	/** Inserts the bean, or replaces the row with the same key. */
	public synchronized void save(Object entity) throws DbException {
		try {
			List<Field> fields = fields(entity.getClass());
			Field key = keyField(fields);
			StringBuilder defs = new StringBuilder(), cols = new StringBuilder(), marks = new StringBuilder();
			Object[] args = new Object[fields.size()];
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				String sep = i > 0 ? "," : "";
				String col = "\"" + column(f) + "\"";
				defs.append(sep).append(col).append(f == key ? " TEXT PRIMARY KEY" : " TEXT");
				cols.append(sep).append(col);
				marks.append(sep).append('?');
				Object value = f.get(entity);
				args[i] = value == null ? null : String.valueOf(value);
			}
			String table = table(entity.getClass());
			database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + defs + ")");
			database.execSQL("INSERT OR REPLACE INTO " + table + " (" + cols + ") VALUES (" + marks + ")", args);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** xUtils' saveOrUpdate: {@link #save} already replaces the row with the same key. */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		save(entity);
	}

	/** The bean whose key equals id, or null (also when nothing of that class was saved yet). */
	public synchronized <T> T findById(Class<T> type, Object id) throws DbException {
		Field key = keyField(fields(type));
		List<T> found = query(type, " WHERE \"" + column(key) + "\" = ?", new String[] { String.valueOf(id) });
		return found == null || found.isEmpty() ? null : found.get(0);
	}

	/** All stored beans of the class; null when nothing of that class was ever saved. */
	public synchronized <T> List<T> findAll(Class<T> type) throws DbException {
		return query(type, "", null);
	}

	private <T> List<T> query(Class<T> type, String where, String[] args) throws DbException {
		try {
			String table = table(type);
			Cursor exists = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { table });
			try {
				if (!exists.moveToFirst()) {
					return null;
				}
			} finally {
				exists.close();
			}
			List<Field> fields = fields(type);
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<T> list = new ArrayList<T>();
			Cursor c = database.rawQuery("SELECT * FROM " + table + where, args);
			try {
				while (c.moveToNext()) {
					T bean = constructor.newInstance();
					for (Field f : fields) {
						f.set(bean, c.getString(c.getColumnIndex(column(f))));
					}
					list.add(bean);
				}
			} finally {
				c.close();
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Field keyField(List<Field> fields) {
		for (Field f : fields) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			}
		}
		return null;
	}

	private static String column(Field f) {
		Id id = f.getAnnotation(Id.class);
		return id != null ? id.column() : f.getName();
	}
}
