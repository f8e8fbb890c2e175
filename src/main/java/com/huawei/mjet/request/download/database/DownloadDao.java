/*
 * Stores and finds downloads (LoadInfo) and their byte ranges (DownloadInfo) through one
 * process-wide instance over the database DBHelper gives. Both kinds of row are matched by URL and
 * params, but the URL column is "urlstring" for a download and "url" for a range, so byLoad and
 * byRange build the two different conditions. Every method passes the store's DbException on to
 * the caller.
 */
package com.huawei.mjet.request.download.database;

import android.content.Context;

import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.datastorage.db.sqlite.WhereBuilder;
import com.huawei.mjet.request.download.model.DownloadInfo;
import com.huawei.mjet.request.download.model.LoadInfo;

import java.util.List;

/**
 * The downloads (LoadInfo) and their ranges (DownloadInfo) in mjet_download.db, each download known
 * by its URL and params.
 */
public final class DownloadDao {
    private static DownloadDao instance;
    private final MPDbManager db;

    private DownloadDao(Context context) {
        db = DBHelper.getDB(context);
    }

    /**
     * Synchronized so that two first calls make only one instance. The instance keeps the
     * application context, so later calls ignore their context argument.
     */
    public static synchronized DownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDao(context.getApplicationContext());
        }
        return instance;
    }

    public LoadInfo getLoadInfo(String url, String params) throws DbException {
        return db.findFirst(LoadInfo.class, byLoad(url, params));
    }

    public List<DownloadInfo> getInfos(String url, String params) throws DbException {
        return db.findAll(DownloadInfo.class, byRange(url, params));
    }

    public List<LoadInfo> getAllLoadInfosByType(String type) throws DbException {
        return db.findAll(LoadInfo.class, WhereBuilder.b("type", "=", type));
    }

    /**
     * Saves one row at a time. An empty list saves nothing, and a DbException stops the loop, so
     * the infos after the failing one are not saved.
     */
    public void saveInfos(List<DownloadInfo> infos) throws DbException {
        for (DownloadInfo info : infos) {
            db.save(info);
        }
    }

    public void saveLoadInfo(LoadInfo loadInfo) throws DbException {
        db.save(loadInfo);
    }

    /** Records a range's progress; its start and end stay as they were saved. */
    public void updateDownloadInfo(DownloadInfo info, long completeSize, int status, int errorCode)
            throws DbException {
        info.setCompleteSize(completeSize);
        info.setDownloadStatus(status);
        info.setErrorCode(errorCode);
        db.update(info, null, "completeSize", "downloadStatus", "errorCode");
    }

    public void updateLoadInfo(LoadInfo loadInfo) throws DbException {
        // The row is found by its URL and params, not by its id.
        db.update(loadInfo, byLoad(loadInfo.getUrlstring(), loadInfo.getParams()));
    }

    public boolean isHasLoadInfors(String url, String params) throws DbException {
        return getLoadInfo(url, params) != null;
    }

    public void deleteLoadInfo(String url, String params) throws DbException {
        db.delete(LoadInfo.class, byLoad(url, params));
    }

    public void deleteDownloadInfo(String url, String params) throws DbException {
        // Drops every range row of the download; its LoadInfo row stays until deleteLoadInfo is
        // called.
        db.delete(DownloadInfo.class, byRange(url, params));
    }

    private static WhereBuilder byLoad(String url, String params) {
        return WhereBuilder.b("urlstring", "=", url).and("params", "=", params);
    }

    private static WhereBuilder byRange(String url, String params) {
        return WhereBuilder.b("url", "=", url).and("params", "=", params);
    }
}
