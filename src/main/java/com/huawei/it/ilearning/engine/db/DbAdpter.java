/*
 * Maps entity objects to SQLite rows by reflection through TableUtils. Every write goes through
 * insert, which creates the table if it is missing, builds an INSERT or REPLACE from the columns,
 * binds the values and writes a generated id back. List writes loop over the single-entity
 * methods, inside one transaction when that is configured. Reads build a SELECT from a Selector
 * and hand each row to CursorUtils with a new cache sequence, while reads and deletes on a class
 * with no table yet return nothing instead of failing.
 */
package com.huawei.it.ilearning.engine.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.it.ilearning.engine.db.annotation.Foreign;
import com.huawei.it.ilearning.engine.db.annotation.Table;
import com.huawei.it.ilearning.engine.db.sqlite.CursorUtils;
import com.huawei.it.ilearning.engine.db.sqlite.Selector;
import com.huawei.it.ilearning.engine.db.sqlite.TableUtils;
import com.huawei.it.ilearning.engine.db.sqlite.WhereBuilder;
import com.huawei.it.ilearning.engine.exception.DbException;
import com.huawei.it.ilearning.engine.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores entities in SQLite, one table per class (see TableUtils), created on the first write. A
 * whole-number primary key below 1 is unset: the row gets a new id, which is written back.
 */
public class DbAdpter
{
    private final SQLiteDatabase db;
    private boolean allowTransaction;
    private boolean debug;

    private DbAdpter(SQLiteDatabase db)
    {
        this.db = db;
    }

