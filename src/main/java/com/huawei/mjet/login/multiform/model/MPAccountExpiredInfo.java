package com.huawei.mjet.login.multiform.model;

/**
 * Whether the account's password has expired, with the server's text about it.
 */
public class MPAccountExpiredInfo {
    private boolean expired;
    /**
     * null until set; expired starts false, so an unset info reads as not expired.
     */
    private String expiredInfo;

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getExpiredInfo() {
        return expiredInfo;
    }

    public void setExpiredInfo(String expiredInfo) {
        this.expiredInfo = expiredInfo;
    }
}
