/*
 * Runs one request for the first byte of a download and lets a FileSizeReceiver, made with the
 * caller's listener and error handler, read the answer.
 */
package com.huawei.mjet.request.download.breakpoints.thread;

import android.content.Context;

import com.huawei.mjet.request.download.breakpoints.receiver.FileSizeReceiver;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;

/**
 * Asks for the first byte of a download to learn its size.
 */
public class GetFileSizeRunnable extends AbsDownloadRunnable {
    private final Context context;
    private final LoadInfo loadInfo;
    private final FileSizeReceiver receiver;

    public GetFileSizeRunnable(Context context, LoadInfo loadInfo, FileSizeReceiver.FileSizeGetListener listener,
            IHttpErrorHandler httpErrorHandler) {
        this.context = context;
        this.loadInfo = loadInfo;
        this.receiver = new FileSizeReceiver(context, listener, httpErrorHandler);
    }

    @Override
    public void run() {
        // From 0 and to 0 make request send "Range: bytes=0-0"; request also binds the receiver to
        // this runnable, so a cancel can reach it.
        request(context, loadInfo, 0, 0, receiver);
    }
}
