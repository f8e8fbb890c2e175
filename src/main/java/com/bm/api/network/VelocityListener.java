package com.bm.api.network;

/**
 * HttpAPI
 *
 */
public interface VelocityListener {
    /**
     * 速度实时回调方法.<br/>
     * 回调方法可能处于子线程中
     *
     * @param v
     */
    void onLoad(long v);
}
