/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.mjet.system;

public class MPSetting {}
