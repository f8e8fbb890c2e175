/*
 * Thin wrappers over android.util.Log that write debug and error messages only while
 * HwaConstants.DebugMode is set, using HwaConstants.defaultTag unless a tag is passed. A null
 * message is written as the text "null".
 */
package com.huawei.it.hwa.android.util;

import android.util.Log;

import com.huawei.it.hwa.android.common.HwaConstants;

public class LogUtil
{
	public static void debug(String msg)
	{
		if( HwaConstants.DebugMode )
		Log.d(HwaConstants.defaultTag,(msg == null ? "null" : msg) ); 
	}
	
	public static void debug(String tag, String msg)
	{
		if( HwaConstants.DebugMode )
		Log.d(tag,(msg == null ? "null" : msg) ); 
	}
	
	public static void error(String msg)
	{
		if( HwaConstants.DebugMode )
		Log.e(HwaConstants.defaultTag,(msg == null ? "null" : msg) ); 
	}
	
	public static void error(String tag, String msg)
	{
		if( HwaConstants.DebugMode )
		Log.e(tag,(msg == null ? "null" : msg) ); 
	}
}
