package com.huawei.it.ilearning.engine.db.sqlite;

/**
 * A query over the table of one entity class.
 */
public class Selector
{
    private final Class<?> entityType;
    /**
     * Starts empty, so a Selector that never gets where() selects every row of the table.
     */
    private WhereBuilder where = WhereBuilder.b();

    private Selector(Class<?> entityType)
    {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType)
    {
        return new Selector(entityType);
    }

    /** Replaces the conditions with this one. */
    public Selector where(String column, String op, Object value)
    {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    /** Adds "column op value" after the conditions so far, with no AND of its own. */
    public Selector expr(String column, String op, Object value)
    {
        where.append(column, op, value);
        return this;
    }

    public Class<?> getEntityType()
    {
        return entityType;
    }

    public WhereBuilder getWhereBuilder()
    {
        return where;
    }

    /**
     * The whole query with the values written out as SQL literals, for DbAdpter.execQuery.
     */
    @Override
    public String toString()
    {
        // text holds the values written out as literals, while where.toString() has a ? for each
        // value.
        String text = where.text.toString();
        // For example, where("id", "=", 5) on class a.b.C gives SELECT * FROM "a_b_C" WHERE id =
        // 5.
        return "SELECT * FROM \"" + TableUtils.tableName(entityType) + "\"" + (text.isEmpty() ? "" : " WHERE " + text);
    }
}
