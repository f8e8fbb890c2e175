package com.huawei.mjet.datastorage.db.upgrade;

import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.DaoConfig;
import com.huawei.mjet.utility.LogTools;

/**
 * Moves a database from the version on disk to the one the app asks for, then hears how it went.
 */
public abstract class AbsDbUpgrade {
    /**
     * This is the simple name of AbsDbUpgrade, not of the subclass, so every subclass logs under
     * the same tag.
     */
    protected final String TAG = AbsDbUpgrade.class.getSimpleName();

    /**
     * The stock migration keeps every table and its rows: the manager adds the columns an entity
     * has gained the next time that entity's table is used.
     */
    public void onUpgrade(MPDbManager db, int oldVersion, int newVersion, DaoConfig daoConfig) {
        // This only logs. For example, it writes "[Method:onUpgrade] app.db 1 -> 2".
        LogTools.p(TAG, "[Method:onUpgrade] " + daoConfig.getDbPath() + " " + oldVersion + " -> " + newVersion);
    }

    public abstract void upgradeSuccess();

    public abstract void upgradeFail();

    public abstract void upgradeNeedless();
}
