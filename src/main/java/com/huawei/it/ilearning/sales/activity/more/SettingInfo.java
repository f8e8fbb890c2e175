/*
 * Constants for an update setting: its key string and the on and off values 1 and 2.
 */
package com.huawei.it.ilearning.sales.activity.more;

/**
 * about setting info
 * 
 */
public class SettingInfo {

    public static final int Update_on = 1;
    public static final int Update_off = 2;
    public static final String Update = "UpdateInfo";
}
