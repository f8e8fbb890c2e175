package com.huawei.mjet.request;

import android.os.Bundle;

/**
 * The status-bar notice of one download.
 */
public interface INotification {
    /**
     * The id tells one download's notice from another's, so each download should get its own.
     */
    void setNotificationId(int notificationId);

    /**
     * @param data what a tap on the notice hands back (url, savePath, type)
     * @param name the title shown
     * @param successMsg the text shown when the download is done
     */
    void showNotification(Bundle data, String name, String successMsg);

    void updateNotification(int progress);

    void updateNotification(String text);

    void updateNotificationResult(String msg, boolean success, int code, String url);

    void cancelNotification();
}
