/*
 * Holds a coordinate pair as two strings, with no parsing or range checks.
 */
package com.huawei.it.hwa.android.objects;

public class LatitudeAndLongitude {
	public String latitude;
	public String longitude;
}
