package com.huawei.mjet.datastorage.db;

/**
 * The database a manager opened: its file and the schema version the app asks for.
 */
public class DaoConfig {
    private final String dbPath;
    private final int dbVersion;

    /**
     * Both fields are final, so a config describes one database for its whole life.
     */
    public DaoConfig(String dbPath, int dbVersion) {
        this.dbPath = dbPath;
        this.dbVersion = dbVersion;
    }

    public String getDbPath() {
        return dbPath;
    }

    public int getDbVersion() {
        return dbVersion;
    }
}
