/*
 * An empty, deprecated subclass of BaseActivity that adds no behavior.
 */
package com.huawei.it.ilearning.sales.activity;

@Deprecated
public class BaseActivityWithRequest extends BaseActivity {
}
