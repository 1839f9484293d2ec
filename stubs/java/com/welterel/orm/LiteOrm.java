/*
 * Stand-in for the relocated LiteOrm (com.litesuits.orm, shipped inside the Wulan SDK as
 * com.welterel.orm), which no registry serves: only what the SDK uses, over android SQLite.
 * Entities are flat classes: each non-static, non-transient field of a supported type
 * (String, the primitive numbers and booleans with their boxes, byte[]) is one column named
 * after the field; @Table names the table, @PrimaryKey marks the key. Relations (the
 * "cascade" part of the original) are not mapped.
 */
package com.welterel.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welterel.orm.db.annotation.PrimaryKey;
import com.welterel.orm.db.annotation.Table;
import com.welterel.orm.db.assit.QueryBuilder;
import com.welterel.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiteOrm {
    private static final int DB_VERSION = 1;

    private final SQLiteOpenHelper helper;
    /** Entity classes whose table has been created or checked in this instance. */
    private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();
    /** Column fields per entity class, in declaration order (superclass fields first). */
    private final Map<Class<?>, List<Field>> fieldCache = new HashMap<Class<?>, List<Field>>();

    private LiteOrm(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each entity class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Opens (creating if needed) the database file {@code dbName} in the app's database directory.
     */
    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (dbName == null || dbName.length() == 0) {
            throw new IllegalArgumentException("database name is empty");
        }
        return new LiteOrm(context, dbName);
    }

    /**
     * Inserts one entity. An auto-increment key that is still 0 is assigned by SQLite and written
     * back into the entity.
     *
     * @return the new row id, or -1 if the row could not be inserted
     */
    public synchronized long insert(Object entity) {
        if (entity == null) {
            return -1;
        }
        Class<?> clazz = entity.getClass();
        SQLiteDatabase db = helper.getWritableDatabase();
        ensureTable(db, clazz);
        Field key = primaryKeyField(clazz);
        boolean autoKey = key != null && key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT;
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(clazz)) {
                Object v = f.get(entity);
                if (f == key && autoKey && v instanceof Number && ((Number) v).longValue() == 0) {
                    continue;
                }
                put(values, f.getName(), v);
            }
            long rowId = db.insert(quote(tableName(clazz)), null, values);
            if (rowId != -1 && autoKey) {
                setNumber(key, entity, rowId);
            }
            return rowId;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the rows the builder describes, in row id order.
     */
    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Class<T> clazz = builder.getQueryClass();
        SQLiteDatabase db = helper.getWritableDatabase();
        ensureTable(db, clazz);
        ArrayList<T> list = new ArrayList<T>();
        // Only the builder's class and limit reach SQLite here, and rows are always sorted by row
        // id. The library's QueryBuilder also carries where clauses, column choices and its own
        // order-by, which this stub neither offers nor applies.
        Cursor cursor = db.query(quote(tableName(clazz)), null, null, null, null, null, "rowid", builder.getLimit());
        try {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            List<Field> fields = fields(clazz);
            while (cursor.moveToNext()) {
                T t = ctor.newInstance();
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0) {
                        read(cursor, index, f, t);
                    }
                }
                list.add(t);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot build " + clazz.getName() + " from its table", e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Number of rows stored for an entity class (0 when nothing was ever stored).
     */
    public synchronized long queryCount(Class<?> clazz) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ensureTable(db, clazz);
        return DatabaseUtils.queryNumEntries(db, quote(tableName(clazz)));
    }

    /**
     * Deletes the rows of the given entities, matched by primary key, in one transaction.
     *
     * @return the number of rows deleted
     */
    public synchronized int delete(Collection<?> entities) {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                if (entity == null) {
                    continue;
                }
                Class<?> clazz = entity.getClass();
                Field key = primaryKeyField(clazz);
                if (key == null) {
                    throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey, cannot delete");
                }
                ensureTable(db, clazz);
                Object id = key.get(entity);
                if (id == null) {
                    continue;
                }
                count += db.delete(quote(tableName(clazz)), quote(key.getName()) + "=?",
                        new String[]{String.valueOf(id instanceof Boolean ? (((Boolean) id) ? 1 : 0) : id)});
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public synchronized void close() {
        helper.close();
        checkedTables.clear();
    }

    // ---------------------------------------------------------------- mapping

    private void ensureTable(SQLiteDatabase db, Class<?> clazz) {
        if (checkedTables.contains(clazz)) {
            return;
        }
        String table = quote(tableName(clazz));
        Field key = primaryKeyField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        boolean first = true;
        for (Field f : fields(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if (f == key) {
                sql.append(" PRIMARY KEY");
                if (key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT) {
                    if (!"INTEGER".equals(sqlType(f.getType()))) {
                        throw new IllegalArgumentException("auto-increment key " + f.getName() + " must be an integer type");
                    }
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
        // A table made by an older version of the entity gets the fields added since.
        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex));
            }
        } finally {
            c.close();
        }
        for (Field f : fields(clazz)) {
            if (!existing.contains(f.getName())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(f.getName()) + " " + sqlType(f.getType()));
            }
        }
        checkedTables.add(clazz);
    }

    private static String tableName(Class<?> clazz) {
        Table t = clazz.getAnnotation(Table.class);
        return t != null && t.value().length() > 0 ? t.value() : clazz.getSimpleName();
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private List<Field> fields(Class<?> clazz) {
        List<Field> list = fieldCache.get(clazz);
        if (list != null) {
            return list;
        }
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        list = new ArrayList<Field>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, transient and synthetic fields are skipped here. The library also
                // leaves out fields that carry its Ignore annotation, which this stub does not
                // have.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                sqlType(f.getType()); // rejects unsupported types early
                f.setAccessible(true);
                list.add(f);
            }
        }
        fieldCache.put(clazz, list);
        return list;
    }

    private Field primaryKeyField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.getAnnotation(PrimaryKey.class) != null) {
                return f;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == long.class || t == Long.class || t == int.class || t == Integer.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        // Date, Serializable and other object field types are refused here. The library stores
        // those too, a Serializable object as a blob.
        throw new IllegalArgumentException("unsupported field type for the ORM: " + t.getName());
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof String) {
            values.put(column, (String) v);
        } else if (v instanceof Character) {
            values.put(column, v.toString());
        } else if (v instanceof Boolean) {
            values.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Double || v instanceof Float) {
            values.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(column, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            values.put(column, (byte[]) v);
        } else {
            throw new IllegalArgumentException("unsupported value for column " + column + ": " + v.getClass().getName());
        }
    }

    private static void read(Cursor c, int i, Field f, Object target) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(target, null);
            }
            return;
        }
        if (t == String.class) {
            f.set(target, c.getString(i));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (s != null && s.length() > 0) {
                f.set(target, s.charAt(0));
            }
        } else if (t == long.class || t == Long.class) {
            f.set(target, c.getLong(i));
        } else if (t == int.class || t == Integer.class) {
            f.set(target, c.getInt(i));
        } else if (t == short.class || t == Short.class) {
            f.set(target, c.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            f.set(target, (byte) c.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(target, c.getInt(i) != 0);
        } else if (t == double.class || t == Double.class) {
            f.set(target, c.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            f.set(target, c.getFloat(i));
        } else if (t == byte[].class) {
            f.set(target, c.getBlob(i));
        }
    }

    private static void setNumber(Field f, Object target, long value) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == long.class || t == Long.class) {
            f.set(target, value);
        } else if (t == int.class || t == Integer.class) {
            f.set(target, (int) value);
        } else if (t == short.class || t == Short.class) {
            f.set(target, (short) value);
        } else if (t == byte.class || t == Byte.class) {
            f.set(target, (byte) value);
        }
    }
}
