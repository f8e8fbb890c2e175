package com.huawei.it.hwa.android.common;

import android.content.Context;

import com.huawei.it.hwa.android.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Reads and writes the SDK's cache files in the app's private files folder (Context.getFilesDir).
 */
public class FileUtil
{
	/** The file's text, or "" when it is missing or cannot be read. */
	public static String readFromApplicationPackage(Context context, String name)
	{
		try
		{
			// A missing file makes openFileInput throw, which the catch turns into "".
			FileInputStream in = context.openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1)
			{
				out.write(buf, 0, n);
			}
			in.close();
			// The bytes are decoded once at the end, so a UTF-8 character split across two
			// 1024-byte reads stays whole.
			return out.toString("UTF-8");
		}
		catch (Exception e)
		{
			LogUtil.error("FileUtil readFromApplicationPackage:" + e.toString());
			return "";
		}
	}

	/**
	 * Failures are only logged; the caller cannot tell whether the write happened.
	 */
	public static void writeToApplicationPackage(Context context, String name, String content, boolean append)
	{
		try
		{
			// MODE_APPEND adds to the end; MODE_PRIVATE replaces the whole file.
			FileOutputStream out = context.openFileOutput(name, append ? Context.MODE_APPEND : Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
			out.close();
		}
		catch (Exception e)
		{
			LogUtil.error("FileUtil writeToApplicationPackage:" + e.toString());
		}
	}
}
