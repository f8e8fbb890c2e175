/*
 * Plain holder of one error log entry, with paired getters and setters and no other logic.
 */
package com.huawei.mjet.core.errorlog;

/**
 * A stored error log; the fields are the table's columns, queried as error_type and log_type.
 */
public class ErrorLog {
    private int id;
    /**
     * The underscore name stays because it is the column name queries use. The getter and setter
     * carry the camel-case name instead.
     */
    private String error_type;
    private String errorlog;
    private String clientId;
    private String networkType;
    private String userId;
    /**
     * Kept with an underscore for the same reason as error_type; renaming the field renames the
     * queried column.
     */
    private String log_type;
    /**
     * Held as text, so the date format is whatever the caller writes.
     */
    private String errorOccurDate;
    private String traceId;
    /**
     * An int, so reads and writes through the accessors never see null.
     */
    private int errorCount;

    public String getErrorType() {
        return error_type;
    }

    public void setErrorType(String errorType) {
        this.error_type = errorType;
    }

    public String getErrorlog() {
        return errorlog;
    }

    public void setErrorlog(String errorlog) {
        this.errorlog = errorlog;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLogType() {
        return log_type;
    }

    public void setLogType(String logType) {
        this.log_type = logType;
    }

    public String getErrorOccurDate() {
        return errorOccurDate;
    }

    public void setErrorOccurDate(String errorOccurDate) {
        this.errorOccurDate = errorOccurDate;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }
}
