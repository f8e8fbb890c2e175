package com.huawei.it.hwa.android.objects;

/**
 * The outcome of one post to a collector: the HTTP status, or 0 when no reply came.
 */
public class BaseMessage
{
	private final int code;

	public BaseMessage(int code)
	{
		this.code = code;
	}

	/** A 2xx reply means the collector took the record. */
	public boolean isSuccess()
	{
		// Redirects (3xx) and the 0 of a failed post both count as failure.
		return code >= 200 && code < 300;
	}
}
