package com.huawei.mjet.core.cookie;

/**
 * The cookie store kept in SQLite by MPCookieDBManager.
 */
public class MPCookieManager {

    /** One stored cookie; expires is -1 for a session cookie. */
    static class Cookie {
        /**
         * These package-private fields are filled and read by the store in this package.
         */
        String domain;
        String path;
        String name;
        String value;
        long expires;
        boolean secure;
        byte mode;
    }
}
