package com.huawei.mjet.request.download.model;

/**
 * One download, as the download database keeps it.
 */
public class LoadInfo {
    private String id;
    /**
     * With params, this is the key DownloadDao finds, updates and deletes the download by, so
     * other params make another download.
     */
    private String urlstring;
    /** Sent with the URL: in the body of a POST, in the query of a GET. */
    private String params;
    /** "POST" or "GET". */
    private String requestType;
    /**
     * A null path gives the error DOWNLOAD_SAVE_PATH_IS_NULL.
     */
    private String savePath;
    /** The caller's grouping, e.g. "upgrade". */
    private String type;
    /** The server's MD5 of the file; "" when it gave none. */
    private String checkStreamMD5;
    private long fileSize;
    /**
     * Bytes already written, out of fileSize; toString shows the two as, for example, 40/100.
     */
    private long completeSize;
    private int threadCount;
    /** 0 new, 1 downloading, 2 done, 3 failed, 4 paused, 6 cancelled. */
    private int downloadStatus;
    /** 0 for a resumable (ranged) download, 1 for a plain one. */
    private int isBreakPoints;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrlstring() {
        return urlstring;
    }

    public void setUrlstring(String urlstring) {
        this.urlstring = urlstring;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCheckStreamMD5() {
        return checkStreamMD5;
    }

    public void setCheckStreamMD5(String checkStreamMD5) {
        this.checkStreamMD5 = checkStreamMD5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getIsBreakPoints() {
        return isBreakPoints;
    }

    public void setIsBreakPoints(int isBreakPoints) {
        this.isBreakPoints = isBreakPoints;
    }

    @Override
    public String toString() {
        // Concatenation prints a null field as "null", and "?" joins URL and params whatever they
        // hold, so this string is for logs and is not a request URL.
        return "LoadInfo[" + urlstring + "?" + params + ", " + savePath + ", status=" + downloadStatus + ", "
                + completeSize + "/" + fileSize + ", md5=" + checkStreamMD5 + "]";
    }
}
