/*
 * One crash message and the id that ICrashHandlerListener.onDelMsg takes to remove it.
 */
package com.huawei.mjet.core.crash;

/**
 * A stored crash message.
 */
public class CrashInfo {
    private String id;
    private String msg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
