/*
 * Opens the download module's database through MPDbManager, keeping the file in a "databases"
 * folder under the app's data directory, with transactions on and debug off. When an upgrade
 * starts from stored version 5 or lower, every table listed in MjetTables is dropped and that list
 * is cleared instead of migrating. Newer stored versions go to the inherited upgrade logic.
 */
package com.huawei.mjet.request.download.database;

import android.content.Context;

import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.DaoConfig;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.datastorage.db.upgrade.AbsDbUpgrade;
import com.huawei.mjet.datastorage.db.upgrade.MjetTables;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.util.List;

class DBHelper {
    private final static String LOG_TAG = DBHelper.class.getSimpleName();
    private static String database_name = "mjet_download.db";
    private static int database_version = 6;
    
    public static MPDbManager getDB(Context context) {
        MPDbManager db = MPDbManager.create(context, context
                .getApplicationInfo().dataDir 
                + File.separator + "databases", database_name, database_version, new AbsDbUpgrade() {

                    @Override
                    public void upgradeSuccess() {
                        LogTools.p(TAG, "mjet_download upgrade success");
                    }

                    @Override
                    public void upgradeFail() {
                        LogTools.e(TAG, "mjet_download upgrade fail");
                    }

                    @Override
                    public void upgradeNeedless() {
                        LogTools.p(TAG, "mjet_download upgrade need less.");
                    }

                    @Override
                    public void onUpgrade(MPDbManager db, int oldVersion,
                            int newVersion, DaoConfig daoConfig) {

                        // With database_version at 6, a stored version of 6 or higher takes the
                        // inherited path. A stored version of, say, 4 takes the else branch and
                        // loses all listed tables.
                        if (oldVersion > 5) {
                            super.onUpgrade(db, oldVersion, newVersion, daoConfig);
                        }
                        else {
                            deleteAllTables(db);
                            LogTools.p(LOG_TAG, "[Method:onUpgrade]  The version of database is too old,delete and renew...");
                        }
                    }
                });
        // Every caller gets a fresh manager configured the same way, since nothing is cached here.
        db.configAllowTransaction(true);
        db.configDebug(false);
        return db;
    }

    /** This method are delete all tables. */
    private static void deleteAllTables(MPDbManager db) {
        try {
            // MjetTables rows hold the names of the tables to drop. Each name is used as-is in a
            // DROP TABLE statement.
            List<MjetTables> oldTableList = db.findAll(MjetTables.class);
            for (MjetTables table : oldTableList) {
                db.execNonQuery("DROP TABLE " + table.getName());
            }
            // Clearing the registry after the drops keeps it from listing tables that no longer
            // exist. A DbException partway through skips this step, leaving the undropped tables
            // and all registry rows in place, and is only logged.
            db.deleteAll(MjetTables.class);

        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }
}
