/*
 * Maps plain objects to SQLite through reflection. create opens a database file and caches a
 * manager for it. Every public read or write first runs checkTable, which creates or widens the
 * class's table once per manager. Writes turn fields into ContentValues through toValues and
 * putValue. Reads rebuild objects through readColumn and setField. Statements run inside a
 * transaction only when configAllowTransaction is on, and SQLException is rethrown as DbException.
 */
package com.huawei.mjet.datastorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.mjet.datastorage.db.DaoConfig;
import com.huawei.mjet.datastorage.db.annotation.Id;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.datastorage.db.sqlite.WhereBuilder;
import com.huawei.mjet.datastorage.db.upgrade.AbsDbUpgrade;
import com.huawei.mjet.datastorage.db.upgrade.MjetTables;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps plain objects in SQLite: a class is a table named after it, each instance field (the
 * class's and its superclasses') a column named after the field. The key is the field marked
 * {@link Id}, else the field "id"; a numeric key of 0 or less is given by the database on save.
 * One manager per database file.
 */
public class MPDbManager {
    private static final String LOG_TAG = MPDbManager.class.getSimpleName();
    /**
     * Keyed by the database file's absolute path and guarded by the synchronized create.
     */
    private static final Map<String, MPDbManager> MANAGERS = new HashMap<String, MPDbManager>();

    private final SQLiteDatabase db;
    /**
     * Classes whose table checkTable has already verified for this manager.
     */
    private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();
    /**
     * False by default, so each statement commits on its own.
     */
    private boolean allowTransaction;
    private boolean debug;

    private MPDbManager(SQLiteDatabase db) {
        this.db = db;
    }

    public static MPDbManager create(Context context, String dbDir, String dbName) {
        return create(context, dbDir, dbName, 1, null);
    }

    /**
     * @param dbDir directory of the database file; "" for the app's own databases directory
     */
    public static synchronized MPDbManager create(Context context, String dbDir, String dbName, int version,
            AbsDbUpgrade upgrade) {
        // For example, dbDir "" with "a.db" uses context.getDatabasePath("a.db"), while "/x" gives
        // /x/a.db.
        File file = TextUtils.isEmpty(dbDir) ? context.getDatabasePath(dbName) : new File(dbDir, dbName);
        MPDbManager manager = MANAGERS.get(file.getAbsolutePath());
        if (manager == null) {
            // openOrCreateDatabase needs the parent directory to exist.
            file.getParentFile().mkdirs();
            manager = new MPDbManager(SQLiteDatabase.openOrCreateDatabase(file, null));
            // A later create for the same file returns this cached manager and ignores its own
            // version and upgrade arguments.
            MANAGERS.put(file.getAbsolutePath(), manager);
            manager.upgrade(new DaoConfig(file.getAbsolutePath(), version), upgrade);
        }
        return manager;
    }

    private void upgrade(DaoConfig config, AbsDbUpgrade upgrade) {
        // getVersion is 0 for a newly created file.
        int oldVersion = db.getVersion();
        if (oldVersion == config.getDbVersion()) {
            if (upgrade != null) {
                upgrade.upgradeNeedless();
            }
            return;
        }
        try {
            // A new file skips onUpgrade and is only stamped. For example, 0 to 1 calls
            // setVersion(1) and then upgradeSuccess, while 1 to 2 first calls onUpgrade(this, 1,
            // 2, config).
            if (oldVersion != 0 && upgrade != null) {
                upgrade.onUpgrade(this, oldVersion, config.getDbVersion(), config);
            }
            // Runs after onUpgrade, so if onUpgrade throws, the stored version stays old.
            db.setVersion(config.getDbVersion());
            if (upgrade != null) {
                upgrade.upgradeSuccess();
            }
        } catch (RuntimeException e) {
            LogTools.e(LOG_TAG, "[Method:upgrade]", e);
            if (upgrade != null) {
                upgrade.upgradeFail();
            }
        }
    }

    /** Runs each save, update and delete in its own transaction. */
    public void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    /** Logs every statement. */
    public void configDebug(boolean debug) {
        this.debug = debug;
    }

    public void save(Object entity) throws DbException {
        // A row already holding the key makes insertOrThrow fail, and that failure surfaces as
        // DbException.
        insert(entity, false);
    }

