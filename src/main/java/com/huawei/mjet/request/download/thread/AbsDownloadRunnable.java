package com.huawei.mjet.request.download.thread;

import android.content.Context;

import com.huawei.mjet.request.client.DefaultHttpClient;
import com.huawei.mjet.request.download.IGetDownloadListener;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.receiver.AbsDownloadReceiver;
import com.huawei.mjet.request.download.utils.StringUtils;
import com.huawei.mjet.request.method.MPGetMethod;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.method.MPPostMethod;

/**
 * One request of a download, run on its own thread or in the download pool (a Thread, so its
 * priority orders it there); a cancel is seen by its receiver between two reads.
 */
public abstract class AbsDownloadRunnable extends Thread {
    /**
     * Volatile, because cancel is called from another thread than the one that reads the flag.
     */
    private volatile boolean canceled;
    private IGetDownloadListener downloader;

    public void bindDownloader(IGetDownloadListener downloader) {
        this.downloader = downloader;
    }

    protected IGetDownloadListener getDownloader() {
        return downloader;
    }

    public void cancel() {
        // This only raises the flag; it neither interrupts a blocked read nor closes the
        // connection.
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Requests the download's URL (with a "Range: bytes=from-to" header when from is not negative)
     * and hands the answer to the receiver.
     */
    protected void request(Context context, LoadInfo loadInfo, long from, long to, AbsDownloadReceiver receiver) {
        MPHttpMethod method;
        if ("GET".equalsIgnoreCase(loadInfo.getRequestType())) {
            // GET carries the params in the query and POST in the body. Any type other than "GET"
            // in any case, null included, is posted.
            method = new MPGetMethod(context, StringUtils.getUrlWithParams(loadInfo.getUrlstring(), loadInfo.getParams()),
                    null);
        } else {
            method = new MPPostMethod(context, loadInfo.getUrlstring(), loadInfo.getParams());
        }
        if (from >= 0) {
            // to is the last byte wanted, inclusive, so "bytes=100-199" asks for 100 bytes.
            method.setProperty("Range", "bytes=" + from + "-" + to);
        }
        // The receiver must be bound before execution so it can check isCanceled while reading.
        receiver.setBindRunnable(this);
        new DefaultHttpClient(context).executeHttpMethod(method, receiver);
    }
}
