/*
 * Wraps one MPDbManager over mjet_insight.db behind a process-wide singleton. Reads, counts and
 * deletes of usage records go through it. Each DbException is logged, and the read methods turn it
 * into an empty answer.
 */
package com.huawei.mjet.core.insight;

import android.content.Context;

import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.utility.LogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The store of usage records (mjet_insight.db); a failed read counts as no records.
 */
public final class InsightManager {
    private static final String LOG_TAG = InsightManager.class.getSimpleName();
    private static InsightManager instance;
    private final MPDbManager db;

    private InsightManager(Context context) {
        // An empty directory puts the file in the app's databases directory, at version 1 with no
        // upgrade hook.
        db = MPDbManager.create(context, "", "mjet_insight.db");
    }

    public static synchronized InsightManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the static instance from holding an Activity.
            instance = new InsightManager(context.getApplicationContext());
        }
        return instance;
    }

    public List<?> getAllItems(Class<?> type) {
        try {
            return db.findAll(type);
        } catch (DbException e) {
            LogTools.e(LOG_TAG, "[Method:getAllItems]", e);
            // A fresh empty list lets callers iterate without a null check.
            return new ArrayList<Object>();
        }
    }

    public void deleteItem(Object item) {
        try {
            db.delete(item);
        } catch (DbException e) {
            LogTools.e(LOG_TAG, "[Method:deleteItem]", e);
        }
    }

    public long getCount(Class<?> type) {
        try {
            return db.count(type);
        } catch (DbException e) {
            LogTools.e(LOG_TAG, "[Method:getCount]", e);
            // A failed count reads as 0, the same as an empty table.
            return 0;
        }
    }
}
