package com.huawei.mjet.request.download.normal;

import android.content.Context;

import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;

/**
 * Makes the runnable of a plain (not resumable) download, in place of MPFileDownloader's own.
 */
public interface IRunnableFactory {
    /**
     * Must not return null, because startDownload binds and submits the result at once. The
     * listener passed is the manager's, not the caller's.
     */
    AbsDownloadRunnable createDownloadRunnable(Context context, LoadInfo loadInfo, IDownloadListener listener,
            IHttpErrorHandler httpErrorHandler);
}
