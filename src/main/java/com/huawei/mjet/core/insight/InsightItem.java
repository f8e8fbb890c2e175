package com.huawei.mjet.core.insight;

import java.io.Serializable;

/**
 * Base of the usage records the app keeps until InsightSyncService sends them; a subclass adds its
 * fields with getters, which are sent by name.
 */
public class InsightItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * This field, named id, is the key. Left at 0, it is assigned by the database on save.
     */
    private long id;
}
