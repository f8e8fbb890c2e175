package com.huawei.mjet.request.download.breakpoints;

import android.content.Context;

import com.huawei.mjet.request.download.breakpoints.receiver.FileSizeReceiver;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;

/**
 * Makes the runnable that asks for a download's size, in place of GetFileSizeRunnable.
 */
public interface IBPGetFileSizeRunnableFactory {
    /**
     * The runnable must answer through listener: the size and MD5 on success, or an error code and
     * message.
     */
    AbsDownloadRunnable createGetFileSizeRunnable(Context context, LoadInfo loadInfo,
            FileSizeReceiver.FileSizeGetListener listener, IHttpErrorHandler httpErrorHandler);
}
