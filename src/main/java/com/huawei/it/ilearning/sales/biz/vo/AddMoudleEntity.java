/*
 * Holds a module code and its name as two public fields, with no behavior.
 */
package com.huawei.it.ilearning.sales.biz.vo;

/**
 * 存放与 列表管理 页面中添加模块对应的字段和值
 */
public class AddMoudleEntity {
    public int moudleCode;
    public String moudleName;
}
