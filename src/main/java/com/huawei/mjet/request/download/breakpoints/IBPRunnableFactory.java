/*
 * Lets a caller supply its own range runnable for resumable downloads. The factory gets the same
 * inputs BPDownloadRunnable takes; in BPDownloadRunnable a null managerListener falls back to the
 * downloader's own listener.
 */
package com.huawei.mjet.request.download.breakpoints;

import android.content.Context;

import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.model.DownloadInfo;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;

/**
 * Makes the runnable that downloads one range, in place of BPDownloadRunnable.
 */
public interface IBPRunnableFactory {
    AbsDownloadRunnable createBPDownloadRunnable(Context context, DownloadInfo info, LoadInfo loadInfo,
            IDownloadListener managerListener, IHttpErrorHandler httpErrorHandler);
}
