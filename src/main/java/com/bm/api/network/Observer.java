/*
 * Samples every registered Loader about once a second on one background Looper thread, and reports
 * progress and speed to its listeners. Loaders are keyed by hash code, and that key is also the
 * message what, while 0 is kept for total-speed ticks. If registration comes before run() has
 * built the handler, the key is queued in mAction and posted once the handler exists. Each tick
 * updates the Loader's fields and calls the listener directly, or posts to Loader.mMainThread when
 * that is set. When the last loader is removed, the thread quits, and get() starts a new one next
 * time.
 */
package com.bm.api.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HttpAPI
 * 监视类
 */
public class Observer extends Thread {
    /**
     * Shared instance; get() replaces it when it is null or its thread has ended.
     */
    private static Observer mObserver;
    /**
     * Keys registered before the handler existed; guarded by locking the list itself.
     */
    private static List<Integer> mAction = new ArrayList<Integer>();

    /**停止所有任务并退出*/
    private static final int STOP_ACTION = 1;
    /**当前所有任务的总速度*/
    private static final int TOTAL_VELOCITY = 0;
    /**
     * Loader by hashCode(), which is also its message what; every access locks the map.
     */
    private Map<Integer, Loader> map = new HashMap<Integer, Loader>();
    private TimeHandler mHandler;
    private Looper mLooper;
    private static VelocityListener mTotal;

    /**
     * Returns straight after start(), so run() may not yet have set mHandler; registerLoader
     * handles that case.
     */
    protected static Observer get() {
        if (mObserver == null || !mObserver.isAlive()) {
            mObserver = new Observer();
            mObserver.start();
        }
        return mObserver;
    }

    protected static void registerTotalVelocity(VelocityListener v) {
        mTotal = v;
    }

    protected static void clear(){
        mTotal = null;
        mObserver = null;
    }

    protected void registerLoader(Loader loader) {
        // Registering the same loader again replaces its entry, and a second one-second message is
        // then posted for the same key.
        int h = loader.hashCode();
        synchronized (map) {
            map.put(h, loader);
        }
        synchronized (mAction) {
            // Both this check and run() lock mAction, so a key is either queued before run()
            // drains the list or posted through the new handler, never lost.
            if (mHandler == null)
                mAction.add(h);
            else {
                mHandler.sendEmptyMessageDelayed(h, 1000);
                // 是否需要统计总速度
                if (mTotal != null && !mHandler.hasMessages(TOTAL_VELOCITY))
                    mHandler.sendEmptyMessageDelayed(TOTAL_VELOCITY, 1000);
            }
        }
    }

    @Override
    public void run() {
        // Looper.prepare() must come before TimeHandler is created, because that handler binds to
        // this thread's looper.
        Looper.prepare();
        mLooper = Looper.myLooper();
        synchronized (mAction) {
            mHandler = new TimeHandler();
            for (Integer action : mAction)
                mHandler.sendEmptyMessageDelayed(action, 1000);
            mAction.clear();
        }
        // 是否需要统计总速度
        if (mTotal != null && !mHandler.hasMessages(TOTAL_VELOCITY))
            mHandler.sendEmptyMessageDelayed(TOTAL_VELOCITY, 1000);
        // Blocks until quit() stops the looper.
        Looper.loop();
    }

    /**
     * Stopping the looper drops its pending messages; clearing mObserver makes the next get()
     * build a new thread.
     */
    public void quit() {
        if (mHandler != null) {
            mHandler.removeMessages(TOTAL_VELOCITY);
        }
        if (mLooper != null)
            mLooper.quit();
        mObserver = null;
        mLooper = null;
        mHandler = null;
    }


    /**
     * 计算总速度
     *
     * @return 总速度
     */
    private int calculateTotalVelocity() {
        // Runs only from handleMessage while the map lock is held.
        Collection<Loader> vs = map.values();
        int total = 0;
        for (Loader v : vs) {
            // Only running loaders count; each one adds the delta from its latest one-second
            // sample.
            if (v.isRuning)
                total += v.mCurrentVelocity;
        }
        return total;
    }

    public void observer(Loader loader) {
        // Integer percentage, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25; a total of -1 means
        // size unknown and yields -1.
        loader.mCurrentProgress = (loader.mTotalSize == -1) ? -1 : (int) (loader.mCurrentSize * 100 / loader.mTotalSize);
        if (loader.mProgressListener != null)
            if (Loader.mMainThread == null) {
                loader.mProgressListener.onProgress(loader.mCurrentProgress, loader.mCurrentSize, loader.mTotalSize);
            } else {
                Message.obtain(Loader.mMainThread, UIpadate.TYPE_PROGRESS, 0, 0, UIpadate.obtainHolder().init(loader.mCurrentProgress, loader.mCurrentSize, loader.mTotalSize,
                        loader.mProgressListener)).sendToTarget();
            }
        // Bytes since the last sample, roughly bytes per second; e.g. last 1000, now 3500 gives
        // 2500.
        loader.mCurrentVelocity = (loader.mCurrentSize - loader.mLastSize);
        if (loader.mVelocityListener != null)
            if (Loader.mMainThread == null) {
                loader.mVelocityListener.onLoad(loader.mCurrentVelocity);
            } else {
                Message.obtain(Loader.mMainThread, UIpadate.TYPE_VELOCITY, (int) loader.mCurrentVelocity, 0, loader.mVelocityListener)
                        .sendToTarget();
            }
        // Must follow the velocity step, or the next delta would be taken from the wrong baseline.
        loader.mLastSize = loader.mCurrentSize;
    }

    public class TimeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // The whole message is handled under the map lock, so registerLoader cannot change the
            // map mid-tick.
            synchronized (map) {
                final int what = msg.what;
                // Total-speed ticks reschedule only while loaders remain; with an empty map the
                // message goes on to the removal path below, which ends the thread.
                if (what == TOTAL_VELOCITY && map.size() != 0) {
                    if (Loader.mMainThread == null) {
                        if (mTotal != null)
                            mTotal.onLoad(calculateTotalVelocity());
                    } else {
                        Message.obtain(Loader.mMainThread, UIpadate.TYPE_TOTAL_VELOCITY, calculateTotalVelocity(), 0, mTotal).sendToTarget();
                    }
                    mHandler.sendEmptyMessageDelayed(TOTAL_VELOCITY, 1000);
                    return;
                }
                Loader loader = map.get(what);
                if (loader != null) {
                    boolean isRun = loader.isRuning;
                    // A total size of 0 counts as not running, so sampling stops for that loader.
                    isRun &= loader.mTotalSize != 0;
                    if (isRun) {
                        observer(loader);
                        mHandler.sendEmptyMessageDelayed(what, 1000);
                        return;
                    }
                }
                // A loader that stopped gets one last sample so listeners see its final numbers;
                // exceptions here are ignored.
                try {
                    if (loader.isStopByMySelf)
                        observer(loader);
                } catch (Exception e) {
                }
                map.remove(what);
                // Shuts the thread down when no loaders are left.
                if (map == null || map.size() == 0) {
                    quit();
                }
            }
        }
    }
}
