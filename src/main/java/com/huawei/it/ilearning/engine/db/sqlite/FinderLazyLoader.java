package com.huawei.it.ilearning.engine.db.sqlite;

import com.huawei.it.ilearning.engine.db.DbAdpter;
import com.huawei.it.ilearning.engine.exception.DbException;

import java.util.List;

/**
 * Value of a @Finder field: the rows of the target table whose target column holds this entity's
 * value column, read only when asked for.
 */
public class FinderLazyLoader<T>
{
    private final DbAdpter db;
    private final Class<T> targetType;
    private final String targetColumn;
    private final Object value;

    FinderLazyLoader(DbAdpter db, Class<T> targetType, String targetColumn, Object value)
    {
        this.db = db;
        this.targetType = targetType;
        this.targetColumn = targetColumn;
        this.value = value;
    }

    /**
     * This class keeps no result; every call runs the query again, so rows added or changed since
     * the last call show up.
     */
    public List<T> getAllFromDb() throws DbException
    {
        return db.findAll(Selector.from(targetType).where(targetColumn, "=", value));
    }
}
