/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.it.ilearning.sales.db;

public class DBFactory {
}
