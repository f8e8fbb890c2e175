package com.huawei.it.ilearning.engine.exception;

/**
 * A failed request: exceptionCode is the HTTP status, an ErrorType code, or 0 when no answer came.
 */
public class HttpException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * 0 means no response: HttpAdapterEngine uses 0 for every IOException and keeps it as the
     * cause.
     */
    private final int exceptionCode;

    public HttpException(int exceptionCode, String msg)
    {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode()
    {
        return exceptionCode;
    }
}
