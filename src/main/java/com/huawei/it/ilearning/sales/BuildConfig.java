package com.huawei.it.ilearning.sales;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
