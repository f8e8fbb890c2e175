/*
 * Handler bound to the given Looper that unpacks messages from Observer and calls the listener on
 * that looper's thread. The what value picks the callback type, arg1 carries numbers such as speed
 * or the cancel flag, and obj carries the listener or a ProgressHolder.
 */
package com.bm.api.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

/**
 * HttpAPI
 * 自定义的 Handler 用于更新一些需要在主线程中操作的界面
 */
public class UIpadate extends Handler {
    /**
     * 速度更新for Loader<br/>
     * 传入实现类: VelocityListener.mListener<br/>
     * 传出实现类: VelocityListener
     */
    public static final int TYPE_VELOCITY = 1;
    /**
     * 进度更新<br/>
     * 传入实现类: ProgressHolder.mListener<br/>
     * 传出实现类: ProgressListener
     */
    public static final int TYPE_PROGRESS = 2;
    /**
     * 总速度更新<br/>
     * 传入实现类: Observer.mTotal<br/>
     * 传出实现类: VelocityListener
     */
    public static final int TYPE_TOTAL_VELOCITY = 3;
    /**
     * 停止任务更新<br/>
     * 传入实现类: OnStopListener<br/>
     * 传出实现类: OnStopListener
     */
    public static final int TYPE_STOP = 0;

    /**
     * Pool for obtainHolder(); when it is empty, a new holder is made.
     */
    private static final LinkedList<ProgressHolder> mList = new LinkedList<>();

    public UIpadate(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            default:
                break;
            case TYPE_VELOCITY://DOWNLOAD
                VelocityListener v = (VelocityListener) msg.obj;
                // arg1 is an int, so the speed arrives already cut to int by the sender.
                v.onLoad(msg.arg1);
                break;
            case TYPE_PROGRESS:// Progress
                ProgressHolder holder = (ProgressHolder) msg.obj;
                // Progress values come from the holder, since a Message offers only two int args.
                holder.mListener.onProgress(holder.mProgress, holder.mSize,
                        holder.mTotalSize);
                break;
            case TYPE_TOTAL_VELOCITY:// 总速度
                VelocityListener total = (VelocityListener) msg.obj;
                total.onLoad(msg.arg1);
                break;
            case TYPE_STOP://停止任务并退出
                OnStopListener s = (OnStopListener) msg.obj;
                // 1 means cancelled; any other value is read as false.
                boolean cancel = msg.arg1 == 1;
                s.onStop(cancel);
                break;
        }
    }

    /**
     * Pops a pooled holder if one exists, otherwise makes a new one.
     */
    protected static ProgressHolder obtainHolder() {
        return mList.isEmpty() ? new ProgressHolder() : mList.pop();
    }

    ;
}
