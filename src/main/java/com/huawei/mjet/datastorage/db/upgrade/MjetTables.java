package com.huawei.mjet.datastorage.db.upgrade;

/**
 * A row per table the database manager created, so an upgrade can find and drop them.
 */
public class MjetTables {
    /**
     * The table's name as created; null until set.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
