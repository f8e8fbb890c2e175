/*
 * Runs a plain download. startDownload makes one runnable and submits it to the priority pool; the
 * runnable comes from the factory when one is set, and otherwise it is a FileDownloadRunnable,
 * which requests the URL with no Range header. The runnable reports to the manager listener and is
 * bound to this downloader, whose getDowloadListener hands out the caller's listener. The
 * listeners, factory and priority are read only in startDownload, so they must be set before it;
 * cancel and pause act on the last runnable started.
 */
package com.huawei.mjet.request.download.normal;

import android.content.Context;

import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.IGetDownloadListener;
import com.huawei.mjet.request.download.database.DownloadDao;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.normal.receiver.FileDownloadReceiver;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.threadpool.MPPriorityThreadPool;

/**
 * Downloads a file whole in one request (no ranges, no resume), in the download pool.
 */
public class MPFileDownloader implements IGetDownloadListener {
    private final Context context;
    private final MPPriorityThreadPool threadPool;
    private final IHttpErrorHandler httpErrorHandler;
    private IDownloadListener invokerListener;
    private IDownloadListener managerListener;
    private IRunnableFactory runnableFactory;
    private int priority = Thread.NORM_PRIORITY;
    private AbsDownloadRunnable runnable;

    public MPFileDownloader(Context context, MPPriorityThreadPool threadPool, IHttpErrorHandler httpErrorHandler) {
        this.context = context;
        this.threadPool = threadPool;
        this.httpErrorHandler = httpErrorHandler;
    }

    /** The caller's listener. */
    public void setDownloadListener(IDownloadListener listener) {
        invokerListener = listener;
    }

    /** Where the download reports to: the download manager. */
    public void setManagerListener(IDownloadListener listener) {
        managerListener = listener;
    }

    public void setRunanbleFactory(IRunnableFactory factory) {
        runnableFactory = factory;
    }

    /** @param priority a thread priority, 1 to 10 */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void startDownload(LoadInfo loadInfo) {
        runnable = runnableFactory == null ? new FileDownloadRunnable(context, loadInfo, managerListener, httpErrorHandler)
                : runnableFactory.createDownloadRunnable(context, loadInfo, managerListener, httpErrorHandler);
        runnable.bindDownloader(this);
        // A priority outside 1 to 10 is skipped, since Thread.setPriority would throw on it; the
        // runnable then keeps its own priority.
        if (priority >= Thread.MIN_PRIORITY && priority <= Thread.MAX_PRIORITY) {
            runnable.setPriority(priority);
        }
        // The pool reads the priority when the task is queued, so the priority must be set before
        // this call.
        threadPool.submit(runnable);
    }

    public void cancelDownload() {
        if (runnable != null) {
            runnable.cancel();
        }
    }

    public void pause() {
        // A pause is a cancel, as a plain download has no resume.
        cancelDownload();
    }

    @Override
    public IDownloadListener getDowloadListener() {
        return invokerListener;
    }

    /** Forgets the download. */
    public static void delete(Context context, String url, String params) throws DbException {
        // Removes only the stored LoadInfo row; this method does not touch the saved file.
        DownloadDao.getInstance(context).deleteLoadInfo(url, params);
    }

    private static class FileDownloadRunnable extends AbsDownloadRunnable {
        private final Context context;
        private final LoadInfo loadInfo;
        private final FileDownloadReceiver receiver;

        FileDownloadRunnable(Context context, LoadInfo loadInfo, IDownloadListener listener,
                IHttpErrorHandler httpErrorHandler) {
            this.context = context;
            this.loadInfo = loadInfo;
            this.receiver = new FileDownloadReceiver(context, loadInfo, listener, httpErrorHandler);
        }

        @Override
        public void run() {
            // From -1 sends no Range header, so the whole file is asked for in one request.
            request(context, loadInfo, -1, -1, receiver);
        }
    }
}
