package com.bm.api.network;

/**
 * Progress callback; percent is -1 when the total size is unknown.
 */
public interface ProgressListener {
    /**
     * 进度回调方法.<br/>
     * 回调方法可能处于子线程中
     *
     * @param percent 已完成的百分比
     * @param size    已完成的数据大小
     * @param total   完成的总大小
     */
    public void onProgress(int percent, long size, long total);
}
