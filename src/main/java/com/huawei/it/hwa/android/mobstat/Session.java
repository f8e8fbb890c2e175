/*
 * Holds process-wide session state in static fields: session and user ids, last-activity
 * timestamps, the last page id, and a map of pending page ids keyed by page name. Most accessors
 * lock on the Session class. The page-id map is instead a synchronized wrapper around a
 * WeakHashMap.
 */
package com.huawei.it.hwa.android.mobstat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

class Session {
    /**
     * Weak keys let an entry vanish once its page-name string is no longer strongly referenced
     * elsewhere, so a stored id can be lost before it is read.
     */
    private static Map<String, String> pageIds = Collections.synchronizedMap(new WeakHashMap<String, String>());
    private static long lastSessionMillis = 0L;
    private static String sessionId;
    private static String userId;
    private static String lastPageId;

    private static long lastFirePageOrEventMillis = 0L;

    public static synchronized long getLastSessionMillis() {
        return lastSessionMillis;
    }

    public static synchronized void setLastSessionMillis(long lastSessionMillis) {
        Session.lastSessionMillis = lastSessionMillis;
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static synchronized void setSessionId(String sessionId) {
        Session.sessionId = sessionId;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized void setUserId(String userId) {
        Session.userId = userId;
    }

    /**
     * Removes as it reads, so each stored id is returned at most once. A second call for the same
     * name yields null.
     */
    public static String getPageIdByPageName(String _name) {
        String _result = null;
        try {
            _result = pageIds.remove(_name);
        } catch (Exception e) {
        }
        return _result;
    }

    /**
     * Storing again under the same name replaces the earlier id.
     */
    public static void putPageId(String _name, String _id) {
        try {
            pageIds.put(_name, _id);
        } catch (Exception e) {
        }
    }

    public static String getLastPageId() {
        return lastPageId;
    }

    public static void setLastPageId(String lastPageId) {
        Session.lastPageId = lastPageId;
    }

    public static synchronized long getLastFirePageOrEventMillis() {
        return lastFirePageOrEventMillis;
    }

    public static synchronized void setLastFirePageOrEventMillis(long _lastFirePageOrEventMillis) {
        Session.lastFirePageOrEventMillis = _lastFirePageOrEventMillis;
    }
}
