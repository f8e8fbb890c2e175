/*
 * Callback for right-side reminder flags, taking any number as varargs.
 */
package com.huawei.it.ilearning.sales.listener;

public interface RightRemindListerner {
    /**
     * 返回右侧消息提醒的状态
     * remindMesTags 0代表不显示 1代表显示
     */
    public abstract void getRightRemindState(int... remindMesTags);
}
