/*
 * Callback reporting the left-side reminder state as three ints.
 */
package com.huawei.it.ilearning.sales.listener;

public interface LeftRemindListerner {
    /**
     * 返回左侧消息提醒的状态
     */
    public abstract void getLeftRemindState(int loginState, int versionState, int isShowLoading);
}
