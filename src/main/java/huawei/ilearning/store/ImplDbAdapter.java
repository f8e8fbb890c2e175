/*
 * Implements IDbAdapter by delegating each call to one static DbAdpter for the database
 * ilearning_v1.db. getDefaultDbAdapter creates that handle lazily on first use, with whichever
 * Context is passed. Because the handle is static, every instance shares it, including those from
 * DbAdapterFactory. The three-argument constructor can also create the handle, and it applies
 * transaction and debug settings to it.
 */
package huawei.ilearning.store;

import android.content.Context;
import android.database.Cursor;

import com.huawei.it.ilearning.engine.db.DbAdpter;
import com.huawei.it.ilearning.engine.db.sqlite.CursorUtils;
import com.huawei.it.ilearning.engine.db.sqlite.Selector;
import com.huawei.it.ilearning.engine.db.sqlite.WhereBuilder;
import com.huawei.it.ilearning.engine.exception.DbException;

import java.util.List;

public class ImplDbAdapter implements IDbAdapter {
    /**
     * Assigned only while null, so once created it is never replaced and later Contexts are
     * ignored.
     */
    private static DbAdpter dbAdapter;

    private final String DB_NAME = "ilearning_v1.db";

    public ImplDbAdapter() {
        super();
    }

    /**
     * The settings are applied on every run of this constructor, so the flags of the latest
     * construction hold for all instances.
     */
    public ImplDbAdapter(Context mContext, boolean debugLog,
            boolean allowTransaction) {
        if (dbAdapter == null)
            dbAdapter = DbAdpter.create(mContext, DB_NAME);

        dbAdapter.configAllowTransaction(allowTransaction).configDebug(
                debugLog);
    }

    public DbAdpter getDefaultDbAdapter(Context mContext) {
        if (dbAdapter == null)
            dbAdapter = DbAdpter.create(mContext, DB_NAME);
        return dbAdapter;
    }

    @Override
    public <T> void save(Context context, T entity) throws DbException {
        getDefaultDbAdapter(context).save(entity);
    }

    @Override
    public void saveAll(Context context, List<?> entities) throws DbException {
        getDefaultDbAdapter(context).saveAll(entities);
    }

    @Override
    public <T> void saveOrUpdate(Context context, T entity)
            throws DbException {
        getDefaultDbAdapter(context).saveOrUpdate(entity);
    }

    @Override
    public void saveOrUpdateAll(Context context, List<?> entities)
            throws DbException {
        // Calls saveOrUpdate once per entity rather than making one batch call. An exception stops
        // the loop at the failing entity.
        for (Object entity : entities) {
            getDefaultDbAdapter(context).saveOrUpdate(entity);
        }
    }

    @Override
    public void replace(Context context, Object entity) throws DbException {
        getDefaultDbAdapter(context).replace(entity);

    }

    @Override
    public void replaceAll(Context context, List<?> entities)
            throws DbException {
        getDefaultDbAdapter(context).replaceAll(entities);

    }

    @Override
    public void dropTable(Context context, Class<?> entityType)
            throws DbException {
        getDefaultDbAdapter(context).dropTable(entityType);
    }

    @Override
    public void delete(Context context, Object entity) throws DbException {
        getDefaultDbAdapter(context).delete(entity);
    }

    @Override
    public void delete(Context context, Class<?> clazz, Object idValue)
            throws DbException {
        getDefaultDbAdapter(context).deleteById(clazz, idValue);
    }

    @Override
    public void delete(Context context, Class<?> clazz, String whereClause)
            throws DbException {
        // whereClause is handed to WhereBuilder as a raw expression, unchanged.
        getDefaultDbAdapter(context).delete(clazz,
                WhereBuilder.b().expr(whereClause));
    }

    @Override
    public void delete(Context context, Class<?> clazz, int id)
            throws DbException {
        // Matches the column named "id" by equality with the given value.
        getDefaultDbAdapter(context).delete(clazz, WhereBuilder.b("id", "==", id));
    }

    @Override
    public void deleteAll(Context context, Class<?> clazz) throws DbException {
        getDefaultDbAdapter(context).deleteAll(clazz);
    }

    @Override
    public void deleteAll(Context context, List<?> entities) throws DbException {
        getDefaultDbAdapter(context).deleteAll(entities);
    }

    @Override
    public <T> T find(Context context, Class<T> clazz, int id) throws DbException {
        // The id is wrapped in a one-element int array as the where value, and the first matching
        // row is returned.
        return getDefaultDbAdapter(context).findFirst(Selector.from(clazz).where("id", "==", new int[]{id}));
    }

    @Override
    public <T> List<T> findAll(Context context, Selector selector)
            throws DbException {
        return getDefaultDbAdapter(context).findAll(selector);
    }

    @Override
    public Cursor findAllForCursor(Context context, Selector selector)
            throws DbException {
        Cursor cursor = null;
        DbAdpter db = getDefaultDbAdapter(context);
        // Returns null instead of querying when the entity's table does not exist yet, so callers
        // must check for null.
        if (!db.tableIsExist(selector.getEntityType())) {
            return null;
        }
        // The Selector's string form is used directly as the SQL text.
        String sql = selector.toString();
        cursor = db.execQuery(sql);
        return cursor;
    }

    /**
     * Not part of IDbAdapter. Unlike the interface overload, it creates the shared handle when
     * needed because a Context is available.
     */
    public <T> T getEntity(Context context, Cursor cursor, Class<T> entityType)
            throws DbException {
        long seq = CursorUtils.FindCacheSequence.getSeq();
        return CursorUtils.getEntity(getDefaultDbAdapter(context), cursor,
                entityType, seq);
    }

    @Override
    public <T> T getEntity(Cursor cursor, Class<T> entityType)
            throws DbException {
        // Returns null when no call has created the shared handle yet, since there is no Context
        // here to create it.
        if (dbAdapter == null)
            return null;
        // A fresh cache sequence is fetched for each call and passed with the handle to
        // CursorUtils.
        long seq = CursorUtils.FindCacheSequence.getSeq();
        return CursorUtils.getEntity(dbAdapter, cursor,
                entityType, seq);
    }

    @Override
    public boolean checkAdapter(Context context, boolean debugLog) {
        // getDefaultDbAdapter creates the handle whenever it is null, so this returns false only
        // if DbAdpter.create returned null.
        DbAdpter db = getDefaultDbAdapter(context);
        if (db == null)
            return false;
        return true;
    }
}
