/*
 * Checked wrapper for a database failure that reuses its non-null cause's message.
 */
package com.huawei.mjet.datastorage.db.exception;

public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