    /** Inserts the entity, or replaces the row that has its key. */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    /**
     * Sets the named columns (all but the key when none are named) from the entity, in the rows
     * the condition picks, or in the entity's own row when it is null.
     */
    public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        Class<?> type = entity.getClass();
        ContentValues values = toValues(entity);
        // The key column is never written by an update.
        values.remove(getIdField(type).getName());
        if (columns.length > 0) {
            ContentValues chosen = new ContentValues();
            for (String column : columns) {
                // A name that is not a field reads as null here, so putValue sets that column to
                // NULL.
                putValue(chosen, column, values.get(column));
            }
            values = chosen;
        }
        // With no condition, the update targets the row whose key equals the entity's current key
        // value.
        WhereBuilder condition = where != null ? where : WhereBuilder.b(getIdField(type).getName(), "=", getId(entity));
        StringBuilder sql = new StringBuilder("UPDATE ").append(tableName(type)).append(" SET ");
        List<Object> args = new ArrayList<Object>();
        for (String column : values.keySet()) {
            // Builds "UPDATE t SET a = ?, b = ? WHERE …". The SET values go into args before the
            // condition args because placeholders bind by position.
            sql.append(args.isEmpty() ? "" : ", ").append(column).append(" = ?");
            args.add(values.get(column));
        }
        for (Object arg : condition.getArgs()) {
            args.add(arg);
        }
        sql.append(" WHERE ").append(condition.getSql());
        exec(type, sql.toString(), args.toArray());
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return findAll(type, null);
    }

    public <T> List<T> findAll(Class<T> type, WhereBuilder where) throws DbException {
        return query(type, where, null);
    }

    /** The first row the condition picks, or null. */
    public <T> T findFirst(Class<T> type, WhereBuilder where) throws DbException {
        // LIMIT 1 keeps the query from reading every matching row.
        List<T> list = query(type, where, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public void delete(Object entity) throws DbException {
        // An entity whose numeric key is still 0 matches no row, because AUTOINCREMENT keys start
        // at 1.
        delete(entity.getClass(), WhereBuilder.b(getIdField(entity.getClass()).getName(), "=", getId(entity)));
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        // where must not be null; use deleteAll to clear the table.
        exec(type, "DELETE FROM " + tableName(type) + " WHERE " + where.getSql(), where.getArgs());
    }

    public void deleteAll(Class<?> type) throws DbException {
        exec(type, "DELETE FROM " + tableName(type), new Object[0]);
    }

    public long count(Class<?> type) throws DbException {
        Cursor cursor = rawQuery(type, "SELECT COUNT(*) FROM " + tableName(type), new String[0]);
        try {
            // COUNT(*) always yields one row, so moveToFirst succeeds even on an empty table.
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs raw SQL without checkTable and outside any transaction.
     */
    public void execNonQuery(String sql) throws DbException {
        debugSql(sql);
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void insert(Object entity, boolean replace) throws DbException {
        Class<?> type = entity.getClass();
        // The table must exist before the row goes in; getIdField below throws when the class has
        // no column.
        checkTable(type);
        ContentValues values = toValues(entity);
        Field idField = getIdField(type);
        // For example, a long key of 0 is dropped from the values, and the database-assigned row
        // id is written back into the entity. A key of 5 is inserted as is, and a String key is
        // never generated.
        boolean autoId = isAutoId(idField, getId(entity));
        if (autoId) {
            values.remove(idField.getName());
        }
        debugSql((replace ? "REPLACE INTO " : "INSERT INTO ") + tableName(type) + " " + values);
        beginTransaction();
        try {
            // REPLACE removes any row with a conflicting key and then inserts this one.
            long rowId = replace ? db.replaceOrThrow(tableName(type), null, values)
                    : db.insertOrThrow(tableName(type), null, values);
            if (autoId) {
                // An INTEGER PRIMARY KEY is the row id, so rowId is the new key; setField narrows
                // it for an int field.
                setField(idField, entity, rowId);
            }
            endTransaction(true);
        } catch (SQLException e) {
            endTransaction(false);
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> type, WhereBuilder where, String limit) throws DbException {
        // For example, where "a = ?" with limit "1" gives "SELECT * FROM t WHERE a = ? LIMIT 1".
        String sql = "SELECT * FROM " + tableName(type) + (where == null ? "" : " WHERE " + where.getSql())
                + (limit == null ? "" : " LIMIT " + limit);
        Object[] args = where == null ? new Object[0] : where.getArgs();
        String[] textArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // rawQuery binds only text, so each argument is turned into text first, for example 5
            // into "5".
            textArgs[i] = String.valueOf(args[i]);
        }
        List<T> list = new ArrayList<T>();
        Cursor cursor = rawQuery(type, sql, textArgs);
        try {
            while (cursor.moveToNext()) {
                // The class needs an accessible no-argument constructor; otherwise the failure is
                // rethrown as DbException.
                T entity = type.newInstance();
                for (Field field : getColumns(type)) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A field with no matching column or a NULL value keeps its default.
                    if (index != -1 && !cursor.isNull(index)) {
                        setField(field, entity, readColumn(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (InstantiationException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private Cursor rawQuery(Class<?> type, String sql, String[] args) throws DbException {
        // Checking first means querying a class that was never saved creates an empty table
        // instead of failing.
        checkTable(type);
        debugSql(sql);
        try {
            return db.rawQuery(sql, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void exec(Class<?> type, String sql, Object[] args) throws DbException {
        checkTable(type);
        debugSql(sql);
        beginTransaction();
        try {
            db.execSQL(sql, args);
            endTransaction(true);
        } catch (SQLException e) {
            endTransaction(false);
            throw new DbException(e);
        }
    }

    /**
     * Creates the class's table on first use in this process, registers it in MjetTables, and adds
     * the columns of fields the table lacks.
     */
    private synchronized void checkTable(Class<?> type) throws DbException {
        if (checkedTables.contains(type)) {
            return;
        }
        String table = tableName(type);
        Field idField = getIdField(type);
        try {
            Set<String> existing = new HashSet<String>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            } finally {
                cursor.close();
            }
            if (existing.isEmpty()) {
                StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
                for (Field field : getColumns(type)) {
                    sql.append(field.getName()).append(' ').append(columnType(field.getType()));
                    if (field.equals(idField)) {
                        // For example, this gives "id INTEGER PRIMARY KEY AUTOINCREMENT", while a
                        // String key gets a plain PRIMARY KEY.
                        sql.append(" PRIMARY KEY").append(isNumber(field.getType()) ? " AUTOINCREMENT" : "");
                    }
                    sql.append(", ");
                }
                // Drops the trailing ", " left by the last column.
                execNonQuery(sql.substring(0, sql.length() - 2) + ")");
                // The MjetTables table is not recorded in itself. The nested save re-enters this
                // synchronized method on the same thread, which Java allows.
                if (type != MjetTables.class) {
                    MjetTables record = new MjetTables();
                    record.setName(table);
                    save(record);
                }
            } else {
                // Only adds missing columns. Columns of removed or retyped fields stay in the
                // table unchanged.
                for (Field field : getColumns(type)) {
                    if (!existing.contains(field.getName())) {
                        execNonQuery("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " "
                                + columnType(field.getType()));
                    }
                }
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        // Marked only after success, so a thrown DbException leaves the class to be checked again
        // on next use.
        checkedTables.add(type);
    }

    private static String tableName(Class<?> type) {
        // For example, com.a.B$C becomes the table com_a_B_C.
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> getColumns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Walks up to Object, so the subclass's fields come first, then each superclass's.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && columnType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field getIdField(Class<?> type) throws DbException {
        Field named = null;
        for (Field field : getColumns(type)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
            if ("id".equals(field.getName())) {
                named = field;
            }
        }
        if (named == null) {
            named = getColumns(type).isEmpty() ? null : getColumns(type).get(0);
        }
        if (named == null) {
            throw new DbException(new IllegalArgumentException(type + " has no column"));
        }
        return named;
    }

    private static Object getId(Object entity) throws DbException {
        try {
            return getIdField(entity.getClass()).get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static boolean isAutoId(Field idField, Object id) {
        // For example, a Long of null or an int of -1 is generated by the database; a String key
        // never is.
        return isNumber(idField.getType()) && (id == null || ((Number) id).longValue() <= 0);
    }

    private static boolean isNumber(Class<?> type) {
        // Short is not counted, so a short key gets no AUTOINCREMENT and is never generated.
        return type == int.class || type == long.class || type == Integer.class || type == Long.class;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        // Booleans are stored as INTEGER 1 or 0 by putValue.
        if (isNumber(type) || type == boolean.class || type == Boolean.class || type == short.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues toValues(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        try {
            for (Field field : getColumns(entity.getClass())) {
                putValue(values, field.getName(), field.get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            // int, long and short values are all stored as long.
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object readColumn(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Any nonzero stored value reads back as true.
            return cursor.getInt(index) != 0;
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return cursor.getDouble(index);
        }
        // Every other numeric column is read as long here, and setField narrows it to the field's
        // type.
        return cursor.getLong(index);
    }

    private static void setField(Field field, Object entity, Object value) throws DbException {
        Class<?> type = field.getType();
        try {
            // Field.set does not narrow a Long into an int or short field, so the number is
            // converted to the field's type first.
            if (value instanceof Number) {
                Number number = (Number) value;
                if (type == int.class || type == Integer.class) {
                    value = number.intValue();
                } else if (type == long.class || type == Long.class) {
                    value = number.longValue();
                } else if (type == short.class) {
                    value = number.shortValue();
                } else if (type == float.class || type == Float.class) {
                    value = number.floatValue();
                }
            }
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private void beginTransaction() {
        if (allowTransaction) {
            db.beginTransaction();
        }
    }

    private void endTransaction(boolean success) {
        if (allowTransaction) {
            if (success) {
                // Without this mark, endTransaction rolls the statement back.
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            // Each statement is logged only while configDebug is on.
            LogTools.d(LOG_TAG, sql);
        }
    }
}
