package com.huawei.mjet.core.crash;

import java.util.List;

/**
 * Where the crash handler keeps the crash messages until they are sent.
 */
public interface ICrashHandlerListener {
    void onSaveMsg(String msg);

    List<CrashInfo> onGetMsg();

    void onDelMsg(String id);

    /**
     * The count is a long, so it is not bound to int range.
     */
    long onCountMsg();
}
