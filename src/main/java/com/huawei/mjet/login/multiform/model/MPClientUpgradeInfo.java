/*
 * Holds the upgrade details a login answer carries; MPLoginResult treats the client as needing an
 * upgrade exactly when upgradeType is 1.
 */
package com.huawei.mjet.login.multiform.model;

/**
 * What a login answer says about a newer client.
 */
public class MPClientUpgradeInfo {
    private String upgradeInfo;
    private String clientMD5;
    private String latestVersion;
    /**
     * Kept as text, like latestVersion, so any numeric comparison must parse it first.
     */
    private String latestVersionCode;
    /** 1 when the client must be upgraded, 0 when it is current. */
    private int upgradeType;
    private boolean needCheckValid;

    public String getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(String upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public String getClientMD5() {
        return clientMD5;
    }

    public void setClientMD5(String clientMD5) {
        this.clientMD5 = clientMD5;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersionCode() {
        return latestVersionCode;
    }

    public void setLatestVersionCode(String latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    /**
     * Defaults to 0 until set, so a result whose answer set no upgrade type reads as current.
     */
    public int getUpgradeType() {
        return upgradeType;
    }

    /**
     * Any value other than 1 makes MPLoginResult.isNeedUpgradeClient false, e.g. 2 reads as no
     * upgrade.
     */
    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public boolean isNeedCheckValid() {
        return needCheckValid;
    }

    public void setNeedCheckValid(boolean needCheckValid) {
        this.needCheckValid = needCheckValid;
    }
}