    public static DbAdpter create(Context context, String dbName)
    {
        // The database file is private to the app and is created if it does not exist; the null
        // argument means the default cursor factory.
        return new DbAdpter(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** With true, the writes of a list are done in one transaction. */
    public DbAdpter configAllowTransaction(boolean allowTransaction)
    {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /** With true, each SQL statement is logged. */
    public DbAdpter configDebug(boolean debug)
    {
        this.debug = debug;
        return this;
    }

    public void save(Object entity) throws DbException
    {
        insert(entity, false);
    }

    /** Inserts an entity whose id is unset, replaces the row of one whose id is set. */
    public void saveOrUpdate(Object entity) throws DbException
    {
        // Example: an id of 0 is unset, so a plain INSERT runs and SQLite assigns the id; an id of
        // 5 gives a REPLACE, which overwrites row 5 or adds it if absent.
        insert(entity, !isUnset(entity));
    }

    /** Inserts the entity, first deleting any row it clashes with on the key or a unique index. */
    public void replace(Object entity) throws DbException
    {
        // The id column is still left out when the id is unset, so for such an entity this acts as
        // a plain insert of a new row.
        insert(entity, true);
    }

    public void saveAll(List<?> entities) throws DbException
    {
        // The second argument selects the operation: 0 saves, 1 replaces, 2 deletes (see
        // writeAll).
        writeAll(entities, 0);
    }

    public void replaceAll(List<?> entities) throws DbException
    {
        writeAll(entities, 1);
    }

    public void deleteAll(List<?> entities) throws DbException
    {
        writeAll(entities, 2);
    }

    public void delete(Object entity) throws DbException
    {
        // Deletes by the entity's current id value, so an entity whose id was never written back
        // matches no stored row.
        Field id = TableUtils.idField(entity.getClass());
        try
        {
            deleteById(entity.getClass(), id.get(entity));
        }
        catch (IllegalAccessException e)
        {
            throw new DbException(e);
        }
    }

    /** idValue may also be a WhereBuilder, which selects the rows to delete. */
    public void deleteById(Class<?> entityType, Object idValue) throws DbException
    {
        // Example: deleteById(X.class, 7) builds a where that matches X's id column against 7.
        delete(entityType, idValue instanceof WhereBuilder ? (WhereBuilder) idValue
                : WhereBuilder.b(TableUtils.columnName(TableUtils.idField(entityType)), "=", idValue));
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException
    {
        // With no table there are no rows to delete, so this returns quietly instead of failing on
        // a missing table.
        if (tableIsExist(entityType))
        {
            // A null where leaves out the WHERE clause and deletes every row; deleteAll(Class)
            // relies on this.
            String clause = where == null ? "" : where.toString();
            exec("DELETE FROM \"" + TableUtils.tableName(entityType) + "\"" + (clause.isEmpty() ? "" : " WHERE " + clause),
                    where == null ? new Object[0] : where.getBindArgs());
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException
    {
        delete(entityType, null);
    }

    public void dropTable(Class<?> entityType) throws DbException
    {
        // IF EXISTS turns dropping a table that was never created into a no-op.
        exec("DROP TABLE IF EXISTS \"" + TableUtils.tableName(entityType) + "\"", new Object[0]);
    }

    public <T> T findFirst(Selector selector) throws DbException
    {
        // LIMIT 1 follows any WHERE clause, and an empty result gives null.
        List<T> found = query(selector, " LIMIT 1");
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException
    {
        return query(selector, "");
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException
    {
        try
        {
            // The table name is passed as a bind argument and compared exactly against
            // sqlite_master; a count above zero means the table exists.
            return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[] { TableUtils.tableName(entityType) }) > 0;
        }
        catch (SQLException e)
        {
            throw new DbException(e);
        }
    }

    /**
     * Runs the SQL as given, with no bind arguments; the caller owns the returned cursor and has
     * to close it.
     */
    public Cursor execQuery(String sql) throws DbException
    {
        debug(sql);
        try
        {
            return db.rawQuery(sql, null);
        }
        catch (SQLException e)
        {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException
    {
        List<T> found = new ArrayList<T>();
        Class<?> type = selector.getEntityType();
        // A class that was never written has no table, so the result is an empty list and
        // findFirst returns null.
        if (!tableIsExist(type))
        {
            return found;
        }
        WhereBuilder where = selector.getWhereBuilder();
        // Unlike delete, this uses the selector's WhereBuilder without a null check; an empty
        // where text leaves out the WHERE keyword.
        String sql = "SELECT * FROM \"" + TableUtils.tableName(type) + "\""
                + (where.toString().isEmpty() ? "" : " WHERE " + where) + limit;
        debug(sql);
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(sql, where.getBindArgs());
            // One sequence for every row of this query lets their @Foreign lookups reuse each
            // other's results in CursorUtils.
            long seq = CursorUtils.FindCacheSequence.getSeq();
            while (cursor.moveToNext())
            {
                found.add((T) CursorUtils.getEntity(this, cursor, type, seq));
            }
            return found;
        }
        catch (SQLException e)
        {
            throw new DbException(e);
        }
        finally
        {
            if (cursor != null)
            {
                // Closed on success and on failure alike; the entities were already copied out of
                // the rows.
                cursor.close();
            }
        }
    }

    private void insert(Object entity, boolean replace) throws DbException
    {
        Class<?> type = entity.getClass();
        // The table has to exist before the statement is compiled, or compiling would fail on the
        // missing table.
        createTableIfNotExist(type);
        Field id = TableUtils.idField(type);
        boolean unset = isUnset(entity);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        SQLiteStatement statement = null;
        try
        {
            for (Field f : TableUtils.columns(type))
            {
                // The id column is left out only when the id is unset, so SQLite assigns one; for
                // columns id and name with id 0 the SQL becomes INSERT INTO "t" ("name") VALUES
                // (?).
                if (f != id || !unset)
                {
                    names.append(names.length() > 0 ? ", \"" : "\"").append(TableUtils.columnName(f)).append('"');
                    marks.append(marks.length() > 0 ? ", ?" : "?");
                    args.add(TableUtils.columnValue(entity, f));
                }
            }
            String sql = (replace ? "REPLACE" : "INSERT") + " INTO \"" + TableUtils.tableName(type) + "\" (" + names
                    + ") VALUES (" + marks + ")";
            debug(sql);
            statement = db.compileStatement(sql);
            for (int i = 0; i < args.size(); i++)
            {
                // Statement parameters are numbered from 1, hence i + 1.
                DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
            }
            long rowId = statement.executeInsert();
            if (unset)
            {
                // Field.set widens but never narrows, so a long row id is cast to int for int or
                // Integer id fields; other id types get a Long, e.g. row id 12 becomes Integer 12
                // or Long 12.
                id.set(entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        }
        catch (SQLException | IllegalAccessException e)
        {
            throw new DbException(e);
        }
        finally
        {
            if (statement != null)
            {
                statement.close();
            }
        }
    }

    private static boolean isUnset(Object entity) throws DbException
    {
        Field id = TableUtils.idField(entity.getClass());
        try
        {
            Object value = id == null ? null : id.get(entity);
            // Only whole-number ids below 1 count as unset: 0 or -3 are unset, 1 is set, and a
            // null, a string or a floating-point id always counts as set.
            return value instanceof Number && !(value instanceof Double || value instanceof Float)
                    && ((Number) value).longValue() < 1;
        }
        catch (IllegalAccessException e)
        {
            throw new DbException(e);
        }
    }

    // op: 0 save, 1 replace, 2 delete.
    private void writeAll(List<?> entities, int op) throws DbException
    {
        // Without a transaction each statement commits on its own, so a failure partway leaves the
        // earlier entities written.
        if (allowTransaction)
        {
            db.beginTransaction();
        }
        try
        {
            for (Object entity : entities)
            {
                if (op == 2)
                {
                    delete(entity);
                }
                else
                {
                    insert(entity, op == 1);
                }
            }
            // Reached only when every entity succeeded; if an exception skips it, endTransaction
            // in the finally block rolls all of them back.
            if (allowTransaction)
            {
                db.setTransactionSuccessful();
            }
        }
        finally
        {
            if (allowTransaction)
            {
                db.endTransaction();
            }
        }
    }

    private void createTableIfNotExist(Class<?> type) throws DbException
    {
        if (tableIsExist(type))
        {
            return;
        }
        Field id = TableUtils.idField(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(TableUtils.tableName(type)).append('"');
        String sep = " (\"";
        for (Field f : TableUtils.columns(type))
        {
            Foreign foreign = f.getAnnotation(Foreign.class);
            // A @Foreign field holds an object, so its column takes the type of the referenced
            // class's foreign field; for a long id there, the column is INTEGER.
            String sqlType = sqlType(foreign == null ? f.getType() : TableUtils.field(f.getType(), foreign.foreign()).getType());
            // An INTEGER id becomes an auto-incrementing primary key, and any other id type gets a
            // plain PRIMARY KEY, e.g. "TEXT PRIMARY KEY" for a String.
            sql.append(sep).append(TableUtils.columnName(f)).append("\" ").append(f != id ? sqlType
                    : "INTEGER".equals(sqlType) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType + " PRIMARY KEY");
            sep = ", \"";
        }
        exec(sql.append(')').toString(), new Object[0]);
        Table table = type.getAnnotation(Table.class);
        // This extra SQL runs only when the table is created here, because the method returns
        // early when the table already exists.
        if (table != null && table.execAfterTableCreated().length() > 0)
        {
            exec(table.execAfterTableCreated(), new Object[0]);
        }
    }

    private static String sqlType(Class<?> c)
    {
        if (c == String.class || c == char.class || c == Character.class)
        {
            return "TEXT";
        }
        // Every type other than text and floating point, for example boolean or long, is stored as
        // INTEGER.
        return c == double.class || c == Double.class || c == float.class || c == Float.class ? "REAL" : "INTEGER";
    }

    private void exec(String sql, Object[] args) throws DbException
    {
        debug(sql);
        try
        {
            db.execSQL(sql, args);
        }
        catch (SQLException e)
        {
            throw new DbException(e);
        }
    }

    private void debug(String sql)
    {
        if (debug)
        {
            // SQL is logged only after configDebug(true).
            LogUtils.d(sql);
        }
    }
}
