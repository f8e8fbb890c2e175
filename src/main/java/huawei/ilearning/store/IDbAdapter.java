/*
 * Contract for entity persistence in which every operation except getEntity takes a Context used
 * to reach the database. It covers saving, updating and replacing single entities or lists, and
 * deleting by entity, id value, where clause, int value or whole type. It also covers dropping
 * tables and querying either into entity lists or into a raw Cursor. getEntity converts a cursor
 * row into an entity, and checkAdapter reports whether a database handle could be obtained.
 */
package huawei.ilearning.store;

import android.content.Context;
import android.database.Cursor;

import com.huawei.it.ilearning.engine.db.sqlite.Selector;
import com.huawei.it.ilearning.engine.exception.DbException;

import java.util.List;

public interface IDbAdapter {

    public <T> void save(Context context, T entity) throws DbException;

    public void saveAll(Context context, List<?> entities) throws DbException;

    public <T> void saveOrUpdate(Context context, T entity)throws DbException;
    
    public void saveOrUpdateAll(Context context, List<?> entities) throws DbException;

    
    public void replace(Context context, Object entity)throws DbException;
    
    public void replaceAll(Context context, List<?> entities)throws DbException;

    
    public void dropTable(Context context, Class<?> entityType)
            throws DbException;

    
    public void delete(Context context, Object entity)
            throws DbException ;

    
    public void delete(Context context, Class<?> clazz, Object idValue)
            throws DbException;

    
    public void delete(Context context, Class<?> clazz, String whereClause)
            throws DbException;

    
    public void delete(Context context, Class<?> clazz, int value)
            throws DbException;

    
    public void deleteAll(Context context, Class<?> clazz) throws DbException;

    
    public void deleteAll(Context context, List<?> entities) throws DbException;

    
    public <T> T find(Context context, Class<T> clazz, int value)
            throws DbException;

    
    public <T> List<T> findAll(Context context, Selector selector)
            throws DbException;

    
    public Cursor findAllForCursor(Context context, Selector selector)
            throws DbException;

    /**
     * Takes no Context, so an implementation must already hold a database handle to resolve the
     * row.
     */
    public <T> T getEntity(Cursor cursor, Class<T> entityType)
            throws DbException ;

    public boolean checkAdapter(Context context,boolean debugLog);
}
