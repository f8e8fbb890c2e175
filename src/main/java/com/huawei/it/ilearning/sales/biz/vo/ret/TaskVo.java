package com.huawei.it.ilearning.sales.biz.vo.ret;

/**
 * Row type of the finished-task adapter's base class; the rows it shows are TaskVoNew.
 */
public class TaskVo {
}
