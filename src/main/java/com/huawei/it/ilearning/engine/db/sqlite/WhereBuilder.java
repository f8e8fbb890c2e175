package com.huawei.it.ilearning.engine.db.sqlite;

import android.database.DatabaseUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause built from conditions and raw SQL, joined with a space only: a caller that wants
 * AND writes it. Values are bound as parameters (SQLite reads "==" as "="); a one-element array
 * stands for its element.
 */
public class WhereBuilder
{
    /**
     * Each ? in sql matches one entry of args, in the same order; the two must grow together.
     */
    private final StringBuilder sql = new StringBuilder();
    // The same clause with the values written out, for Selector.toString.
    final StringBuilder text = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    public static WhereBuilder b()
    {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value)
    {
        return new WhereBuilder().append(column, op, value);
    }

    public WhereBuilder expr(String rawSql)
    {
        // Only a space is added between pieces. For example, b("a", "=", 1).expr("AND") followed
        // by appending b = 2 gives "a = ? AND b = ?".
        sql.append(sql.length() > 0 ? " " : "").append(rawSql);
        text.append(text.length() > 0 ? " " : "").append(rawSql);
        return this;
    }

    WhereBuilder append(String column, String op, Object value)
    {
        // A one-element array stands for its element, e.g. new int[]{3} binds 3.
        if (value != null && value.getClass().isArray() && Array.getLength(value) == 1)
        {
            value = Array.get(value, 0);
        }
        if (value instanceof Boolean)
        {
            // Booleans are stored as 1 and 0, which BeanUtils reads back as nonzero for true.
            value = (Boolean) value ? 1 : 0;
        }
        expr(column + " " + op + " ?");
        // Drops the trailing ? from text so the literal takes its place; sql keeps its ?.
        text.setLength(text.length() - 1);
        // Numbers are written bare. Anything else is quoted, with inner quotes doubled.
        text.append(value instanceof Number ? value.toString() : DatabaseUtils.sqlEscapeString(String.valueOf(value)));
        args.add(value);
        return this;
    }

    /** The clause with a ? for each value. */
    @Override
    public String toString()
    {
        return sql.toString();
    }

    public String[] getBindArgs()
    {
        // Every value is bound as its String.valueOf text, in the order it was added, e.g. 1 binds
        // "1".
        String[] bind = new String[args.size()];
        for (int i = 0; i < bind.length; i++)
        {
            bind[i] = String.valueOf(args.get(i));
        }
        return bind;
    }
}
