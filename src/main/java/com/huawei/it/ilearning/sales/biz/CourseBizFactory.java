/*
 * Hands out a new CoursesBizImpl bound to the given context on every call; nothing is cached.
 */
package com.huawei.it.ilearning.sales.biz;

import android.content.Context;

import com.huawei.it.ilearning.sales.biz.impl.CoursesBizImpl;

public class CourseBizFactory {
	public static boolean debug = false;

	public static CoursesBiz getInstance(Context context) {
		return new CoursesBizImpl(context);
	}
}
