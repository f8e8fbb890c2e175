/*
 * Contract of the download manager. Callers first configure it through the setters: context, error
 * handler, range and worker counts, the factories that make its runnables, and the thread pool.
 * They then start, pause, cancel or delete downloads. The URL and params given to a start call are
 * the pair that the pause, cancel, delete and lookup methods take back to address the same
 * download.
 */
package com.huawei.mjet.request.download;

import android.content.Context;

import com.huawei.mjet.request.download.breakpoints.IBPGetFileSizeRunnableFactory;
import com.huawei.mjet.request.download.breakpoints.IBPRunnableFactory;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.normal.IRunnableFactory;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.threadpool.MPPriorityThreadPool;

import java.util.List;

/**
 * Downloads files: plainly (startDownload) or resumably in ranges (startBPDownload), each known by
 * its URL and params.
 */
public interface IDownloadManager {
    void setContext(Context context);

    void setHttpErrorHandler(IHttpErrorHandler handler);

    /** Ranges a resumable download is split into, 1 to 3. */
    void setThreadCount(int threadCount);

    /** Downloads that run at the same time. */
    void setThreadWorkerCount(int workNum);

    void setBPRunnableFactory(IBPRunnableFactory factory);

    void setBPGetFileSizeRunnableFactory(IBPGetFileSizeRunnableFactory factory);

    void setRunnableFactory(IRunnableFactory factory);

    void setThreadPool(MPPriorityThreadPool threadPool);

    /**
     * The listener hears of this download by its URL with the params appended, as
     * BPDownloadRunnable reports it, not by the bare URL passed here.
     */
    void startDownload(String url, String requestType, String savePath, IDownloadListener listener);

    void startDownload(String url, String params, String requestType, String savePath, IDownloadListener listener);

    void startDownload(String url, String params, String requestType, String savePath, int priority,
            IDownloadListener listener);

    void startDownload(String url, String params, String requestType, String savePath, String type,
            IDownloadListener listener);

    void startDownload(String url, String params, String requestType, String savePath, String type, int priority,
            IDownloadListener listener);

    void cancelDownload(String url);

    void cancelDownload(String url, String params);

    void startBPDownload(String url, String params, String requestType, String savePath, IDownloadListener listener);

    void startBPDownload(String url, String params, String requestType, String savePath, int priority,
            IDownloadListener listener, boolean isEdm);

    /**
     * These overloads let the caller give the file size up front; the other startBPDownload
     * overloads take no size. FileSizeReceiver shows how a size can come from the server's answer
     * to a first-byte request.
     */
    void startBPDownload(String url, String params, String requestType, long fileSize, String savePath,
            IDownloadListener listener);

    void startBPDownload(String url, String params, String requestType, long fileSize, String savePath, int priority,
            IDownloadListener listener, boolean isEdm);

    void startBPDownload(String url, String params, String requestType, long fileSize, String savePath, String type,
            IDownloadListener listener);

    void startBPDownload(String url, String params, String requestType, long fileSize, String savePath, String type,
            int priority, IDownloadListener listener, boolean isEdm);

    void pauseBPDownload(String url);

    void pauseBPDownload(String url, String params);

    /**
     * Unlike pause and cancel, this returns a boolean, so the caller learns whether the delete
     * went through.
     */
    boolean deleteDownload(String url);

    boolean deleteDownload(String url, String params);

    void pauseAllDownload();

    void exitDownload();

    List<LoadInfo> getDownloadListByType(String type);

    /**
     * Looks a download up by the same URL and params pair that its start call used; the returned
     * LoadInfo carries the stored status and complete size.
     */
    LoadInfo getDownloadInfo(String url, String params);
}
