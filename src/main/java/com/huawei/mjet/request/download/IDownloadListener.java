package com.huawei.mjet.request.download;

/**
 * Hears how a download goes; url is the download's URL with its params appended.
 */
public interface IDownloadListener {
    /** @param progress percent done */
    void downloadProgress(String url, int progress, long fileSize);

    /**
     * url is the same key the other callbacks get, so events can be matched to one download.
     */
    void downloadSuccess(String url);

    /** @param errorCode an HTTP status or an MPErrorMsgEnum code */
    void downloadFailure(String url, int errorCode, String errorMsg);

    void downloadCanceled(String url);
}
