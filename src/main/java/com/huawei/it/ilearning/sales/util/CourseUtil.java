/*
 * Writes debug logs through android.util.Log, but only while the static debug flag is true. When
 * the flag is false, every showLog overload does nothing.
 */
package com.huawei.it.ilearning.sales.util;

import android.util.Log;

public class CourseUtil {
	private static String TAG = "course";
	public static String HTTP_TAG = "HTTP";
	public static boolean debug = true;
	public enum LogG {i, d, e}
	
	public CourseUtil(){
		
	}
	
	/**
	 * The level comes from LogG; a null level matches no branch and logs nothing.
	 */
	public static void showLog(String info, LogG g){
		if(CourseUtil.debug){
			if(g == LogG.i ) {
				Log.i(CourseUtil.TAG, info);
			} else if(g == LogG.d){
				Log.d(CourseUtil.TAG, info);
			} else if(g == LogG.e){
				Log.e(CourseUtil.TAG, info);
			}
		}
	}
	
	public static void showLog(String info){
		if(CourseUtil.debug){
			Log.d(CourseUtil.TAG, info);
		}
	}
	
	public static void showCustomToast(){
		
	}
	
	public static void showLog(String tag, String info){
		if(CourseUtil.debug){
			Log.d(tag, info);
		}
	}
}
