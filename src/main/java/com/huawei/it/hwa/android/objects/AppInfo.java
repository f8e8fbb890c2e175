/*
 * Mutable holder for one app's name, package, version and uid; the numeric fields start at zero.
 */
package com.huawei.it.hwa.android.objects;

public class AppInfo {
	public String appName;
	public String packageName;
	public String versionName;
	public int versionCode = 0;
	public int uid = 0;
}
