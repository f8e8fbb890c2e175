package com.huawei.it.ilearning.engine.exception;

/**
 * Thrown by the entity store when SQL or the mapping of an entity fails.
 */
public class DbException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DbException(String message)
    {
        super(message);
    }

    /**
     * Wraps a lower-level failure and keeps it as the cause.
     */
    public DbException(Throwable cause)
    {
        super(cause);
    }
}
