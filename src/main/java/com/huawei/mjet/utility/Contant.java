package com.huawei.mjet.utility;

/**
 * Constants only; the key must match its text in mjet.properties exactly.
 */
public class Contant {
    /** mjet.properties key naming the app's own login activity class. */
    public static final String LOGIN_CLASS_NAME = "login_class_name";
}
