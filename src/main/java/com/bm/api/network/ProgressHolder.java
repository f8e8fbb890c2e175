/*
 * Carries one progress sample (percent, bytes done, total, listener) from Observer to UIpadate
 * inside a Message.
 */
package com.bm.api.network;

/**
 * HttpAPI
 * 进度实体
 */
public class ProgressHolder {
    public ProgressListener mListener;
    public int mProgress;
    public long mSize;
    public long mTotalSize;

    /**
     * Returns this so a pooled holder can be filled and passed straight into Message.obtain.
     */
    protected ProgressHolder init(int progress, long size, long total_size, ProgressListener listener) {
        this.mProgress = progress;
        this.mSize = size;
        this.mTotalSize = total_size;
        this.mListener = listener;
        return this;
    }

}
