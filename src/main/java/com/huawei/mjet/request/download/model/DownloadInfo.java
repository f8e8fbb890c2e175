package com.huawei.mjet.request.download.model;

/**
 * One byte range of a resumable download, as the download database keeps it.
 */
public class DownloadInfo {
    private String id;
    private int threadId;
    /**
     * First byte of the range. With endPos inclusive, a range from 100 to 199 holds 100 bytes, so
     * its completeSize runs from 0 to 100.
     */
    private long startPos;
    /** Last byte of the range. */
    private long endPos;
    /** Bytes of the range already in the file. */
    private long completeSize;
    /** As LoadInfo's. */
    private int downloadStatus;
    /**
     * The same URL and params as the range's LoadInfo; DownloadDao finds a download's ranges by
     * this pair.
     */
    private String url;
    private String params;
    /** Code of the last failure, 0 for none. */
    private int errorCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
