/*
 * Builds a WHERE clause and its bound arguments in step: each and() appends one condition joined
 * by AND. A non-null value also adds one argument, in the same position as its "?".
 */
package com.huawei.mjet.datastorage.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * The WHERE part of a statement; values go in as bound arguments, a null value with "=" matches
 * NULL.
 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(column);
        if (value == null) {
            // Any op other than "=" with a null value gives IS NOT NULL, e.g. and("name", "!=",
            // null) appends "name IS NOT NULL" and no argument.
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            // Booleans are bound as 1 or 0, so and("done", "=", true) binds 1.
            args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        }
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }
}
