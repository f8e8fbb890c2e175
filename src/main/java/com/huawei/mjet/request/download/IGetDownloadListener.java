package com.huawei.mjet.request.download;

/**
 * A downloader that can name the listener its caller gave it.
 */
public interface IGetDownloadListener {
    /**
     * The name is spelled as it stands; implementers must keep it. BPDownloadRunnable falls back
     * to this listener when it has no manager listener.
     */
    IDownloadListener getDowloadListener();
}
