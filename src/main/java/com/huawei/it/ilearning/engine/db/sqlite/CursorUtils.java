/*
 * Turns query rows into entities and fills their relations. getEntity builds the bean from the
 * row, then looks up each @Foreign field's referenced entity with a one-row query and gives each
 * @Finder field a FinderLazyLoader. The @Foreign lookups are kept in a static map under a sequence
 * number from FindCacheSequence, and a newer number empties the map.
 */
package com.huawei.it.ilearning.engine.db.sqlite;

import android.database.Cursor;

import com.huawei.it.ilearning.engine.db.DbAdpter;
import com.huawei.it.ilearning.engine.db.annotation.Finder;
import com.huawei.it.ilearning.engine.db.annotation.Foreign;
import com.huawei.it.ilearning.engine.exception.DbException;
import com.huawei.it.ilearning.engine.util.BeanUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

public final class CursorUtils
{
    // Entities that @Foreign fields refer to, found under the newest sequence; the rows read under
    // one sequence share them.
    private static final Map<String, Object> FOUND = new HashMap<String, Object>();
    /**
     * The highest sequence seen so far; only a larger one clears the map.
     */
    private static long foundSeq;

    private CursorUtils()
    {
    }

    /**
     * The entity in the cursor's current row, with its @Foreign fields read from their tables and
     * its @Finder fields given a loader.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getEntity(DbAdpter db, Cursor cursor, Class<T> entityType, long findCacheSequence)
            throws DbException
    {
        T entity = BeanUtils.cursonToBean(cursor, entityType);
        try
        {
            for (Field f : TableUtils.fields(entityType))
            {
                Foreign foreign = f.getAnnotation(Foreign.class);
                Finder finder = f.getAnnotation(Finder.class);
                if (foreign != null)
                {
                    int i = cursor.getColumnIndex(foreign.column());
                    // A missing column (index -1) or a NULL value leaves the field as the bean
                    // conversion set it.
                    if (i >= 0 && !cursor.isNull(i))
                    {
                        // The value is read as a string whatever the column's type, and that
                        // string is used in the lookup's where.
                        f.set(entity, find(db, f.getType(), foreign.foreign(), cursor.getString(i), findCacheSequence));
                    }
                }
                else if (finder != null)
                {
                    // The field must be declared with a type argument, such as List<Foo>, from
                    // which the target class is read.
                    Class<?> target = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                    Object value = TableUtils.field(entityType, finder.valueColumn()).get(entity);
                    f.set(entity, new FinderLazyLoader<Object>(db, (Class<Object>) target, finder.targetColumn(), value));
                }
            }
        }
        catch (IllegalAccessException e)
        {
            throw new DbException(e);
        }
        return entity;
    }

    private static Object find(DbAdpter db, Class<?> type, String column, String value, long seq) throws DbException
    {
        // Example: sequence 3, class a.User, column id and value 42 give the key "3|a.User|id|42",
        // so identical lookups in one query share one entry.
        String key = seq + "|" + type.getName() + "|" + column + "|" + value;
        synchronized (FOUND)
        {
            // Sequence 4 arriving while the map holds entries from sequence 3 empties it and
            // records 4; an older sequence clears nothing.
            if (seq > foundSeq)
            {
                FOUND.clear();
                foundSeq = seq;
            }
            if (FOUND.containsKey(key))
            {
                return FOUND.get(key);
            }
        }
        // The query runs outside the lock, so two threads may look up the same key at once and the
        // later put wins.
        Object found = db.findFirst(Selector.from(type).where(column, "=", value));
        synchronized (FOUND)
        {
            // A null result is stored as well, and containsKey above then spares the query for a
            // row that does not exist.
            FOUND.put(key, found);
        }
        return found;
    }

    public static class FindCacheSequence
    {
        private static long seq;

        public static synchronized long getSeq()
        {
            // Synchronized pre-increment gives each caller its own number, starting at 1, which is
            // greater than the initial foundSeq of 0.
            return ++seq;
        }
    }
}
